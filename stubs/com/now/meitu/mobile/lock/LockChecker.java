// Stand-in for the maker's SDK lock check: asks the system's KeyguardManager.
package com.now.meitu.mobile.lock;

import android.app.KeyguardManager;
import android.content.Context;

public class LockChecker {
    public static boolean isLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }
}
