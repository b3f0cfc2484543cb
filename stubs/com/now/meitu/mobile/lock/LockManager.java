// Stand-in for the maker's SDK lock screen: it keeps the listener but shows no lock screen, so never calls it.
package com.now.meitu.mobile.lock;

public class LockManager {
    public interface Listener {
        void onLockScreen(boolean shown);
    }

    public static Listener listener;

    public static void register(Listener lockListener) {
        listener = lockListener;
    }
}
