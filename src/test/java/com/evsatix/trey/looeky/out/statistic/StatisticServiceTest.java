/*
 * Robolectric tests of StatisticService counting. Foreground events go into the shadow
 * UsageStatsManager, and the service is started once. The stored counts are then read back through
 * AppUsageStats, most first. The checks cover leaving out uninstalled and untracked packages,
 * honouring a stored package set, and never counting an event twice across checks.
 */
package com.evsatix.trey.looeky.out.statistic;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.evsatix.trey.looeky.out.StatisticService;
import com.evsatix.trey.looeky.out.UsageRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import pg.un.known.AppUsage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Package-private so StatisticResultActivityTest can install the same apps; each gets the
     * label "<package> label".
     */
    static void install(String... packages) {
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg + " label";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /**
     * Each package gets the next millisecond after time, so the events keep their given order.
     */
    private void opened(long time, String... packages) {
        for (String pkg : packages) {
            shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(pkg, time++, UsageEvents.Event.MOVE_TO_FOREGROUND);
        }
    }

    private void startService() {
        // startCommand runs onStartCommand, which counts once at once; later checks happen only
        // when the main looper is advanced.
        Robolectric.buildService(StatisticService.class).create().startCommand(0, 1);
    }

    private List<String> counts() {
        List<String> counts = new ArrayList<>();
        for (AppUsage usage : AppUsageStats.loadUsageList(app)) {
            counts.add(usage.getPackageName() + "=" + usage.getLaunchCount());
        }
        return counts;
    }

    @Test
    public void launchesOfTrackedAppsAreCountedMostFirst() {
        install("com.whatsapp", "org.telegram.messenger", "com.example.game");
        // Trace: the first tracked package counts (1), its repeat is skipped, the untracked game
        // becomes foreground, the first package counts again (2), the second counts (1), and the
        // game is never counted.
        opened(1000, "com.whatsapp", "com.whatsapp", "com.example.game", "com.whatsapp", "org.telegram.messenger", "com.example.game");
        startService();
        assertEquals(Arrays.asList("com.whatsapp=2", "org.telegram.messenger=1"), counts());
        // The total is the sum of the stored counts, 2 + 1 = 3.
        assertEquals(3, AppUsageStats.totalLaunchCount(app));
        // With counts of 2 and 1 out of 3, the expected values are each share of 360, and they
        // must match exactly.
        assertArrayEquals(new float[]{240, 120}, AppUsageStats.usageFractions(app), 0f);
        // Untracked packages never get a key, so getUsage gives null rather than zero.
        assertNull(new UsageRepository(app).getUsage("com.example.game"));
    }

    @Test
    public void appsThatAreNotInstalledAreLeftOut() {
        install("com.whatsapp");
        // The second package is tracked by default, so the service stores a count for it, but it
        // isn't installed, so the list leaves it out.
        opened(1000, "com.whatsapp", "com.viber.voip");
        startService();
        assertEquals(Collections.singletonList("com.whatsapp=1"), counts());
    }

    @Test
    public void preferredPackagesReplaceTheDefaults() {
        // The stored set replaces the defaults, so the first package isn't counted even though it
        // is installed and opened.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet(StatisticService.PREF_PACKAGES, new HashSet<>(Collections.singleton("com.example.chat"))).apply();
        install("com.whatsapp", "com.example.chat");
        opened(1000, "com.whatsapp", "com.example.chat");
        startService();
        assertEquals(Collections.singletonList("com.example.chat=1"), counts());
        assertNull(new UsageRepository(app).getUsage("com.whatsapp"));
    }

    @Test
    public void aSecondCheckCountsNothingTwice() throws InterruptedException {
        install("com.whatsapp");
        // First check: the tracked package counts once, and the untracked game becomes the
        // remembered foreground app.
        opened(1000, "com.whatsapp", "com.example.game");
        startService();
        // Stamped with the current wall time, so it falls inside the next check's window, not the
        // one already read.
        opened(System.currentTimeMillis(), "com.whatsapp");
        Thread.sleep(5); // usage events carry wall-clock times: the next check must come after this one
        // Advancing the clock a minute runs the rescheduled check, which reads only events after
        // the stored time: the tracked package follows the game, so it counts again, giving 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(Collections.singletonList("com.whatsapp=2"), counts());
    }
}
