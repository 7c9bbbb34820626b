package com.example.lichunyu.radio.utils;

import android.graphics.Color;

public class ColorUtils {

    /** The colour at about 54% opacity, for secondary text and dividers. */
    public static int AlphaColor(int color) {
        return android.support.v4.graphics.ColorUtils.setAlphaComponent(color, 0x8a);
    }

    /** The colour blended a third of the way to white, for light backgrounds. */
    public static int LightColor(int color) {
        return android.support.v4.graphics.ColorUtils.blendARGB(color, Color.WHITE, 0.33f);
    }
}
