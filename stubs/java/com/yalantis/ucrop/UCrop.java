/*
 * Stand-in for com.yalantis.ucrop.UCrop (uCrop, not served): the builder the pickers call to crop
 * the chosen picture. No crop screen is rebuilt: UCropActivity writes the picture, cut to the
 * aspect ratio and scaled down to the maximum size, to the destination and reports success.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {

    public static final int REQUEST_CROP = 2001;

    static final String INPUT = "input";
    static final String OUTPUT = "output";
    static final String RATIO_X = "ratioX";
    static final String RATIO_Y = "ratioY";
    static final String MAX_WIDTH = "maxWidth";
    static final String MAX_HEIGHT = "maxHeight";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(INPUT, source);
        intent.putExtra(OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(RATIO_X, x);
        intent.putExtra(RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(MAX_WIDTH, width);
        intent.putExtra(MAX_HEIGHT, height);
        return this;
    }

    /** Starts the crop; the result comes back to the activity's onActivityResult with REQUEST_CROP. */
    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** Crop settings; there is no crop screen here, so they change nothing. */
    public static class Options {
        public void setHideBottomControls(boolean hide) {
        }
    }
}
