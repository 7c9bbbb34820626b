package com.example.lichunyu.radio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Sizes measured by the screens (in px), for cutting the skin picture into the parts each screen
 * shows, and the rounded backgrounds.
 */
public class ViewUtils {

    public static int screenWidth;
    public static int screenHeight;
    public static int homeTopImageHeight;
    public static int homeBottomImageHeight;
    public static int leftWidth;
    public static int leftHeight;

    /** The bitmap scaled to width x height. */
    public static Bitmap setImgSize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The top strip, height px high (at most the whole bitmap). */
    public static Bitmap cropTopBitmap(Bitmap bitmap, int height) {
        return crop(bitmap, 0, bitmap.getWidth(), height);
    }

    /** The bottom strip, height px high (at most the whole bitmap). */
    public static Bitmap cropBottomBitmap(Bitmap bitmap, int height) {
        return crop(bitmap, Math.max(0, bitmap.getHeight() - height), bitmap.getWidth(), height);
    }

    /** The top left width x height region (at most the whole bitmap). */
    public static Bitmap cropLeftBitmap(Bitmap bitmap, int width, int height) {
        return crop(bitmap, 0, width, height);
    }

    /** Always a new bitmap, so the caller may recycle it and go on using the source. */
    private static Bitmap crop(Bitmap source, int top, int width, int height) {
        int w = Math.max(1, Math.min(width, source.getWidth()));
        int h = Math.max(1, Math.min(height, source.getHeight() - top));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(source, new Rect(0, top, w, top + h), new Rect(0, 0, w, h), null);
        return bitmap;
    }

    /** A background of that colour with round ends. */
    public static void setRadiusColor(Context context, View view, int color) {
        setRadius(context, view, color, 20);
    }

    /** A background of that colour with corners of 10 dp. */
    public static void setRadius_10Color(Context context, View view, int color) {
        setRadius(context, view, color, 10);
    }

    private static void setRadius(Context context, View view, int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        view.setBackground(drawable);
    }
}
