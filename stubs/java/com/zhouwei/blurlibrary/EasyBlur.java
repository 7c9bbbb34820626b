/*
 * Stand-in for com.zhouwei.blurlibrary.EasyBlur (not served): a chain that blurs a bitmap. It
 * hands on to Blurry (jp.wasabeef:blurry), whose own choice between RenderScript and a stack blur
 * stands for both policies. with() gives one shared instance, so settings carry over to the next
 * chain that does not set them.
 */
package com.zhouwei.blurlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import jp.wasabeef.blurry.Blurry;

public class EasyBlur {

    public enum BlurPolicy {
        RS_BLUR, FAST_BLUR
    }

    private static EasyBlur instance;

    private Context context;
    private Bitmap bitmap;
    private int radius = 5;
    private int scale = 8;
    private BlurPolicy policy = BlurPolicy.RS_BLUR;

    public static EasyBlur with(Context context) {
        if (instance == null) {
            instance = new EasyBlur();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public EasyBlur bitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    /** 1 to 25. */
    public EasyBlur radius(int radius) {
        this.radius = radius;
        return this;
    }

    /** The bitmap is shrunk by this factor before blurring. */
    public EasyBlur scale(int scale) {
        this.scale = scale;
        return this;
    }

    public EasyBlur policy(BlurPolicy policy) {
        this.policy = policy;
        return this;
    }

    /** A new blurred bitmap of the source's size. */
    public Bitmap blur() {
        if (bitmap == null) {
            throw new IllegalStateException("no bitmap to blur");
        }
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("blur radius out of 1..25: " + radius);
        }
        ImageView target = new ImageView(context);
        Blurry.with(context).radius(radius).sampling(Math.max(1, scale)).from(bitmap).into(target);
        Bitmap blurred = ((BitmapDrawable) target.getDrawable()).getBitmap();
        return Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
