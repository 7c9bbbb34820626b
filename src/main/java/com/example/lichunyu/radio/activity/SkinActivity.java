/*
 * Runs the skin picker screen: the user can return to the default skin, open a color chooser, or
 * pick an image from storage, and the screen redraws itself to preview whatever skin SkinManager
 * currently holds. onCreate binds the views, registers this activity as a SkinManager.SkinChanger
 * and then calls onSkinChanged once so the current skin is drawn at once; later changes arrive
 * through the same callback until onDestroy unregisters it. onSkinChanged keeps the last applied
 * type, color and image path so it can skip or shorten repeat redraws. For image skins it builds a
 * blurred strip behind the status bar and toolbar, and caches that bitmap and its height in
 * SkinManager. Image selection first checks storage permission, and a granted request result leads
 * to the same image-picker launch.
 */
package com.example.lichunyu.radio.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.ColorUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.signature.StringSignature;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.utils.FileUtils;
import com.example.lichunyu.radio.utils.ToolbarUtils;
import com.example.lichunyu.radio.utils.ViewUtils;
import com.example.lichunyu.radio.view.ShapedImageView;
import com.lafonapps.common.base.BaseActivity;
import com.zhouwei.blurlibrary.EasyBlur;

public class SkinActivity extends BaseActivity implements SkinManager.SkinChanger{
    /**
     * Shared singleton that also holds the blurred top bitmap and toolbar height; onSkinChanged
     * both reads and writes those, so the cache outlives this activity.
     */
    private SkinManager skinManager = SkinManager.getInstance();
    private RelativeLayout skinBgLayout;
    private ImageView skinBgImage;
    private View skinBgAlphaView;
    private ImageView defaultImage;
    private ImageView defaultImageBack;
    private ImageView colorImage;
    private ImageView colorImageBack;
    private RelativeLayout imageSkinBtn;
    private ImageView drawableImage;
    private ImageView drawableImageBack;
    private ImageView skinTopImage;
    private View skinTopAlphaView;
    private RelativeLayout toolbarLayout;
    private ImageButton backBtn;
    private TextView defaultText;
    private TextView colorText;
    private TextView imageText;

    @Override
    public void finish() {
        super.finish();
        // Gives no enter animation to the screen being revealed and plays move_out_left on this
        // one, so every exit path, including the back button, slides the same way.
        overridePendingTransition(0, R.anim.move_out_left);
    }

    private ShapedImageView skinImage;

    private String cacheDir;
    /**
     * Picks the app-specific DCIM folder on external storage when that storage is mounted or built
     * in. Otherwise it uses the internal files directory. The result is null if the chosen
     * directory cannot be obtained, so callers must handle a null path.
     */
    public String getDiskCacheDir(Context context) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if(context.getExternalFilesDir(Environment.DIRECTORY_DCIM) != null){
                cachePath = context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath();
            }

        } else {
            if(context.getCacheDir() != null){
                cachePath = context.getFilesDir().getPath();
            }
        }
        return cachePath;
    }

    /**
     * Last skin state applied to the views. onSkinChanged compares against these to avoid a full
     * redraw when nothing visible changed; all three start unset until the first call from
     * onCreate.
     */
    private Skin.SkinType skinType;
    private int skinCurrentColor;
    private String skinCurrentImagePath;
    /**
     * Label color chosen by the skin-type branch in onSkinChanged and applied to all three option
     * labels after the switch.
     */
    private int textColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);
        ToolbarUtils.setStatusBar(this);
        this.skinBgLayout = findViewById(R.id.skinBgLayout);
        this.skinBgImage = findViewById(R.id.skinBgImage);
        this.skinBgAlphaView = findViewById(R.id.skinBgAlphaView);
        this.skinTopImage = findViewById(R.id.skinTopImage);
        this.skinTopAlphaView = findViewById(R.id.skinTopAlphaView);
        this.toolbarLayout = findViewById(R.id.skin_toolBar);
        this.defaultText = findViewById(R.id.defaultText);
        this.colorText = findViewById(R.id.colorText);
        this.imageText = findViewById(R.id.imageText);
        this.backBtn = findViewById(R.id.skin_backImage);
        // Pushes the toolbar down by the status-bar height so it sits below the status bar; the
        // cast assumes the toolbar's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)toolbarLayout.getLayoutParams();
        layoutParams.setMargins(0, ToolbarUtils.getStatusBarHeight(this), 0, 0);
        toolbarLayout.setLayoutParams(layoutParams);
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageButton defaultSkinBtn = findViewById(R.id.defaultSkinBtn);
        this.defaultImage = findViewById(R.id.defaultSelect);
        this.defaultImageBack = findViewById(R.id.defaultSelectBack);

        ImageButton colorSkinBtn = findViewById(R.id.colorSkinBtn);
        this.colorImage = findViewById(R.id.colorSelect);
        this.colorImageBack = findViewById(R.id.colorSelectBack);

        this.imageSkinBtn = findViewById(R.id.drawableSkinBtn);
        this.skinImage = findViewById(R.id.skinImage);
        this.drawableImage = findViewById(R.id.imageSelect);
        this.drawableImageBack = findViewById(R.id.imageSelectBack);
        this.cacheDir = FileUtils.getDiskCacheDir(this);
        // If a saved skin image exists, show its thumbnail in place of the add-image button;
        // otherwise only the button is shown.
        if(FileUtils.fileIsExists(skinManager.getImagePath())){
            // Decoding as RGB_565 halves memory against ARGB_8888. Keying the Glide cache on the
            // skin's update time makes a replaced image at the same path load fresh instead of
            // reusing the cached bitmap.
            Glide.with(this).load(skinManager.getImagePath()).asBitmap().format(DecodeFormat.PREFER_RGB_565)
                    .signature(new StringSignature(skinManager.getCurrentSkin().getUpdateTime())).into(this.skinImage);
            skinImage.setVisibility(View.VISIBLE);
            imageSkinBtn.setVisibility(View.GONE);
        }else{
            skinImage.setVisibility(View.GONE);
            imageSkinBtn.setVisibility(View.VISIBLE);
        }
        skinImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the thumbnail opens SkinImageActivity with the current image path,
                // sliding in from the top.
                Intent intent = new Intent(SkinActivity.this, SkinImageActivity.class);
                intent.putExtra("imagePath", skinManager.getImagePath());
                startActivity(intent);
                overridePendingTransition(R.anim.move_in_top, R.anim.move_out_top);
            }
        });

        // Registration comes first so no change is missed. The direct call then paints the current
        // skin once, because the listener only fires on later changes.
        skinManager.registSkinChanger(this);
        onSkinChanged(skinManager.getCurrentSkin());
        defaultSkinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No view is touched here; the repaint has to come back through onSkinChanged once
                // the manager switches skins.
                Skin skin = skinManager.getDefaultSkin();
                skinManager.changeToSkin(skin);
            }
        });
        colorSkinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(SkinActivity.this, SkinColorActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.move_in_top, R.anim.move_out_top);
            }
        });
        imageSkinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only API levels above LOLLIPOP (22 and up) check READ_EXTERNAL_STORAGE before
                // opening the picker. If it is missing, both read and write access are requested
                // and the picker is opened from onRequestPermissionsResult instead. Older levels
                // open the picker directly with request code IMAGE_CROP.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                    if (ActivityCompat.checkSelfPermission(SkinActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SkinActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    }else{
                        Intent intent = new Intent(SkinActivity.this, SkinMultiImageSelectActivity.class);
                        intent.putExtra("skinActivity", true);
                        startActivityForResult(intent, SkinMultiImageSelectActivity.IMAGE_CROP);
                    }
                }else {
                    Intent intent = new Intent(SkinActivity.this, SkinMultiImageSelectActivity.class);
                    intent.putExtra("skinActivity", true);
                    startActivityForResult(intent, SkinMultiImageSelectActivity.IMAGE_CROP);
                }

            }
        });
    }

    /**
     * Request code 1 passed to requestPermissions; onRequestPermissionsResult acts only on this
     * same value.
     */
    private int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @Override
    protected void onDestroy() {
        // Unregistering before teardown keeps SkinManager from calling onSkinChanged on an
        // activity whose views are being destroyed.
        skinManager.unregistSkinChanger(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On success this launches the same picker intent as the button, with the same extra and
        // request code. On any denial it shows a short toast asking the user to enable the
        // permission by hand.
        if(requestCode == REQUEST_EXTERNAL_STORAGE){
            // Every returned permission must be granted. An empty result, from an interrupted
            // request, counts as not granted.
            boolean isGranted = grantResults.length > 0;
            for(int i = 0; i < permissions.length; i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    isGranted = false;
                }
            }
            if(isGranted){
                Intent intent = new Intent(SkinActivity.this, SkinMultiImageSelectActivity.class);
                intent.putExtra("skinActivity", true);
                startActivityForResult(intent, SkinMultiImageSelectActivity.IMAGE_CROP);
            }
            else{
                Toast.makeText(this, "权限申请失败，请手动打开权限", Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("===skinActivity===", "onResume");
    }

    @Override
    public void onSkinChanged(Skin skin) {
        // The comparison uses the manager's current skin, not the argument. On the first call the
        // stored type is still null, so this branch is skipped and a full redraw follows. A
        // same-type COLOR skin with an unchanged primary color returns here and redraws nothing.
        if(this.skinType == skinManager.getCurrentSkin().getSkinType()){
            if(this.skinType == Skin.SkinType.COLOR){
                if(this.skinCurrentColor == skinManager.getCurrentSkin().getPrimaryColor()){
                    return;
                }
            }else if(this.skinType == Skin.SkinType.IMAGE){
                // A same-type IMAGE change with a recorded path only swaps the bitmaps, the dark
                // overlay and the thumbnail, then returns. The stored path is not updated on this
                // route, and layout and label colors stay as they were.
                if(this.skinCurrentImagePath != null){
                    skinBgImage.setImageBitmap(skinManager.getDrawable());
                    skinTopImage.setImageBitmap(skinManager.getTopBitmap());
                    this.skinBgAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor("#000000"), skin.getImagePrimaryAlpha()));
                    Glide.with(this).load(skinManager.getImagePath()).asBitmap().format(DecodeFormat.PREFER_RGB_565)
                            .signature(new StringSignature(skinManager.getCurrentSkin().getUpdateTime())).into(this.skinImage);
                    return;
                }

            }
        } else if (skin.getSkinType() == Skin.SkinType.IMAGE) {
            // Reached when the type differs and the new skin is IMAGE: reveal the thumbnail
            // (Glide-cached by update time) and hide the add-image button, but only if the image
            // file exists.
            if(FileUtils.fileIsExists(skinManager.getImagePath())){
                Glide.with(this).load(skinManager.getImagePath()).asBitmap().format(DecodeFormat.PREFER_RGB_565)
                        .signature(new StringSignature(skinManager.getCurrentSkin().getUpdateTime())).into(this.skinImage);
                skinImage.setVisibility(View.VISIBLE);
                imageSkinBtn.setVisibility(View.GONE);
            }
        }
        // Record the new state before the views change, so the next callback can compare against
        // it.
        this.skinType = skin.getSkinType();
        this.skinCurrentColor = skin.getPrimaryColor();
        this.skinCurrentImagePath = skin.getImagePath();
        this.skinBgLayout.setBackgroundColor(skin.getPrimaryColor());
        this.toolbarLayout.setBackgroundColor(skin.getPrimaryColor());
        Drawable backDrawable = backBtn.getDrawable();
        switch (skin.getSkinType()){
            case DEFAULT:
                // The DEFAULT and COLOR branches keep the background image below the status bar;
                // the cast assumes the background image's parent is a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.skinBgImage.getLayoutParams();
                layoutParams.setMargins(0, ToolbarUtils.getStatusBarHeight(this), 0, 0);
                this.skinBgImage.setLayoutParams(layoutParams);
                this.skinBgImage.setImageResource(R.drawable.home_bg);
                this.skinBgAlphaView.setVisibility(View.GONE);
                this.skinTopImage.setVisibility(View.GONE);
                this.skinTopAlphaView.setVisibility(View.GONE);
                this.defaultImage.setVisibility(View.VISIBLE);
                this.defaultImageBack.setVisibility(View.VISIBLE);
                this.colorImage.setVisibility(View.GONE);
                this.colorImageBack.setVisibility(View.GONE);
                this.drawableImage.setVisibility(View.GONE);
                this.drawableImageBack.setVisibility(View.GONE);
                textColor = Color.parseColor("#ffffff");
                // Default skin tints the back icon a pale lavender, argb(255, 200, 201, 235),
                // while the labels stay white.
                backDrawable.setColorFilter(Color.argb(255, 200, 201, 235), PorterDuff.Mode.SRC_ATOP);
                break;
            case COLOR:
                layoutParams = (RelativeLayout.LayoutParams)this.skinBgImage.getLayoutParams();
                layoutParams.setMargins(0, ToolbarUtils.getStatusBarHeight(this), 0, 0);
                this.skinBgImage.setLayoutParams(layoutParams);
                // Clears any leftover image so the tinted background color shows through.
                this.skinBgImage.setImageResource(0);
                // Mixes 80% white into the primary color. For example, pure red 0xFFFF0000 gives
                // red 255, green 0×0.2+255×0.8=204 and blue 204, so 0xFFFFCCCC, a pale pink.
                this.skinBgImage.setBackgroundColor(ColorUtils.blendARGB(skin.getPrimaryColor(), Color.parseColor("#ffffffff"), 0.8f));
                this.skinBgAlphaView.setVisibility(View.GONE);
                this.skinTopImage.setVisibility(View.GONE);
                this.skinTopAlphaView.setVisibility(View.GONE);
                this.defaultImage.setVisibility(View.GONE);
                this.defaultImageBack.setVisibility(View.GONE);
                this.colorImage.setVisibility(View.VISIBLE);
                this.colorImageBack.setVisibility(View.VISIBLE);
                // Tints the selected-color marker with the skin's own primary color; labels take
                // the skin's list text color.
                this.colorImageBack.getDrawable().setColorFilter(skin.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
                this.drawableImage.setVisibility(View.GONE);
                this.drawableImageBack.setVisibility(View.GONE);
                textColor = skin.getListTextColor();
                backDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                break;
            case IMAGE:
                layoutParams = (RelativeLayout.LayoutParams)this.skinBgImage.getLayoutParams();
                // Image skins drop the top margin so the picture runs up under the status bar.
                layoutParams.setMargins(0, 0, 0, 0);
                this.skinBgImage.setLayoutParams(layoutParams);
                this.skinBgImage.setImageBitmap(skinManager.getDrawable());
                // Black overlay whose alpha (0–255) comes from the skin, darkening the image so
                // white text stays readable.
                this.skinBgAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor("#000000"), skin.getImagePrimaryAlpha()));
                this.skinBgAlphaView.setVisibility(View.VISIBLE);
                this.skinTopImage.setVisibility(View.VISIBLE);
                this.skinTopAlphaView.setVisibility(View.VISIBLE);

                // The top image is a blurred crop of the skin image, sized to the status bar plus toolbar
                if(skinManager.getTopBitmap() == null){
                    // No cached height means the toolbar may not be measured yet. Posting to its
                    // view queue defers the work until after layout, when getHeight() returns the
                    // real size. The crop height is toolbar plus status bar, and both the blurred
                    // bitmap and that height are then stored in SkinManager.
                    if(skinManager.getToolbarHeight() == 0){
                        toolbarLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)skinTopImage.getLayoutParams();
                                topParams.height = toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(SkinActivity.this);
                                skinTopImage.setLayoutParams(topParams);
                                skinTopAlphaView.setLayoutParams(topParams);

                                Bitmap cropBitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(),
                                        toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(SkinActivity.this));

                                Bitmap topBitmap;
                                // SDK above KITKAT_WATCH (API 21 and up) uses EasyBlur's default
                                // policy, while older devices force FAST_BLUR; both blur with
                                // radius 10.
                                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                                    topBitmap = EasyBlur.with(SkinActivity.this)
                                            .bitmap(cropBitmap)
                                            .radius(10)
                                            .blur();
                                }else{
                                    topBitmap = EasyBlur.with(SkinActivity.this)
                                            .bitmap(cropBitmap)
                                            .radius(10)
                                            .policy(EasyBlur.BlurPolicy.FAST_BLUR)
                                            .blur();
                                }
                                // The crop is only an input to the blur, so it is recycled right
                                // away to free its pixels; only the blurred result is kept.
                                if (!cropBitmap.isRecycled()) {
                                    cropBitmap.recycle();
                                }
                                skinManager.setTopBitmap(topBitmap);
                                // Caching the height lets later calls take the synchronous branch
                                // below without waiting for layout.
                                skinManager.setToolbarHeight(toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(SkinActivity.this));
                                skinTopImage.setImageBitmap(skinManager.getTopBitmap());

                            }
                        });
                    }else{
                        // Height already known: size the strip and overlay, then crop and blur now
                        // without posting.
                        layoutParams = (RelativeLayout.LayoutParams)skinTopImage.getLayoutParams();
                        layoutParams.height = skinManager.getToolbarHeight();
                        skinTopImage.setLayoutParams(layoutParams);
                        skinTopAlphaView.setLayoutParams(layoutParams);

                        Bitmap cropBitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(),
                                skinManager.getToolbarHeight());
                        Bitmap topBitmap;
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH){
                            topBitmap = EasyBlur.with(this)
                                    .bitmap(cropBitmap)
                                    .radius(10)
                                    .blur();
                        }else{
                            topBitmap = EasyBlur.with(this)
                                    .bitmap(cropBitmap)
                                    .radius(10)
                                    .policy(EasyBlur.BlurPolicy.FAST_BLUR)
                                    .blur();
                        }
                        if (!cropBitmap.isRecycled()) {
                            cropBitmap.recycle();
                        }
                        skinManager.setTopBitmap(topBitmap);
                        skinTopImage.setImageBitmap(skinManager.getTopBitmap());
                    }

                }else{
                    // Both the bitmap and its height are cached, so the strip is only resized and
                    // reused with no new crop or blur.
                    layoutParams = (RelativeLayout.LayoutParams)skinTopImage.getLayoutParams();
                    layoutParams.height = skinManager.getToolbarHeight();
                    skinTopImage.setLayoutParams(layoutParams);
                    skinTopAlphaView.setLayoutParams(layoutParams);
                    skinTopImage.setImageBitmap(skinManager.getTopBitmap());
                }
                this.defaultImage.setVisibility(View.GONE);
                this.defaultImageBack.setVisibility(View.GONE);
                this.colorImage.setVisibility(View.GONE);
                this.colorImageBack.setVisibility(View.GONE);
                this.drawableImage.setVisibility(View.VISIBLE);
                this.drawableImageBack.setVisibility(View.VISIBLE);
                textColor = Color.parseColor("#ffffff");
                backDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                break;
        }
        // Applied after every branch so the three option labels always match the chosen skin's
        // text color.
        this.defaultText.setTextColor(textColor);
        this.colorText.setTextColor(textColor);
        this.imageText.setTextColor(textColor);
    }


}
