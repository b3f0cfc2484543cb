// Stand-in for the maker's ad SDK interstitials: shows no ad.
package pg.un.known;

import android.app.Activity;

public class InterstitialManager {
    private static final InterstitialManager INSTANCE = new InterstitialManager();

    public static InterstitialManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
    }
}
