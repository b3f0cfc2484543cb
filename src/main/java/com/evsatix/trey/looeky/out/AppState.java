/*
 * Mirrors the lock manager's lock-screen callback into the static suspended flag, which any class
 * can read.
 */
package com.evsatix.trey.looeky.out;

import com.now.meitu.mobile.lock.LockManager;

public class AppState implements LockManager.Listener {

    // True while the SDK's lock screen shows
    public static boolean suspended;

    public AppState(App app) {
    }

    @Override
    public void onLockScreen(boolean shown) {
        suspended = shown;
    }
}
