/*
 * A static shortcut that returns the given context's package name.
 */
package pg.un.known;

import android.content.Context;

public class AppInfo {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
