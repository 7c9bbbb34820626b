/*
 * Disk-cache helpers here hand straight on to the RadioManager singleton. compressImage decodes a
 * picture in two passes: it reads only the bounds, then does a subsampled decode, then scales
 * exactly to the size asked for.
 */
package com.example.lichunyu.radio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.lichunyu.radio.bean.RadioManager;

public class FileUtils {

    /**
     * 获取磁盘缓存地址
     */
    public static String getDiskCacheDir(Context context) {
        return RadioManager.getInstance().getDiskCacheDir(context);
    }

    public static boolean fileIsExists(String path) {
        return RadioManager.getInstance().fileIsExists(path);
    }

    /**
     * Decodes the picture at path to width x height (as it is when either is 0); null when it
     * can't be read.
     */
    public static Bitmap compressImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while the picture, halved once more, still covers the target.
        // For a 1000x800 picture asked at 200x150, the size goes 1, 2, 4, then stops because
        // 1000/8 = 125 < 200, giving about 250x200 before scaling.
        while (width > 0 && height > 0
                && options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return its input when the size already matches, so the source is
        // recycled only when a new bitmap came back.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
