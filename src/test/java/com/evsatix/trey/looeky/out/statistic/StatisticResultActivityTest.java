/*
 * Robolectric tests of the result screen. A package-added broadcast while the main screen is up
 * starts it. It lists an ad row, a chart row and one row per tracked app, most launches first. The
 * Chart keeps its top separator when drawn twice. The screen closes at once on a second start
 * within ten seconds or on a locked device, and Back returns to the main screen.
 */
package com.evsatix.trey.looeky.out.statistic;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evsatix.trey.looeky.out.MainActivity;
import com.evsatix.trey.looeky.out.R;
import com.evsatix.trey.looeky.out.UsageRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticResultActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds and sets up a new instance with no intent.
     */
    private StatisticResultActivity start() {
        return Robolectric.buildActivity(StatisticResultActivity.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anInstalledAppOpensTheResultsWithEachTrackedAppsLaunches() {
        // Installing gives both packages a label, "<package> label", which the rows show.
        StatisticServiceTest.install("com.whatsapp", "org.telegram.messenger");
        UsageRepository repository = new UsageRepository(app);
        // Stored counts are 2 for the first package and 1 for the second, so the rows must come
        // out with the first package on top.
        repository.addLaunch("org.telegram.messenger");
        repository.addLaunch("com.whatsapp");
        repository.addLaunch("com.whatsapp");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // Robolectric drops the manifest filter's data scheme, so the broadcast goes to the declared receiver by hand
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        // Each registered receiver whose filter lists ACTION_PACKAGE_ADDED gets the intent
        // directly, with the application as its context.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(added.getAction())) {
                receiver.broadcastReceiver.onReceive(app, added);
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StatisticResultActivity.class.getName(), next.getComponent().getClassName());

        StatisticResultActivity result = Robolectric.buildActivity(StatisticResultActivity.class, next).setup().get();
        // Runs the posted work, so the list is filled and laid out before its children are
        // counted.
        shadowOf(getMainLooper()).idle();
        assertFalse(result.isFinishing());
        RecyclerView rows = result.findViewById(R.id.recyclerView);
        // Two fixed rows, ad and chart, plus two tracked apps with counts make 4.
        assertEquals(4, rows.getChildCount());
        assertTrue(rows.getChildAt(0).findViewById(R.id.ad_container) != null);
        assertTrue(((android.view.ViewGroup) rows.getChildAt(1)).getChildAt(0) instanceof Chart);
        assertEquals("com.whatsapp label", text(rows.getChildAt(2), R.id.app_name));
        assertEquals("2", text(rows.getChildAt(2), R.id.launch_count));
        assertEquals("org.telegram.messenger label", text(rows.getChildAt(3), R.id.app_name));
        assertEquals("1", text(rows.getChildAt(3), R.id.launch_count));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChartKeepsItsTopSeparatorWhenDrawnAgain() {
        StatisticServiceTest.install("com.whatsapp", "org.telegram.messenger");
        new UsageRepository(app).addLaunch("com.whatsapp");
        new UsageRepository(app).addLaunch("org.telegram.messenger");
        // Created with no attributes, then measured and laid out at exactly 240 by 240 pixels.
        Chart chart = new Chart(app, null);
        int size = View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY);
        chart.measure(size, size);
        chart.layout(0, 0, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        chart.draw(canvas);
        // The second pass on the same canvas is the point of the test: the pixel at x 120, y 14
        // must still be white afterwards.
        chart.draw(canvas);
        assertEquals(Color.WHITE, bitmap.getPixel(120, 14));
    }

    @Test
    public void aSecondStartWithinTenSecondsClosesAtOnce() {
        // Two starts in a row within one test: the first stays open and the second finishes during
        // creation.
        assertFalse(start().isFinishing());
        assertTrue(start().isFinishing());
    }

    @Test
    public void aLockedDeviceClosesIt() {
        // The keyguard is locked before the activity is created, so creation already sees it.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        assertTrue(start().isFinishing());
    }

    @Test
    public void backOpensTheMainScreen() {
        StatisticResultActivity result = start();
        // Back doesn't just finish: it starts MainActivity first.
        result.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }
}
