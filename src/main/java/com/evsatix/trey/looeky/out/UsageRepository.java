/*
 * Keeps one long counter per package name as a key in the private "usage" preferences file;
 * addLaunch raises it and getUsage wraps it in an AppUsage.
 */
package com.evsatix.trey.looeky.out;

import android.content.Context;
import android.content.SharedPreferences;

import pg.un.known.AppUsage;

/**
 * Launch counts per package.
 */
public class UsageRepository {
    private final SharedPreferences prefs;

    public UsageRepository(Context context) {
        prefs = context.getSharedPreferences("usage", Context.MODE_PRIVATE);
    }

    public AppUsage getUsage(String packageName) {
        // A package never launched has no key and gives null, not a zero count.
        if (!prefs.contains(packageName)) {
            return null;
        }
        return new AppUsage(packageName, prefs.getLong(packageName, 0L));
    }

    public void addLaunch(String packageName) {
        // A missing key reads as 0, so the first launch stores 1; apply writes asynchronously.
        prefs.edit().putLong(packageName, prefs.getLong(packageName, 0L) + 1).apply();
    }
}
