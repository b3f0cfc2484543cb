/*
 * Robolectric tests of the settings screen that the main menu opens. They check that its
 * notification switch flips the preference, the posted notification with id 1002 and the switch
 * image, that Share builds a chooser around the share text, that the free-apps bar opens the
 * navigation activity, and that the notification's tap target is WelcomeActivity.
 */
package com.evsatix.trey.looeky.out;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records what the real notification manager posts, so tests can look up a
     * notification by its id.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    /**
     * Drawables can't be compared directly, so the resource id Robolectric recorded when it made
     * the drawable identifies the image.
     */
    private static int shownImage(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private boolean notificationPref() {
        // Reads true while nothing is stored, which is how the notification counts as on before
        // the switch is touched.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(MainActivity.notificationPrefKey, true);
    }

    @Test
    public void settingsMenuOpensTheScreenWhoseSwitchTurnsTheNotificationOffAndOn() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The shadow runs the activity's menu handling as a tap would; the started screen is only
        // recorded, not run.
        shadowOf(main).clickMenuItem(R.id.setting);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), settings.getComponent().getClassName());

        // Built from the recorded intent, so AboutUsActivity gets exactly what MainActivity sent.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, settings).setup().get();
        ImageView notificationSwitch = about.findViewById(R.id.notification_switch);
        // With no preference stored, the switch starts in the on image.
        assertEquals(R.mipmap.swich_on, shownImage(notificationSwitch));

        notificationSwitch.performClick();
        assertFalse(notificationPref());
        // Turning the switch off must also cancel the posted notification, not just store false.
        assertNull(notifications.getNotification(1002));
        assertEquals(R.mipmap.swich_off, shownImage(notificationSwitch));
        // A fresh main screen must respect the stored false and not post the notification again.
        Robolectric.setupActivity(MainActivity.class);
        assertNull(notifications.getNotification(1002));

        // A second click turns it back on, and the notification is posted again at once.
        notificationSwitch.performClick();
        assertTrue(notificationPref());
        assertNotNull(notifications.getNotification(1002));
        assertEquals(R.mipmap.swich_on, shownImage(notificationSwitch));
    }

    @Test
    public void shareOpensAChooserWithTheShareText() {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        shadowOf(about).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(about.getString(R.string.action_share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual share intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(about.getString(R.string.action_share_text), share.getStringExtra(""));
    }

    @Test
    public void theBarsFreeAppsViewOpensTheFreeAppsPage() {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        about.findViewById(R.id.ll_free_app).performClick();
        // Only the start request is checked; the navigation activity itself doesn't run here.
        assertEquals(NowFreeAppNaviActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheNotificationOpensTheWelcomeScreen() {
        // Posts through the static helper directly, with no activity created.
        MainActivity.showNotification(app, false);
        Notification notification = notifications.getNotification(1002);
        // The PendingIntent's shadow exposes the intent it wraps.
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), target.getComponent().getClassName());
    }
}
