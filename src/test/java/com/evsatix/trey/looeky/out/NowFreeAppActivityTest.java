/*
 * Robolectric tests of the free-apps page. The main screen entry goes through
 * NowFreeAppNaviActivity, which finishes and starts NowFreeAppActivity in a new task. The page's
 * progress dialog stays up until the WebView client reports that the page has finished.
 */
package com.evsatix.trey.looeky.out;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NowFreeAppActivityTest {

    @Test
    public void freeAppsEntryLaunchesThePage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.ll_free_app).performClick();
        Intent navi = shadowOf(main).getNextStartedActivity();
        assertEquals(NowFreeAppNaviActivity.class.getName(), navi.getComponent().getClassName());

        // Built from the recorded intent, so the pass-through screen runs exactly as the main
        // screen asked.
        NowFreeAppNaviActivity naviActivity = Robolectric.buildActivity(NowFreeAppNaviActivity.class, navi).setup().get();
        assertTrue(naviActivity.isFinishing());
        Intent page = shadowOf(naviActivity).getNextStartedActivity();
        assertEquals(NowFreeAppActivity.class.getName(), page.getComponent().getClassName());
        // Tested with a mask because other flags may be set alongside it.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The three extra keys are hidden and all "": the position, written last, stands
        assertEquals(0, page.getExtras().get(""));
    }

    @Test
    public void progressDialogShowsUntilThePageHasFinished() {
        // The progress dialog is already showing once setup returns, before any page event.
        NowFreeAppActivity activity = Robolectric.setupActivity(NowFreeAppActivity.class);
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        WebView web = activity.findViewById(R.id.web_app);
        // Robolectric's WebView loads nothing, so the test calls the client's finished callback
        // itself with the page URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, activity.getString(R.string.free_app_url));
        // Moves the main looper's clock one second ahead, so a dismissal posted with a delay by
        // the callback also runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
    }
}
