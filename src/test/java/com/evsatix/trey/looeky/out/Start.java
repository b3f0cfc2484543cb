/*
 * Runs the launcher path under Robolectric, WelcomeActivity and then MainActivity built from the
 * intent it started, and prints what the main screen shows. It asserts nothing, so it fails only
 * when a step throws.
 */
package com.evsatix.trey.looeky.out;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher icon does and prints what the main screen shows:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Building from the recorded intent gives MainActivity what WelcomeActivity actually sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.table_layout);
        // If there is no first tab or it has no custom view, this throws NullPointerException and
        // the run fails.
        TextView tabTitle = tabs.getTabAt(0).getCustomView().findViewById(R.id.txt_title);
        System.out.println("Main screen: " + main.getTitle() + ", tab: " + tabTitle.getText());
    }
}
