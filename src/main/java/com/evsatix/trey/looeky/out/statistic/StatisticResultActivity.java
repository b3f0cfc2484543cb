/*
 * Screen that shows the launch-statistics result as a list: an ad row, the ring chart row and one
 * row per tracked app from AppUsageStats.loadUsageList. start carries an ad-variant extra, and
 * onCreate preloads the pair of ad slots for that variant. It closes at once if it was shown under
 * 10 seconds ago, if LockChecker reports a lock, or if AppState.suspended is set; otherwise it
 * records the show times, builds the list and logs an analytics event. Leaving by Back or the home
 * button opens MainActivity and then shows the variant's interstitial.
 */
package com.evsatix.trey.looeky.out.statistic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatix.trey.looeky.out.AppState;
import com.evsatix.trey.looeky.out.BaseActivity;
import com.evsatix.trey.looeky.out.MainActivity;
import com.evsatix.trey.looeky.out.R;
import com.evsatix.trey.looeky.out.StringDecoder;
import com.now.meitu.mobile.KeyStrings;
import com.now.meitu.mobile.ggao.LocInfoBean;
import com.now.meitu.mobile.ggao.services.NowAdHuanService;
import com.now.meitu.mobile.lock.LockChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import pg.un.known.AdHelper;
import pg.un.known.AppUsage;
import pg.un.known.PrefsUtils;

public class StatisticResultActivity extends BaseActivity {

    public static void start(Context context, int adVariant) {
        Intent intent = new Intent(context, StatisticResultActivity.class);
        intent.putExtra(StringDecoder.decode(KeyStrings.get("")), adVariant);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Variant 48 pairs slot 48 (native row) with 49 (exit interstitial); any other value uses 50
     * and 51.
     */
    private int adVariant = 48;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 48 when the extra is missing.
        adVariant = getIntent().getIntExtra(StringDecoder.decode(KeyStrings.get("")), 48);
        // 48     49
        // 50     51
        if (adVariant == 48) {
            // Preloading runs before the throttle check, so slots are loaded even when the screen
            // closes at once; onDestroy still releases the native slot.
            NowAdHuanService.preloadAd(1, 48);
            NowAdHuanService.preloadAd(1, 49);
        } else {
            NowAdHuanService.preloadAd(1, 50);
            NowAdHuanService.preloadAd(1, 51);
        }
        long date = PrefsUtils.getLastShowTime(getApplicationContext());

        long currentTime = System.currentTimeMillis();
        // A last show 7 s ago gives 7000 < 10000, so the activity finishes without setting content
        // and recyclerView stays null.
        if (currentTime - date < 10 * 1000 || LockChecker.isLocked(getApplicationContext()) || AppState.suspended) {
            finish();
            return;
        }
        // Both timestamps are written only after the checks pass.
        PrefsUtils.setLastShowTime(getApplicationContext(), System.currentTimeMillis());

        PrefsUtils.setLastResultShowTime(getApplicationContext(), System.currentTimeMillis());

        setContentView(R.layout.activity_statistic_result);

        packageManager = getPackageManager();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Posting defers the list load, which queries preferences, the repository and
        // PackageManager, until after onCreate returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                populateAppList();
            }
        });

        LocInfoBean locInfo = new LocInfoBean(this);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(StringDecoder.decode(KeyStrings.get("")), locInfo.getInfo());
        map.put(StringDecoder.decode(KeyStrings.get("")), adVariant == 48 ? StringDecoder.decode(KeyStrings.get("")) : StringDecoder.decode(KeyStrings.get("")));
        // Event name, map keys and values come from StringDecoder; the map records location info
        // and which variant was shown.
        MobclickAgent.onEvent(this, StringDecoder.decode(KeyStrings.get("")) + getClass().getSimpleName() + StringDecoder.decode(KeyStrings.get("")), map);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // MainActivity is started before finishing, and the exit interstitial is requested
                // last.
                startActivity(new Intent(StatisticResultActivity.this, MainActivity.class));
                finish();
                loadExitAd();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same order as the home button: MainActivity first, then the normal back handling, then
        // the interstitial.
        startActivity(new Intent(StatisticResultActivity.this, MainActivity.class));

        super.onBackPressed();
        loadExitAd();
    }

    private PackageManager packageManager;
    private RecyclerView recyclerView;

    private void populateAppList() {
        // The list is loaded once and captured by the adapter, so rows don't change until a new
        // adapter is set.
        final ArrayList<AppUsage> apps = AppUsageStats.loadUsageList(getApplicationContext());

        if (recyclerView != null) {
            // Position 0 is the ad, 1 is the chart, and from 2 on come the apps shifted by two;
            // with three apps there are five items and position 4 binds apps.get(2).
            recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (viewType == 0) {
                        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_result_ad, parent, false), adVariant);
                    } else if (viewType == 1) {
                        return new ChartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_result_chart, parent, false));
                    } else {
                        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_result_usage, parent, false), packageManager);
                    }
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    int type = getItemViewType(position);

                    if (type == 0) {
                        ((AdViewHolder) holder).showAd();
                    } else if (type == 1) {
                        // The chart draws itself
                    } else {
                        ((AppViewHolder) holder).bind(apps.get(position - 2));
                    }

                }

                @Override
                public int getItemCount() {
                    return apps.size() + 2;
                }

                @Override
                public int getItemViewType(int position) {
                    if (position == 0) {
                        return 0;
                    } else if (position == 1) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            });
        }


    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView logoView;
        TextView nameView;
        TextView launchCountView;
        private final PackageManager packageManager;

        public AppViewHolder(View itemView, PackageManager packageManager) {
            super(itemView);
            rootView = itemView;
            logoView = (ImageView) itemView.findViewById(R.id.logo);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            launchCountView = (TextView) itemView.findViewById(R.id.launch_count);
            this.packageManager = packageManager;
        }

        /**
         * If the package has been removed since the list was loaded, the raw package name and the
         * default activity icon are shown instead.
         */
        void bind(AppUsage item) {

            try {
                ApplicationInfo ai = packageManager.getApplicationInfo(item.getPackageName(), PackageManager.GET_META_DATA);
                CharSequence appName = packageManager.getApplicationLabel(ai);
                nameView.setText(appName);

                Drawable icon = packageManager.getApplicationIcon(ai);
                logoView.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                nameView.setText(item.getPackageName());
                logoView.setImageDrawable(packageManager.getDefaultActivityIcon());
            }

            launchCountView.setText("" + item.getLaunchCount());
        }
    }

    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        public ChartViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout adContainer;
        private final int adSlot;

        public AdViewHolder(View itemView, int adSlot) {
            super(itemView);
            adContainer = (FrameLayout) itemView.findViewById(R.id.ad_container);
            this.adSlot = adSlot;
        }

        /**
         * Shows the native ad in the pair's first slot; onDestroy releases that same slot.
         */
        public void showAd() {
            // 48     49
            // 50     51
            if (adSlot == 48) {
                NowAdHuanService.showNativeAd(48, adContainer);
            } else {
                NowAdHuanService.showNativeAd(50, adContainer);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the native slot for the variant; loadExitAd's callback handles the interstitial
        // slot.
        if (adVariant == 48) {
            NowAdHuanService.releaseAd(true, 48);
        } else {
            NowAdHuanService.releaseAd(true, 50);
        }
        super.onDestroy();
    }

    /**
     * Shows the pair's interstitial slot; on completion the callback releases it and preloads it
     * again.
     */
    private void loadExitAd() {
        if (adVariant == 48) {
            NowAdHuanService.showInterstitialAd(49, getApplicationContext(), new AdHelper.Callback() {
                @Override
                public void onComplete() {
                    NowAdHuanService.releaseAd(true, 49);
                    NowAdHuanService.preloadAd(1, 49);
                }
            });
        } else {
            NowAdHuanService.showInterstitialAd(51, getApplicationContext(), new AdHelper.Callback() {
                @Override
                public void onComplete() {
                    NowAdHuanService.releaseAd(true, 51);
                    NowAdHuanService.preloadAd(1, 51);
                }
            });
        }
    }
}
