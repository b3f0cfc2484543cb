// Stand-in for the maker's SDK icon settings: keeps the app's icon id.
package pg.un.known;

import android.content.Context;

public class AppIcons {
    public static int launcherIcon;

    public static void init(Context context, int icon) {
        launcherIcon = icon;
    }
}
