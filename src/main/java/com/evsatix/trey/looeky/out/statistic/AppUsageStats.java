/*
 * Builds the list of tracked, still-installed apps with their launch counts and derives totals and
 * chart angles from it. loadUsageList reads the tracked package set from default shared
 * preferences, falling back to StatisticService.DEFAULT_PACKAGES, and looks each package up in
 * UsageRepository. It keeps only packages that PackageManager still resolves. The other helpers
 * each call loadUsageList afresh, so every call rereads preferences, the repository and
 * PackageManager.
 */
package com.evsatix.trey.looeky.out.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.evsatix.trey.looeky.out.StatisticService;
import com.evsatix.trey.looeky.out.UsageRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

import pg.un.known.AppUsage;

class AppUsageStats {
    public static int countApps(Context context) {
        return loadUsageList(context).size();
    }

    public static int totalLaunchCount(Context context) {
        ArrayList<AppUsage> packages = loadUsageList(context);
        int total = 0;
        for (AppUsage usage : packages) {
            total += usage.getLaunchCount();
        }
        return total;
    }

    public static float[] usageFractions(Context context) {
        ArrayList<AppUsage> packages = loadUsageList(context);
        int total = 0;
        for (AppUsage usage : packages) {
            total += usage.getLaunchCount();
        }
        float[] values = new float[packages.size()];
        // With no launches the array stays all zeros but still has one entry per app.
        if (total == 0)
            return values;
        // The arithmetic is integer before the float store: counts 1, 2 and 4 (total 7) give 51,
        // 102 and 205 degrees, which sum to 358.
        for (int i = 0; i < values.length; ++i) {
            values[i] = packages.get(i).getLaunchCount() * 360 / total; // Not granular
        }
        return values;
    }

    public static ArrayList<AppUsage> loadUsageList(Context context) {
        ArrayList<AppUsage> packages = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null)
            return packages;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> trackedPackages = sharedPreferences.getStringSet(StatisticService.PREF_PACKAGES, null);

        UsageRepository repository = new UsageRepository(context);

        // A null set means preferences hold no selection yet, so the default package list is used.
        for (String packageName : trackedPackages == null ? StatisticService.DEFAULT_PACKAGES : trackedPackages) {
            AppUsage usage = repository.getUsage(packageName);
            // Tracked packages without a stored record still get an entry, built from the package
            // name and 0L.
            if (usage == null) {
                usage = new AppUsage(packageName, 0L);
            }
            // Uninstalled packages throw NameNotFoundException and are skipped, so every entry can
            // be labelled later.
            try {
                if (packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA) == null) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            packages.add(usage);

            // Sort
            Collections.sort(packages, new Comparator<AppUsage>() {
                @Override
                public int compare(AppUsage left, AppUsage right) {
                    return right.getLaunchCount() - left.getLaunchCount();
                }
            });
        }
        return packages;
    }
}
