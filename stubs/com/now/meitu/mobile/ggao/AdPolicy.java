// Stand-in for the maker's ad SDK policy: no ads are allowed.
package com.now.meitu.mobile.ggao;

import android.content.Context;

public class AdPolicy {
    public static boolean isAdAllowed(Context context) {
        return false;
    }

    public static boolean isInterstitialAllowed(Context context) {
        return false;
    }
}
