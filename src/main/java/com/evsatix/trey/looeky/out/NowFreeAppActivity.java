/*
 * Shows a web page in a WebView, with an ad slot around it. launch() is the entry point: it packs
 * url, title and position under the static keys, and onCreate reads only the url. A progress
 * dialog covers the page until the first load finishes. Ad slot 37 is loaded in onCreate, shown on
 * each resume and released in onDestroy.
 */
package com.evsatix.trey.looeky.out;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.now.meitu.mobile.KeyStrings;
import com.now.meitu.mobile.ggao.services.NowAdHuanService;

public class NowFreeAppActivity extends BaseActivity {

    /**
     * launch() and onCreate must use these same key fields, or onCreate finds no url.
     */
    private static final String urlKey = StringDecoder.decode(KeyStrings.get(""));
    private static final String titleKey = StringDecoder.decode(KeyStrings.get(""));
    private static final String positionKey = StringDecoder.decode(KeyStrings.get(""));
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A failed ad load is only printed, so the page still opens.
            NowAdHuanService.load(1, 37);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_free_app2);

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        WebView wvApp = (WebView) findViewById(R.id.web_app);
        WebSettings settings = wvApp.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            // The app cache path is set only when a cache directory exists. Otherwise app caching
            // stays off.
            if (getCacheDir() != null) {
                settings.setAppCachePath(getCacheDir().getAbsolutePath());
                settings.setAppCacheEnabled(true);
            }
            settings.setDomStorageEnabled(true);
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            settings.setAllowContentAccess(false);
        }
        // The dialog opens before any load and closes on the first onPageFinished. Later page
        // finishes see isShowing() false and skip the dismiss.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(StringDecoder.decode(KeyStrings.get("")));
        dialog.setContentText(StringDecoder.decode(KeyStrings.get("")));
        dialog.show();
        wvApp.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });
        wvApp.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (dialog.isShowing()) {
                    dialog.dismissWithAnimation();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Every load error shows a toast. The dialog stays open until some page finishes.
                Toast.makeText(NowFreeAppActivity.this, StringDecoder.decode(KeyStrings.get("")), Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled;
                if (!TextUtils.isEmpty(url)) {
                    // URLs with either of the two prefixes are loaded in this same WebView, and
                    // true marks them handled. Every other URL, including an empty one, gets the
                    // default answer.
                    if (url.startsWith(StringDecoder.decode(KeyStrings.get(""))) || url.startsWith(StringDecoder.decode(KeyStrings.get("")))) {
                        view.loadUrl(url);
                        handled = true;
                    } else {
                        handled = super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }
        });
        // Null when the activity was started without the url extra.
        String url = getIntent().getStringExtra(urlKey);
        wvApp.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The ad is put into the container on every resume. onCreate has already set
            // adContainer by then.
            NowAdHuanService.show(37, adContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad slot is released before the superclass tears the activity down.
        NowAdHuanService.release(true, 37);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void launch(Context context, String url, String title, int id, int category) {
        Intent intent = new Intent(context, NowFreeAppActivity.class);
        intent.putExtra(urlKey, url);
        intent.putExtra(titleKey, title);
        intent.putExtra(positionKey, id);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
