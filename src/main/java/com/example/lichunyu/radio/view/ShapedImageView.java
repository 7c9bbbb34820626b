package com.example.lichunyu.radio.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The skin screen's thumbnail of the saved skin picture (activity_skin's skinImage): an image view
 * declared in the layout that Glide loads into.
 */
public class ShapedImageView extends AppCompatImageView {

    public ShapedImageView(Context context) {
        super(context);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
