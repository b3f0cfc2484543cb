/*
 * Main screen. It starts the statistic service, asks for usage-access permission when it is
 * missing, builds the tab pager, loads ads and syncs the ongoing notification with the stored
 * preference. The static helpers are shared with other screens so the bottom bar and notification
 * behave the same everywhere: setupTabs wires the bar, highlightTabs marks the current tab, and
 * showNotification/cancelNotification manage the notification. Posting and cancelling both use
 * notification id 1002, so a cancel removes exactly the notification that was shown.
 */
package com.evsatix.trey.looeky.out;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.now.meitu.mobile.KeyStrings;
import com.now.meitu.mobile.ggao.AdPolicy;
import com.now.meitu.mobile.ggao.receivers.NowAppChanRe;
import com.now.meitu.mobile.ggao.services.NowAdHuanService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import pg.un.known.AppInfo;
import pg.un.known.EventTracker;
import pg.un.known.FreeAppFragment;
import pg.un.known.InterstitialManager;
import pg.un.known.SettingFragment;
import pg.un.known.SignUtils;
import pg.un.known.StatisticFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Icon per tab position: 0 statistic, 1 free apps, 2 settings, matching
     * TabPagerAdapter.getItem. createTabView indexes this array directly, so there can be at most
     * three titles.
     */
    public static final int[] TAB_ICONS = new int[]{
        R.mipmap.ic_statistical_enable,
        R.mipmap.ic_freeapp_enable,
        R.mipmap.ic_setting_enable
    };
    /**
     * Key of the default-preferences boolean that records whether the ongoing notification is
     * wanted. It is shared with AboutUsActivity, and an absent value means enabled.
     */
    public static final String notificationPrefKey = StringDecoder.decode(KeyStrings.get(""));
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);
        startService(new Intent(this, StatisticService.class));
        // Reads the app's signing signature, converts it to hex and logs it under the SignUtils
        // tag.
        String signature = SignUtils.toHex(SignUtils.getSignature(this, AppInfo.getPackageName(this)));
        Log.i("SignUtils", signature);

        setupTabs(1);
        showUsageAccessDialog(StringDecoder.decode(KeyStrings.get("")));
        NowAppChanRe.setListener(new StatisticFragment.AppChangeListener(this));
        NowAdHuanService.load(1, 8);
        // Shows or clears the notification to match the stored preference, which the settings
        // switch edits.
        refreshNotification(true);
        EventTracker.track(StringDecoder.decode(KeyStrings.get("")) + getClass().getSimpleName() + StringDecoder.decode(KeyStrings.get("")));

        findViewById(R.id.ll_free_app).setOnClickListener(this);
    }


    /**
     * A true or absent preference posts the notification, and false cancels it. Both calls use the
     * application context, so they do not hold on to this activity.
     */
    private void refreshNotification(boolean needLoad) {
        SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (defaultSp.getBoolean(notificationPrefKey, true)) showNotification(getApplicationContext(), false);
        else cancelNotification(getApplicationContext(), false);
    }

    /**
     * 使用情况访问权限提示窗口
     */
    private void showUsageAccessDialog(String key) {
        // The dialog appears only on API 21+, only when usage stats are supported and only while
        // access is not granted. It therefore comes back on each creation until the user grants
        // access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && StatisticService.isUsageStatsSupported(this) && !StatisticService.hasUsageAccess(this)) {
            final String title = getResources().getString(R.string.app_name);

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText(StringDecoder.decode(KeyStrings.get("")));
            sweetAlertDialog.setContentText(String.format(StringDecoder.decode(KeyStrings.get("")), title));
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // Opens the system usage-access settings page with this package's name in an
                    // extra, then closes the dialog.
                    Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                    intent.putExtra(StringDecoder.decode(KeyStrings.get("")), MainActivity.this.getPackageName());
                    MainActivity.this.startActivity(intent);
                    sDialog.dismiss();
                }
            });
            // The cancel button only closes the dialog and nothing is stored, so the prompt
            // reappears next time.
            sweetAlertDialog.setCancelText("NEXT TIME");
            sweetAlertDialog.setCancelable(true);
            sweetAlertDialog.show();
        }
    }


    private void setupTabs(int index) {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.table_layout);
        // The page count equals the number of titles. buildTabTitles returns one title, so the
        // pager has one page and only position 0 is built.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), buildTabTitles());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                // The tag set in the loop below holds the tab's position. The modulo keeps the
                // icon index below the tab count; with one tab, 0 % 1 = 0.
                int index = (int)view.getTag();
                TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
                ImageView imgTitle = (ImageView) view.findViewById(R.id.img_title);
                tintTab(TAB_ICONS[index % tabLayout.getTabCount()], txtTitle, imgTitle, Color.WHITE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                int index = (int)view.getTag();
                TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
                ImageView imgTitle = (ImageView) view.findViewById(R.id.img_title);
                // Integer.MAX_VALUE as an ARGB int is 0x7FFFFFFF, which is white at about half
                // alpha. That is the unselected look.
                tintTab(TAB_ICONS[index % tabLayout.getTabCount()], txtTitle, imgTitle, Integer.MAX_VALUE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Replaces each default tab view with a custom view tagged with its position so the
        // listener can find it. Only tab 0 is tinted white by hand here, to match the page that
        // setCurrentItem(0) shows.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(adapter.createTabView(i));
                if (tabAt.getCustomView() != null) {
                    View view = tabAt.getCustomView();
                    view.setTag(i);
                    if (i == 0) {
                        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
                        ImageView imgTitle = (ImageView) view.findViewById(R.id.img_title);
                        tintTab(TAB_ICONS[i % tabLayout.getTabCount()], txtTitle, imgTitle, Color.WHITE);
                    }
                }
            }
        }
        viewPager.setCurrentItem(0);
    }

    /**
     * The bottom bar of the other screens: statistic, free apps and settings.
     */
    public static void setupTabs(final Activity activity) {
        // Each of these view ids must exist in the caller's layout. Otherwise findViewById returns
        // null and setting the listener throws.
        setTabTarget(activity, R.id.statistic, MainActivity.class);
        setTabTarget(activity, R.id.ll_free_app, NowFreeAppNaviActivity.class);
        setTabTarget(activity, R.id.settings, AboutUsActivity.class);
    }

    private static void setTabTarget(final Activity activity, int tabId, final Class<?> target) {
        activity.findViewById(tabId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No intent flags are set, so each tap starts a new copy of the target on top of
                // the back stack.
                activity.startActivity(new Intent(activity, target));
            }
        });
    }

    public static void highlightTabs(Activity activity, View tab, String title) {
        tab.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        activity.setTitle(title);
    }

    private void tintTab(int iconRes, TextView txtTitle, ImageView imgTitle, int color) {
        txtTitle.setTextColor(color);
        // SRC_IN paints the icon's opaque pixels with the colour and keeps its shape, so the icon
        // matches the text colour.
        imgTitle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imgTitle.setImageResource(iconRes);
    }

    private void showInterstitial(int index) {
        // An interstitial is requested when either policy check passes.
        if (AdPolicy.isAdAllowed(getApplicationContext()) || AdPolicy.isInterstitialAllowed(getApplicationContext()))
            InterstitialManager.getInstance().show(this);
    }


    private List<String> buildTabTitles() {
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.main_title_statistic));
        return tabTitles;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_free_app:
                startActivity(new Intent(this, NowFreeAppNaviActivity.class));
                break;
        }
    }

    /**
     * Any failure is wrapped in a RuntimeException and reported to analytics instead of being
     * thrown, so a tap on the settings switch cannot crash the screen.
     */
    public static void cancelNotification(Context context, boolean cancel) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1002);
        } catch (Exception e) {
            MobclickAgent.reportError(context, new RuntimeException(StringDecoder.decode(KeyStrings.get("")), e));
        }

    }

    public static void showNotification(Context context, boolean needLoad) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // An ongoing notification cannot be swiped away. Setting a timestamp of 0 keeps it from
        // sorting as new.
        builder.setOngoing(true);
        builder.setWhen(0);
        builder.setContentTitle(context.getString(R.string.notifi_start_messenger_title));
        builder.setContentText(context.getString(R.string.notifi_start_messenger_content));
        Intent intent = new Intent(context, WelcomeActivity.class);
        // Tapping opens WelcomeActivity. FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1003,
                intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);

        // The launcher icon resource must resolve to a BitmapDrawable for this cast to succeed.
        BitmapDrawable bmp = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_launcher);
        builder.setLargeIcon(bmp.getBitmap());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL is added after build, so tapping the notification also removes it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1002, notification); //show notification
        } catch (Exception e) {
            MobclickAgent.reportError(context, new RuntimeException(StringDecoder.decode(KeyStrings.get("")), e));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens, so an interstitial may be
        // requested each time.
        showInterstitial(2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.setting:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, List<String> tabTitles) {
            super(fm);
            titles.clear();
            titles.addAll(tabTitles);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return StatisticFragment.newInstance();
                case 1:
                    return FreeAppFragment.newInstance();
                case 2:
                    return SettingFragment.newInstance();
                default:
                    return StatisticFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        public View createTabView(int tabIndex) {
            // Inflated with no parent, so the layout root's own layout_ attributes are ignored.
            // Each tab starts with the unselected half-alpha tint.
            View tabView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_item, null);
            TextView txtTitle = (TextView) tabView.findViewById(R.id.txt_title);
            ImageView imgTitle = (ImageView) tabView.findViewById(R.id.img_title);
            txtTitle.setText(titles.get(tabIndex));
            tintTab(TAB_ICONS[tabIndex], txtTitle, imgTitle, Integer.MAX_VALUE);

            return tabView;
        }
    }
}
