/*
 * Entry screen that starts MainActivity and finishes at once, so Back from the main screen doesn't
 * come back here.
 */
package com.evsatix.trey.looeky.out;

import android.content.Intent;
import android.os.Bundle;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
