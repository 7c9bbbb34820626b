/*
 * Lets the user preview and apply an image skin. The user picks and crops an image through
 * MultiImageSelectActivity, after a storage permission check on newer SDKs, and tunes background
 * alpha and blur on two seek bars, which are previewed live in the embedded HomeSmallFragment. On
 * "use", setPrimaryImage decodes imagePath, blurs it, cuts blurred strips for the toolbar, home
 * top, home bottom and left areas, and hands them all to the shared SkinManager before closing.
 * isReplace records that something differs from the current skin, so only then are bitmaps
 * rebuilt; isUpdate stops a second apply. onCreate must run initView before anything else, and it
 * ends by drawing the current skin through onSkinChanged, which also sets the seek bars.
 */
package com.example.lichunyu.radio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.dialog.PayDialog;
import com.example.lichunyu.radio.fragment.HomeSmallFragment;
import com.example.lichunyu.radio.utils.FileUtils;
import com.example.lichunyu.radio.utils.ToolbarUtils;
import com.example.lichunyu.radio.utils.ViewUtils;
import com.lafonapps.alipaycommon.base.AliPayCommonConfig;
import com.lafonapps.alipaycommon.base.PayCallBack;
import com.zhouwei.blurlibrary.EasyBlur;

public class SkinImageActivity extends AppCompatActivity {
    /**
     * Its GradientDrawable background is kept in replaceDrawable so onSkinChanged can recolour the
     * button's stroke to suit light or dark backgrounds.
     */
    private Button replaceBtn;

    private ImageView mainBgImage;
    private View skinImageBgAlphaView;
    private ImageView skinImageTopImage;
    private View skinImageTopAlphaView;

    private HomeSmallFragment homeSmallFragment;

    private RelativeLayout toolbarLayout;
    private TextView cancelText;
    private TextView uesText;

    /**
     * Set whenever the preview differs from the applied skin, or the current skin is not an image.
     * It decides whether "use" rebuilds bitmaps or just closes.
     */
    private boolean isReplace = false;
    /**
     * Set on the first accepted "use" tap and never cleared in this class, so later taps only show
     * a toast.
     */
    private boolean isUpdate = false;

    private SkinManager skinManager = SkinManager.getInstance();

    private RelativeLayout mainBgLayout;

    private SeekBar alphaSeekBar;
    private SeekBar blurrySeekBar;
    /**
     * Starts as the "imagePath" intent extra and is replaced by the "outPath" of each successful
     * crop result.
     */
    private String imagePath;
    private GradientDrawable replaceDrawable;

    /**
     * Request code matched in onRequestPermissionsResult to reopen the picker once storage access
     * is granted.
     */
    private int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Must run after setContentView. The fragment, views and the button's background drawable are
     * all looked up by id here, and later code casts and uses them without null checks.
     */
    private void initView() {
        homeSmallFragment = (HomeSmallFragment)  getSupportFragmentManager().findFragmentById(R.id.homeSmallFragment);
        mainBgLayout = findViewById(R.id.skinImageBgLayout);
        replaceBtn = findViewById(R.id.replaceBtn);
        replaceDrawable = (GradientDrawable) replaceBtn.getBackground();
        mainBgImage = findViewById(R.id.skinImageBgImage);
        skinImageBgAlphaView = findViewById(R.id.skinImageBgAlphaView);

        skinImageTopImage = findViewById(R.id.skinImageTopImage);
        skinImageTopAlphaView =  findViewById(R.id.skinImageTopAlphaView);

        toolbarLayout = findViewById(R.id.skinImageToolbar);
        cancelText = findViewById(R.id.skinImageCancelText);
        uesText = findViewById(R.id.skinImageUse);
        alphaSeekBar = findViewById(R.id.alphaSeekBar);
        blurrySeekBar = findViewById(R.id.blurrySeekBar);
    }
    @Override
    public void finish() {
        super.finish();
        // Runs for every exit path, including cancel and apply. It plays no enter animation and
        // slides this screen out with move_out_top.
        overridePendingTransition(0, R.anim.move_out_top);
    }
    /**
     * Builds every bitmap of the image skin from imagePath and the current seek bar values,
     * installs them in SkinManager, switches to the new Skin and closes the screen. It runs on the
     * calling thread, so the decoding and the five blurs all happen in the click or payment
     * callback.
     */
    private void setPrimaryImage() {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        Bitmap bgBitmap = null;
        // Blur progress splits three ways. At 0 the image stays unblurred. From 1 to 6 the level
        // goes to scale() with radius(6). Above 6 it goes to radius() with scale(6). Example:
        // progress 4 gives radius(6).scale(4), and progress 9 gives radius(9).scale(6).
        int bgBlurry = blurrySeekBar.getProgress();
        if (bgBlurry > 0 && bgBlurry <= 6) {
            // Above KITKAT_WATCH the default EasyBlur policy is used; older SDKs are given
            // FAST_BLUR explicitly. Each blur below repeats the same split.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                bgBitmap = EasyBlur.with(this).bitmap(bitmap).radius(6).scale(bgBlurry).blur();
            }else {
                bgBitmap = EasyBlur.with(this).bitmap(bitmap).radius(6).scale(bgBlurry).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
            }
        }else if (bgBlurry == 0) {
            try {
                // At zero blur the decoded image is still copied into a new mutable ARGB_4444
                // bitmap, so bgBitmap is never the same object as bitmap, which is recycled at the
                // end.
                bgBitmap = bitmap.copy(Bitmap.Config.ARGB_4444, true);
            } catch (OutOfMemoryError e) {
                // free memory and retry the copy
                while (bgBitmap == null) {
                    System.gc();
                    System.runFinalization();
                    bgBitmap = bitmap.copy(Bitmap.Config.ARGB_4444, true);
                }
            }
        }else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                bgBitmap = EasyBlur.with(this).bitmap(bitmap).radius(bgBlurry).scale(6).blur();
            }else {
                bgBitmap = EasyBlur.with(this).bitmap(bitmap).radius(bgBlurry).scale(6).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
            }
        }

        // All crops below are taken from the bitmap returned here, sized with
        // ViewUtils.screenWidth and ViewUtils.screenHeight, so crop heights are in screen pixels.
        bgBitmap = ViewUtils.setImgSize(bgBitmap,ViewUtils.screenWidth,ViewUtils.screenHeight);
        // The strip height adds the status bar height because onCreate pushes the toolbar down by
        // that margin. The same sum is passed to setToolbarHeight below, and onSkinChanged uses it
        // to size the top image.
        Bitmap toolbarCrop = ViewUtils.cropTopBitmap(bgBitmap, toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(this));
        Bitmap toolbarBitmap = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            toolbarBitmap = EasyBlur.with(this).bitmap(toolbarCrop).radius(10).blur();
        }else {
            toolbarBitmap = EasyBlur.with(this).bitmap(toolbarCrop).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
        }
        // The crop only feeds the blur, so it is freed once the blurred copy exists. Only the
        // blurred result is kept for SkinManager. The same pattern follows for the other strips.
        if (!toolbarCrop.isRecycled()) {
            toolbarCrop.recycle();
        }

        Bitmap homeTopCrop = ViewUtils.cropTopBitmap(bgBitmap,ViewUtils.homeTopImageHeight);
        Bitmap homeTopbitmap = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            homeTopbitmap = EasyBlur.with(this).bitmap(homeTopCrop).radius(10).blur();
        }else {
            homeTopbitmap = EasyBlur.with(this).bitmap(homeTopCrop).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
        }
        if (!homeTopCrop.isRecycled()) {
            homeTopCrop.recycle();
        }

        Bitmap homeBottomCrop = ViewUtils.cropBottomBitmap(bgBitmap,ViewUtils.homeBottomImageHeight);
        Bitmap homeBottomBitmap = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            homeBottomBitmap = EasyBlur.with(this).bitmap(homeBottomCrop).radius(10).blur();
        }else {
            homeBottomBitmap = EasyBlur.with(this).bitmap(homeBottomCrop).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
        }
        if (!homeBottomCrop.isRecycled()) {
            homeBottomCrop.recycle();
        }

        Log.e("====leftBitmap====","==width=="+ViewUtils.leftWidth+"===bgBitmapWidth==="+bgBitmap.getWidth());
        // Unlike the other strips, the left crop takes both a width and a height from ViewUtils.
        Bitmap leftCrop = ViewUtils.cropLeftBitmap(bgBitmap,ViewUtils.leftWidth,ViewUtils.leftHeight);
        Bitmap leftbitmap = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            leftbitmap = EasyBlur.with(this).bitmap(leftCrop).radius(10).blur();
        }else {
            leftbitmap = EasyBlur.with(this).bitmap(leftCrop).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
        }
        if (!leftCrop.isRecycled()) {
            leftCrop.recycle();
        }

        // This strip is stored unblurred, unlike the toolbar, home and left strips.
        Bitmap fragmentTopBitmap = ViewUtils.cropTopBitmap(bgBitmap,ViewUtils.leftHeight);
        skinManager.setBgBitmap(bgBitmap);
        skinManager.setTopBitmap(toolbarBitmap);
        skinManager.setHomeTopBitmap(homeTopbitmap);
        skinManager.setHomeBottomBitmap(homeBottomBitmap);
        skinManager.setLeftBitmap(leftbitmap);
        skinManager.setToolbarHeight(toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(this));
        skinManager.setFragmentTopBitmap(fragmentTopBitmap);
        // Alpha keeps the same +50 offset used for the preview. For example, seek progress 30
        // saves an alpha of 80.
        Skin skin = skinManager.getImageSkin((alphaSeekBar.getProgress() + 50),blurrySeekBar.getProgress(),imagePath);
        skinManager.changeToSkin(skin);

        // The decoded original is released only after every derived bitmap has been built from
        // bgBitmap.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop from MultiImageSelectActivity is handled. A cancelled pick leaves
        // imagePath and the preview unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == MultiImageSelectActivity.IMAGE_CROP) {
            isReplace = true;
            imagePath = data.getStringExtra("outPath");
            Log.v("===skinImage====",imagePath);
            // The crop is only previewed in the fragment at the current alpha and blur. Nothing
            // reaches SkinManager until "use" runs setPrimaryImage.
            homeSmallFragment.replaceImage(imagePath,alphaSeekBar.getProgress() + 50,blurrySeekBar.getProgress());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_image);
        initView();
        imagePath = this.getIntent().getStringExtra("imagePath");

        ToolbarUtils.setStatusBar(this);
        LinearLayout.LayoutParams toolbarParams = (LinearLayout.LayoutParams) toolbarLayout.getLayoutParams();
        toolbarParams.setMargins(0,ToolbarUtils.getStatusBarHeight(this),0,0);
        toolbarLayout.setLayoutParams(toolbarParams);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        uesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AliPayCommonConfig.a.a(this) returns true, applying goes through a
                // PayDialog and only a paySuccess callback continues with the same apply logic as
                // the else branch.
                if (AliPayCommonConfig.a.a(SkinImageActivity.this)) {
                    PayDialog payDialog = new PayDialog(SkinImageActivity.this, R.style.dialog, new PayDialog.OnBuyListener() {
                        @Override
                        public void onBuyClick(Dialog dialog) {
                            AliPayCommonConfig.a.a("lifetime", SkinImageActivity.this, new PayCallBack() {
                                @Override
                                public void payFailure(String s) {
                                    Toast.makeText(SkinImageActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void paySuccess() {
                                    Toast.makeText(SkinImageActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
                                    // isUpdate is set before the work starts, so a repeated
                                    // success callback or tap only toasts instead of rebuilding
                                    // bitmaps twice.
                                    if (!isUpdate) {
                                        isUpdate = true;
                                        // With no change from the current skin there is nothing to
                                        // rebuild, so the screen just closes.
                                        if (isReplace) {
                                            setPrimaryImage();
                                        }else {
                                            finish();
                                        }
                                    }else {
                                        Toast.makeText(SkinImageActivity.this,"正在更换皮肤请稍后...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                    // The window animation is set before show() so it applies to the dialog's
                    // first appearance.
                    payDialog.getWindow().setWindowAnimations(R.style.todayDialogAnim);
                    payDialog.show();
                }else {
                    // Same guard as the paid path: the first tap applies or closes, and later taps
                    // only toast.
                    if (!isUpdate) {
                        isUpdate = true;
                        if (isReplace) {
                            setPrimaryImage();
                        }else {
                            finish();
                        }
                    }else {
                        Toast.makeText(SkinImageActivity.this,"正在更换皮肤请稍后...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count. The setProgress call in onSkinChanged also fires this
                // listener, and must neither mark isReplace nor push a preview.
                if (fromUser) {
                    isReplace = true;
                    // The bar's progress maps to alpha with a +50 offset. For example, progress 0
                    // previews at alpha 50 and progress 70 at alpha 120.
                    homeSmallFragment.setBgAlpha(progress + 50);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        blurrySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Blur is previewed only when the thumb is released, not on each progress tick. A
                // programmatic setProgress does not reach this callback, so it never sets
                // isReplace.
                isReplace = true;
                homeSmallFragment.setBgBlurry(seekBar.getProgress());
            }
        });

        replaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Above LOLLIPOP, storage access is checked at runtime. Only
                // WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are requested
                // together.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    int permission = ActivityCompat.checkSelfPermission(SkinImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // The picker is not opened here. onRequestPermissionsResult opens it if
                        // every requested permission comes back granted.
                        ActivityCompat.requestPermissions(SkinImageActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    } else {
                        Intent intent = new Intent(SkinImageActivity.this, MultiImageSelectActivity.class);
                        intent.putExtra("skinActivity", false);
                        startActivityForResult(intent,MultiImageSelectActivity.IMAGE_CROP);
                    }
                }else {
                    Intent intent = new Intent(SkinImageActivity.this, MultiImageSelectActivity.class);
                    intent.putExtra("skinActivity", false);
                    startActivityForResult(intent,MultiImageSelectActivity.IMAGE_CROP);
                }
            }
        });

        onSkinChanged(skinManager.getCurrentSkin());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Requests with other codes are left to the superclass call above.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // A single denial blocks the picker. Empty result arrays, as on an interrupted
            // request, count as not granted.
            boolean isGranted = grantResults.length > 0;
            // Any single denied entry clears isGranted. For example, results {GRANTED, DENIED}
            // lead to the toast, not the picker.
            for (int i = 0;i < permissions.length;i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
            }
            if (isGranted) {
                Intent intent = new Intent(SkinImageActivity.this, MultiImageSelectActivity.class);
                intent.putExtra("skinActivity", false);
                startActivityForResult(intent,MultiImageSelectActivity.IMAGE_CROP);
            }else {
                Toast.makeText(SkinImageActivity.this,"权限申请失败，请手动打开权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Draws the current skin into this screen and seeds the seek bars and fragment preview from
     * it. onCreate calls it once, after all listeners are set.
     */
    public void onSkinChanged(Skin skin) {
        mainBgLayout.setBackgroundColor(skin.getPrimaryColor());
        toolbarLayout.setBackgroundColor(skin.getPrimaryColor());
        switch (skin.getSkinType()) {
            // An image skin is drawn edge to edge, with zero margins, using the bitmaps
            // SkinManager already holds. isReplace stays false, so "use" without changes just
            // closes.
            case IMAGE:
                Glide.with(SkinImageActivity.this).onLowMemory();

                FileUtils.getDiskCacheDir(this);

                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mainBgImage.getLayoutParams();
                imageParams.setMargins(0,0,0,0);
                mainBgImage.setLayoutParams(imageParams);
                // The overlay is black with the skin's alpha as its alpha channel, so the stored
                // alpha darkens the background.
                skinImageBgAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor("#000000"), skin.getImagePrimaryAlpha()));
                skinImageBgAlphaView.setVisibility(View.VISIBLE);

                skinImageTopAlphaView.setVisibility(View.VISIBLE);
                mainBgImage.setImageBitmap(skinManager.getDrawable());
                RelativeLayout.LayoutParams topImageParams = (RelativeLayout.LayoutParams) skinImageTopImage.getLayoutParams();
                topImageParams.height = skinManager.getToolbarHeight();
                skinImageTopImage.setLayoutParams(topImageParams);
                // The top overlay reuses the top image's params, so both get the
                // toolbar-plus-status-bar height from SkinManager.
                skinImageTopAlphaView.setLayoutParams(topImageParams);

                if (skinManager.getTopBitmap() != null) {
                    skinImageTopImage.setImageBitmap(skinManager.getTopBitmap());
                }

                // This inverts the +50 offset. For example, a saved alpha of 120 puts the bar at
                // 70.
                alphaSeekBar.setProgress(skin.getImagePrimaryAlpha() - 50);
                blurrySeekBar.setProgress(skin.getImagePrimaryBlurry());
                homeSmallFragment.initImage(imagePath,skin.getImagePrimaryAlpha(),skin.getImagePrimaryBlurry());
                replaceBtn.setTextColor(Color.parseColor("#dddddd"));
                replaceDrawable.setStroke(2,Color.parseColor("#cccccc"));
                break;
            case COLOR:
                // A colour skin has no image bitmaps yet, so "use" must always build them from
                // imagePath.
                isReplace = true;
                RelativeLayout.LayoutParams colorParams = (RelativeLayout.LayoutParams) mainBgImage.getLayoutParams();
                // For non-image skins the background starts below the status bar, instead of at
                // zero margin as in the image case.
                colorParams.setMargins(0,ToolbarUtils.getStatusBarHeight(this),0,0);
                mainBgImage.setLayoutParams(colorParams);
                mainBgImage.setImageResource(0);
                mainBgImage.setBackgroundColor(Color.parseColor("#ffffffff"));
                // The preview uses the seek bars' layout defaults, since a colour skin carries no
                // image alpha or blur.
                homeSmallFragment.initImage(imagePath,alphaSeekBar.getProgress() + 50,blurrySeekBar.getProgress());
                Glide.with(SkinImageActivity.this).onLowMemory();
                replaceBtn.setTextColor(Color.parseColor("#222222"));
                replaceDrawable.setStroke(2,Color.parseColor("#333333"));
                skinImageBgAlphaView.setVisibility(View.GONE);
                skinImageTopAlphaView.setVisibility(View.GONE);
                break;
            case DEFAULT:
                // As with a colour skin, isReplace is forced so "use" always builds the image
                // skin.
                isReplace = true;
                RelativeLayout.LayoutParams defaultParams = (RelativeLayout.LayoutParams) mainBgImage.getLayoutParams();
                defaultParams.setMargins(0,ToolbarUtils.getStatusBarHeight(this),0,0);
                mainBgImage.setLayoutParams(defaultParams);
                mainBgImage.setImageResource(R.drawable.bg_width);
                homeSmallFragment.initImage(imagePath,alphaSeekBar.getProgress() + 50,blurrySeekBar.getProgress());
                Glide.with(SkinImageActivity.this).onLowMemory();
                replaceBtn.setTextColor(Color.parseColor("#222222"));
                replaceDrawable.setStroke(2,Color.parseColor("#333333"));
                skinImageBgAlphaView.setVisibility(View.GONE);
                skinImageTopAlphaView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
