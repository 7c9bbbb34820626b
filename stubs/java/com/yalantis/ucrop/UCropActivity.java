/*
 * Stand-in for com.yalantis.ucrop.UCropActivity (uCrop, not served). It shows no crop screen: it
 * cuts the picture to the requested aspect ratio around its centre, scales it down to the maximum
 * size, writes it as JPEG to the destination and returns RESULT_OK (RESULT_CANCELED when the
 * picture can't be read or written). Both are picture files (file: URIs), as the pickers give them.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.OUTPUT);
        try {
            Uri input = intent.getParcelableExtra(UCrop.INPUT);
            Bitmap picture = BitmapFactory.decodeFile(input.getPath());
            if (picture == null) {
                throw new IOException("not a picture");
            }
            float ratioX = intent.getFloatExtra(UCrop.RATIO_X, 0);
            float ratioY = intent.getFloatExtra(UCrop.RATIO_Y, 0);
            int width = picture.getWidth();
            int height = picture.getHeight();
            if (ratioX > 0 && ratioY > 0) {
                width = Math.min(width, Math.round(height * ratioX / ratioY));
                height = Math.min(height, Math.round(width * ratioY / ratioX));
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                    (picture.getHeight() - height) / 2, Math.max(1, width), Math.max(1, height));
            int maxX = intent.getIntExtra(UCrop.MAX_WIDTH, 0);
            int maxY = intent.getIntExtra(UCrop.MAX_HEIGHT, 0);
            if (maxX > 0 && maxY > 0 && (cropped.getWidth() > maxX || cropped.getHeight() > maxY)) {
                float scale = Math.min(maxX / (float) cropped.getWidth(), maxY / (float) cropped.getHeight());
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                        Math.max(1, Math.round(cropped.getHeight() * scale)), true);
            }
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.OUTPUT, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
