// Stand-in for the maker's ad SDK: loads and shows no ads; an interstitial completes at once.
package com.now.meitu.mobile.ggao.services;

import android.content.Context;
import android.view.ViewGroup;

import pg.un.known.AdHelper;

public class NowAdHuanService {
    public static void load(int count, int slot) {
    }

    public static void show(int slot, ViewGroup container) {
    }

    public static void release(boolean destroy, int slot) {
    }

    public static void preloadAd(int count, int slot) {
    }

    public static void showNativeAd(int slot, ViewGroup container) {
    }

    public static void releaseAd(boolean destroy, int slot) {
    }

    public static void showInterstitialAd(int slot, Context context, AdHelper.Callback callback) {
        callback.onComplete();
    }
}
