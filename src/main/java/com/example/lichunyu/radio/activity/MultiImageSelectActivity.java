/*
 * Lets the user pick one image and crop it to the screen's shape. onCreate embeds a
 * MultiImageSelectorFragment in single-choice mode without a camera tile, and records the display
 * size and the output file path. onSingleImageSelected starts a UCrop session that writes to that
 * file. onActivityResult returns the path to the caller under the outPath extra when the crop
 * succeeds; the other fragment callbacks only log.
 */
package com.example.lichunyu.radio.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.utils.FileUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;

public class MultiImageSelectActivity extends AppCompatActivity
        implements MultiImageSelectorFragment.Callback {

    /**
     * When onActivityResult sees this request code, it closes the activity without returning a
     * path.
     */
    public static int IMAGE_CROP = 1001;

    private String outputString = "";
    private int width  = 0;
    private int height = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_select);

        Bundle bundle = new Bundle();
        bundle.putBoolean("show_camera", false);
        // 单选模式
        bundle.putInt("select_count_mode", 0);
        Fragment fragment = Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.image_grid, fragment).commit();

        // The screen size in pixels is used as both the crop aspect ratio and the maximum output
        // size. For example, a 1080 by 1920 display gives a 9:16 crop no larger than 1080x1920.
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width  = windowManager.getDefaultDisplay().getWidth();
        height = windowManager.getDefaultDisplay().getHeight();

        // This must name the same file as the UCrop destination built in onSingleImageSelected
        // (the cache directory plus tempImageTemp.jpg), because only this string is sent back to
        // the caller.
        outputString = FileUtils.getDiskCacheDir(this) + "/tempImageTemp.jpg";
    }

    @Override
    public void onSingleImageSelected(String path) {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        // Every crop targets the same cache file, and the bottom controls are hidden, so the user
        // can only adjust the crop area within the fixed screen ratio.
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(FileUtils.getDiskCacheDir(this), "tempImageTemp.jpg")))
                .withAspectRatio(width, height)
                .withMaxResultSize(width, height)
                .start(MultiImageSelectActivity.this);
    }

    @Override
    public void onImageSelected(String path) {
        Log.e("==ImageSelect==", "onImageSelected");
    }

    @Override
    public void onImageUnselected(String path) {
        Log.e("==ImageSelect==", "onImageUnselected");
    }

    @Override
    public void onCameraShot(File imageFile) {
        Log.e("==ImageSelect==", "onCameraShot");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UCrop answers with its own REQUEST_CROP code. A cancelled or failed crop skips this
        // branch and leaves the selector open for another pick, unless its request code is
        // IMAGE_CROP, which just finishes without a result.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Intent intent = new Intent();
            intent.putExtra("outPath", outputString);
            // setResult has to come before finish so that the caller receives RESULT_OK together
            // with the outPath extra.
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == IMAGE_CROP) {
            finish();
        }
    }
}
