// Stand-in for the maker's SDK support pages: a mail composer for feedback and a privacy page on this machine.
package com.now.meitu.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SupportPages {
    public static final String PRIVACY_URL = "http://localhost:8080/privacy";

    public static void openFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPrivacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL)));
    }
}
