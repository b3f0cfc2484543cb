/*
 * Robolectric tests of start-up and the main screen. The application starts the SDK service and
 * registers an AppState as lock listener, and WelcomeActivity hands over to MainActivity.
 * MainActivity starts StatisticService, shows one statistic tab whose page holds a Chart, and
 * posts notification 1002. The usage-access prompt appears only when the app-op isn't allowed, and
 * confirming it opens the system's usage access settings.
 */
package com.evsatix.trey.looeky.out;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evsatix.trey.looeky.out.statistic.Chart;
import com.now.meitu.mobile.NowSupportService;
import com.now.meitu.mobile.lock.LockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensTheMainScreenWithTheStatisticTabAndTheNotification() {
        // The application object is created before each test, so its service start is already
        // recorded when the test begins.
        assertEquals(NowSupportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The listener is a static field, so the check holds for the whole process.
        assertTrue(LockManager.listener instanceof AppState);

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Creating the main screen is enough to start the counting service.
        assertEquals(StatisticService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        TabLayout tabs = main.findViewById(R.id.table_layout);
        assertEquals(1, tabs.getTabCount());
        TextView title = tabs.getTabAt(0).getCustomView().findViewById(R.id.txt_title);
        assertEquals(main.getString(R.string.main_title_statistic), title.getText().toString());
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The pager's first child is the statistic page, and that page's first child must be the
        // chart.
        assertTrue(((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0) instanceof Chart);
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1002));
    }

    private MainActivity startWithUsageAccess(int mode) {
        // Sets the usage-stats mode for this app before setup, because the prompt is shown while
        // the main screen is created.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void withoutUsageAccessThePromptOpensTheUsageAccessSettings() {
        MainActivity main = startWithUsageAccess(AppOpsManager.MODE_IGNORED);
        // Takes the latest dialog Robolectric saw; the cast fails if a dialog of another type came
        // last.
        SweetAlertDialog prompt = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Clicks the dialog library's own confirm button by its id.
        prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Action string of the system's usage access settings screen.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(""));
        // Confirming also dismisses the prompt.
        assertFalse(prompt.isShowing());
    }

    @Test
    public void withUsageAccessNoPromptShows() {
        startWithUsageAccess(AppOpsManager.MODE_ALLOWED);
        // No dialog is created at all, not merely hidden.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
