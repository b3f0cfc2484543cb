/*
 * Each time the service is started, and then once a minute on the main thread, it reads the
 * foreground events recorded since the stored last-check time. It adds one launch in
 * UsageRepository for each tracked package that newly comes to the foreground. The tracked set
 * comes from default preferences under PREF_PACKAGES and falls back to DEFAULT_PACKAGES. The check
 * runnable reschedules itself, and both onStartCommand and onDestroy remove pending posts, so at
 * most one chain runs. The static helpers let callers test for usage-stats support and granted
 * access before relying on the counts.
 */
package com.evsatix.trey.looeky.out;

import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Counts the launches of the tracked messenger apps from the system's usage events, on start and then every minute.
 */
public class StatisticService extends Service {

    /**
     * Default-preferences key of a string set that, when present, replaces DEFAULT_PACKAGES
     * entirely rather than adding to it.
     */
    public static final String PREF_PACKAGES = "pref_packages";
    /**
     * Used whenever no set is stored; unmodifiable, and LinkedHashSet keeps the listed order.
     */
    public static final Set<String> DEFAULT_PACKAGES = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
            "com.whatsapp",
            "com.facebook.orca",
            "org.telegram.messenger",
            "com.viber.voip",
            "jp.naver.line.android")));

    /**
     * Delay between checks in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private static final long CHECK_INTERVAL = 60 * 1000;
    /**
     * Default-preferences key of the wall-clock end of the last check; when absent it reads as 0,
     * so the first check queries from time 0.
     */
    private static final String PREF_LAST_CHECK = "statistic_last_check";

    /**
     * Bound to the main looper, so every rescheduled check runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts, then posts itself again, so one run starts a check every CHECK_INTERVAL until its
     * callbacks are removed.
     */
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            countLaunches();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };
    /**
     * Package of the latest foreground event seen, kept in memory across checks; null at first, so
     * the first tracked event always counts, and it starts over as null when the service is
     * recreated.
     */
    private String foregroundPackage;

    /**
     * True when the system hands out a usage-stats service; it says nothing about whether access
     * was granted.
     */
    public static boolean isUsageStatsSupported(Context context) {
        return context.getSystemService(Context.USAGE_STATS_SERVICE) != null;
    }

    public static boolean hasUsageAccess(Context context) {
        // Usage access is an app-op checked for this app's uid and package; any mode but
        // MODE_ALLOWED, the default mode included, gives false.
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated start commands from stacking several self-rescheduling
        // chains.
        handler.removeCallbacks(check);
        // The first check runs synchronously inside onStartCommand, before the next one is posted.
        check.run();
        // After the process is killed the system may recreate the service and call onStartCommand
        // again, which restarts the chain; the intent is never read, so a null one does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this the runnable would keep firing on the main looper after the service is
        // gone.
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Reads the events since the last check, so that none is counted twice
    private void countLaunches() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        // No usage-stats service: nothing is counted and the last-check time stays as it was.
        if (usageStatsManager == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored set, even an empty one, replaces the defaults; only a missing key falls back.
        Set<String> tracked = prefs.getStringSet(PREF_PACKAGES, null);
        if (tracked == null) {
            tracked = DEFAULT_PACKAGES;
        }
        // The same value ends this query and starts the next one, so consecutive windows meet with
        // no gap.
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(prefs.getLong(PREF_LAST_CHECK, 0L), now);
        UsageRepository repository = new UsageRepository(this);
        // One Event object is reused; getNextEvent overwrites it at each step.
        UsageEvents.Event event = new UsageEvents.Event();
        // A null result is treated as no events.
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() != UsageEvents.Event.MOVE_TO_FOREGROUND) {
                continue;
            }
            String packageName = event.getPackageName();
            // Counts only a change of foreground app to a tracked package: with P tracked and Q
            // not, events P, P, Q, P count P twice, because the second P follows P.
            if (!packageName.equals(foregroundPackage) && tracked.contains(packageName)) {
                repository.addLaunch(packageName);
            }
            // Updated for untracked packages too, so a return to a tracked app after any other app
            // counts again.
            foregroundPackage = packageName;
        }
        // Stored even when nothing was counted, so the next check starts exactly here.
        prefs.edit().putLong(PREF_LAST_CHECK, now).apply();
    }
}
