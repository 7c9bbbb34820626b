/*
 * Stand-in for the maker's library survey page com.lafonapps.common.feedback.activity.WenJuanActivity
 * (not served): shows the survey's web page and remembers that the survey was done.
 */
package com.lafonapps.common.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class WenJuanActivity extends Activity {

    private static final String PREFERENCES = "wenjuan";
    private static final String DONE = "done";
    private static final String EXTRA_URL = "url";

    public static boolean hasDoneSurvey(Context context) {
        return context.getSharedPreferences(PREFERENCES, MODE_PRIVATE).getBoolean(DONE, false);
    }

    public static void startSurvey(Context context, String url) {
        Intent intent = new Intent(context, WenJuanActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putBoolean(DONE, true).apply();
    }
}
