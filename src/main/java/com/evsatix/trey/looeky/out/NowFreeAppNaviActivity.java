/*
 * A pass-through screen that starts NowFreeAppActivity with the free-apps URL and title, then
 * finishes so it leaves nothing behind.
 */
package com.evsatix.trey.looeky.out;

import android.os.Bundle;

public class NowFreeAppNaviActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NowFreeAppActivity.launch(this, getString(R.string.free_app_url), getString(R.string.free_apps), 0, 0);
        finish();
    }
}
