/*
 * Stand-in for the maker's library class com.lafonapps.common.base.BaseActivity (not served): an
 * AppCompatActivity with the banner hooks. The ad service is not rebuilt, so no banner is ever
 * loaded; a container whose screen says no banner is wanted is hidden.
 */
package com.lafonapps.common.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

public class BaseActivity extends AppCompatActivity {

    /** Whether this screen wants a banner. */
    protected boolean shouldShowBannerView() {
        return true;
    }

    /** Where this screen's banner goes; null for none. */
    protected ViewGroup getBannerViewContainer() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup container = getBannerViewContainer();
        if (container != null && !shouldShowBannerView()) {
            container.setVisibility(View.GONE);
        }
    }
}
