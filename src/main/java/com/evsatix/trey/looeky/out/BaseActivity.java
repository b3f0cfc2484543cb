/*
 * Shared parent activity for the app's screens; it adds nothing to AppCompatActivity.
 */
package com.evsatix.trey.looeky.out;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
