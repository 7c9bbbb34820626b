/*
 * Picks one image and crops it for a new image skin. onCreate places a MultiImageSelectorFragment
 * without a camera, records the display size and fixes the crop output path. A single selection
 * starts UCrop with the screen's aspect ratio, capped at screen size, and writes into that same
 * cache file. A successful crop opens SkinImageActivity with the file's path and closes this
 * picker.
 */
package com.example.lichunyu.radio.activity;

import android.app.Activity;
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

public class SkinMultiImageSelectActivity extends AppCompatActivity implements MultiImageSelectorFragment.Callback {
    public static int IMAGE_CROP = 1002;
    /**
     * Must name the same file as the UCrop destination in onSingleImageSelected, since only this
     * string is passed on to SkinImageActivity.
     */
    private String outputString = "";

    private int width = 0;
    private int height = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UCrop.REQUEST_CROP is the request code UCrop's start(activity) uses. A cancelled crop
        // leaves the picker open.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Intent intent = new Intent(SkinMultiImageSelectActivity.this,SkinImageActivity.class);
            intent.putExtra("imagePath",outputString);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCameraShot(File imageFile) {
        Log.e("==ImageSelect==","onCameraShot");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_camera", false);
        bundle.putInt("select_count_mode", 0);
        Fragment fragment = Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.image_grid, fragment).commit();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        // The display size in pixels serves as both the crop aspect ratio and the maximum output
        // size.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        outputString = FileUtils.getDiskCacheDir(this) + "/tempImageTemp.jpg";
    }

    @Override
    public void onImageSelected(String path) {
        Log.e("==ImageSelect==","onImageSelected");
    }

    @Override
    public void onImageUnselected(String path) {
        Log.e("==ImageSelect==","onImageUnselected");
    }

    @Override
    public void onSingleImageSelected(String path) {
        Uri destination;
        // The fixed file name means every crop overwrites the previous result.
        destination = Uri.fromFile(new File(FileUtils.getDiskCacheDir(this), "tempImageTemp.jpg"));
        UCrop.of(Uri.fromFile(new File(path)),
                destination)
                .withAspectRatio(width, height)
                .withMaxResultSize(width,height)
                .start(this);
    }
}
