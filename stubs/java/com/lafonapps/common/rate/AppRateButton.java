/*
 * Stand-in for the maker's library view com.lafonapps.common.rate.AppRateButton (not served): an
 * image button that opens this app's page in the device's app store.
 */
package com.lafonapps.common.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class AppRateButton extends ImageButton {

    private Activity attachedActivity;

    public AppRateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context from = attachedActivity != null ? attachedActivity : getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + from.getPackageName()));
                try {
                    from.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app store on this device
                }
            }
        });
    }

    public void setAttachedActivity(Activity activity) {
        attachedActivity = activity;
    }
}
