/*
 * Settings screen that marks the settings tab, wires the shared bottom tab bar, opens the feedback
 * and privacy pages, offers a share action and toggles the ongoing notification. The notification
 * switch reads and writes the same default-preferences boolean that MainActivity checks at
 * startup, so both screens agree on whether the notification should be shown. A missing value
 * counts as enabled.
 */
package com.evsatix.trey.looeky.out;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.now.meitu.mobile.KeyStrings;
import com.now.meitu.mobile.SupportPages;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Must run after setContentView, because findViewById returns null before the layout is
		// inflated.
		MainActivity.highlightTabs(this, findViewById(R.id.settings), StringDecoder.decode(KeyStrings.get("")));
		MainActivity.setupTabs(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		try {
			findViewById(R.id.rl_privacy).setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(this);
		// Sets only the starting icon. The click handler rereads the preference on every tap
		// instead of using this captured value, so the icon stays correct after repeated taps.
		final boolean notificationEnabled = defaultSp.getBoolean(MainActivity.notificationPrefKey, true);
		final ImageView notificationSwitch = (ImageView) this.findViewById(R.id.notification_switch);
		notificationSwitch.setImageResource(notificationEnabled ? R.mipmap.swich_on : R.mipmap.swich_off);
		notificationSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean prefEnable = PreferenceManager.getDefaultSharedPreferences(v.getContext()).getBoolean(MainActivity.notificationPrefKey, true);
				// Flips the stored state. For example, stored true cancels the notification, shows
				// the off icon and then writes false.
				if (!prefEnable) {
					MainActivity.showNotification(v.getContext(), false);
				} else {
					MainActivity.cancelNotification(v.getContext(), true);
				}
				notificationSwitch.setImageResource(!prefEnable ? R.mipmap.swich_on : R.mipmap.swich_off);
				// 更新设置
				PreferenceManager.getDefaultSharedPreferences(v.getContext()).edit().putBoolean(MainActivity.notificationPrefKey, !prefEnable).apply();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.share:
				// Action, MIME type and extra key come from StringDecoder. The payload is the
				// app's share text, offered through the system chooser.
				Intent sendIntent = new Intent(StringDecoder.decode(KeyStrings.get("")));
				sendIntent.setType(StringDecoder.decode(KeyStrings.get("")));
				sendIntent.putExtra(StringDecoder.decode(KeyStrings.get("")), getResources().getString(R.string.action_share_text));
				startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.action_share)));
				break;
		}
		// Every item, including the ones handled above, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_feedback:
				SupportPages.openFeedback(getApplicationContext());
				break;
			case R.id.rl_privacy:
				// A failure to open the privacy page is only printed and the screen stays open.
				try {
					SupportPages.openPrivacyPolicy(this);
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;


		}
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
