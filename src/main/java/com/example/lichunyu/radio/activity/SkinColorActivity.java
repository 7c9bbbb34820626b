/*
 * Lets the user pick a color skin from a horizontal list of preset colors or from a custom picker,
 * which is a hue seek bar plus a depth seek bar that both write into the shared hsv array. Colors
 * the user picks are shown at once through the embedded HomeSmallFragment's replaceColor, and the
 * adapter keeps the chosen color. Tapping the use text turns the chosen color, or the current hsv
 * color if the adapter holds none, into a skin through SkinManager and closes the screen. onCreate
 * must run initView first, because every listener and onSkinChanged use the views it finds.
 * onSkinChanged then lays out the screen and resets the picker for the current skin.
 */
package com.example.lichunyu.radio.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.adapter.SkinColorRecyclerAdapter;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.fragment.HomeSmallFragment;
import com.example.lichunyu.radio.utils.FileUtils;
import com.example.lichunyu.radio.utils.ToolbarUtils;
import com.lafonapps.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SkinColorActivity extends BaseActivity {

    private RelativeLayout colorBgLayout;
    private ImageView colorBgImage;
    private View skinColorBgAlphaView;
    private ImageView skinColorTopImage;
    private View skinColorTopAlphaView;
    private TextView backText, useText;
    private RelativeLayout toolbarLayout;

    private RecyclerView selectColorRecycler;
    private SkinColorRecyclerAdapter skinColorRecyclerAdapter;

    private LinearLayout colorBottomLayout;
    private ImageView colorBackImage;
    private SeekBar colorSeekBar, colorDepthSeekBar;

    /**
     * Progress drawable of the depth seek bar, kept so its gradient can be repainted from black to
     * the current hue whenever the hue or the skin changes.
     */
    private GradientDrawable gradientDrawableColor;

    private SkinManager skinManager = SkinManager.getInstance();
    private HomeSmallFragment homeSmallFragment;

    /**
     * True once the user has let go of either seek bar, meaning hsv holds a custom color. A preset
     * tap clears it, and the back image and use text read it to decide whether to store the hsv
     * color in the adapter.
     */
    private boolean isHav = false;

    /**
     * Hue in degrees, then saturation and value in 0..1, filled by the seek bar listeners and by
     * onSkinChanged, and turned into a color with Color.HSVToColor.
     */
    private float[] hsv = new float[3];

    private List<Integer> colorList = new ArrayList<>();

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that it replaces the closing transition: no enter animation
        // for the screen below, and this screen leaves with move_out_top.
        SkinColorActivity.this.overridePendingTransition(0, R.anim.move_out_top);
    }

    private void initView() {
        // The fragment may not be found, so both seek bar listeners check for null before pushing
        // a color to it.
        homeSmallFragment = (HomeSmallFragment) getSupportFragmentManager().findFragmentById(R.id
                .homeSmallFragment);
        colorBgLayout = findViewById(R.id.skinColorBgLayout);
        colorBgImage = findViewById(R.id.skinColorBgImage);
        skinColorBgAlphaView = findViewById(R.id.skinColorAlphaView);
        skinColorTopImage = findViewById(R.id.skinColorTopImage);
        skinColorTopAlphaView = findViewById(R.id.skinColorTopAlphaView);
        toolbarLayout = findViewById(R.id.skinColorToolbar);
        backText = findViewById(R.id.skinColorCancelText);
        useText = findViewById(R.id.skinColorUse);
        selectColorRecycler = findViewById(R.id.selectColorRecycler);
        colorBottomLayout = findViewById(R.id.skinColorBottomLayout);
        colorBackImage = findViewById(R.id.colorBackImage);
        colorSeekBar = findViewById(R.id.colorSeekBar);
        colorDepthSeekBar = findViewById(R.id.colorDepthSeekBar);
        final GradientDrawable gradientDrawable = (GradientDrawable) colorSeekBar
                .getProgressDrawable();
        // Replaces the hue bar's progress colors with the text_colors resource array.
        gradientDrawable.setColors(getResources().getIntArray(R.array.text_colors));
        gradientDrawableColor = (GradientDrawable) colorDepthSeekBar.getProgressDrawable();

        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as hue degrees, so a progress of 200 gives a hue of
                // 200.
                hsv[0] = progress;
                if (fromUser && homeSmallFragment != null) {
                    // Only user drags recolor the fragment. setProgress calls from code still
                    // update hsv and the depth gradient here.
                    homeSmallFragment.replaceColor(Color.HSVToColor(hsv));
                }
                // The depth bar runs from black up to the full current color, so it tracks the hue
                // just chosen.
                int[] colors = new int[]{Color.parseColor("#000000"), Color.HSVToColor(hsv)};
                gradientDrawableColor.setColors(colors);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isHav = true;
            }
        });

        colorDepthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One progress drives both saturation and value, so a progress of 80 gives 0.8 for
                // each and the color deepens toward the full hue as the bar moves right.
                hsv[1] = progress / (float) 100;
                hsv[2] = progress / (float) 100;
                Log.v("===progress==", "" + fromUser);
                if (fromUser && homeSmallFragment != null) {
                    homeSmallFragment.replaceColor(Color.HSVToColor(hsv));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isHav = true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_color);
        initView();
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ToolbarUtils.setStatusBar(SkinColorActivity.this);
        // Pushes the toolbar down by the status bar height so its content starts below the status
        // bar.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbarLayout.getLayoutParams();
        lp.setMargins(0, ToolbarUtils.getStatusBarHeight(SkinColorActivity.this), 0, 0);
        toolbarLayout.setLayoutParams(lp);
        // Copies the skinColorArray resource into colorList, which the adapter shows and preset
        // taps index into.
        for (int color : getResources().getIntArray(R.array.skinColorArray)) {
            colorList.add(color);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SkinColorActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectColorRecycler.setLayoutManager(linearLayoutManager);
        skinColorRecyclerAdapter = new SkinColorRecyclerAdapter(SkinColorActivity.this,
                colorList);
        selectColorRecycler.setAdapter(skinColorRecyclerAdapter);
        skinColorRecyclerAdapter.setOnItemClickListener(new SkinColorRecyclerAdapter
                .OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // A position inside colorList is a preset: it clears isHav so the hsv color won't
                // replace the preset later, and previews the preset color.
                if (position < colorList.size()) {
                    isHav = false;
                    int selectColor = colorList.get(position);
                    homeSmallFragment.replaceColor(selectColor);
                } else {
                    // A position at or past the end of colorList opens the custom picker. A stored
                    // color of 0 counts as none, so then the bars keep their state. Otherwise a
                    // stored color of HSV (200, 0.5, 0.75) sets hue 200 and depth 75, and those
                    // setProgress calls fire the listeners with fromUser false.
                    if (skinColorRecyclerAdapter.getSelectColor() != 0) {
                        float[] hsvTemp = new float[3];
                        Color.colorToHSV(skinColorRecyclerAdapter.getSelectColor(), hsvTemp);
                        colorSeekBar.setProgress(Math.round(hsvTemp[0]));
                        int value = (int) (hsvTemp[2] * 100);
                        colorDepthSeekBar.setProgress(value);
                    }
                    // Swaps the preset list out and the picker panel in, each with its own slide
                    // animation.
                    selectColorRecycler.setVisibility(View.GONE);
                    selectColorRecycler.setAnimation(AnimationUtils.makeOutAnimation
                            (SkinColorActivity.this, false));
                    colorBottomLayout.setVisibility(View.VISIBLE);
                    colorBottomLayout.setAnimation(AnimationUtils.makeInAnimation
                            (SkinColorActivity.this, false));
                }
            }
        });
        colorBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a color the user actually dragged to is stored in the adapter and shown in
                // the list when going back to the presets.
                if (isHav) {
                    skinColorRecyclerAdapter.setSelectColor(Color.HSVToColor(hsv));
                    skinColorRecyclerAdapter.notifyDataSetChanged();
                }
                selectColorRecycler.setVisibility(View.VISIBLE);
                selectColorRecycler.setAnimation(AnimationUtils
                        .makeInAnimation(SkinColorActivity.this, true));
                colorBottomLayout.setVisibility(View.GONE);
                colorBottomLayout.setAnimation(AnimationUtils.makeOutAnimation
                        (SkinColorActivity.this, true));
            }
        });
        useText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHav) {
                    skinColorRecyclerAdapter.setSelectColor(Color.HSVToColor(hsv));
                }

                // 0 means no color is held, for example when nothing was picked, so the current
                // hsv color is used instead.
                int selectColor = skinColorRecyclerAdapter.getSelectColor();
                if (selectColor == 0) {
                    selectColor = Color.HSVToColor(hsv);
                }
                Skin skin = skinManager.getColorSkin(selectColor);
                skinManager.changeToSkin(skin);
                finish();
            }
        });
        // Sets up backgrounds and the picker for the skin in use, after every view and listener is
        // ready.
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
    protected void onResume() {
        super.onResume();
    }

    /**
     * Paints the background layout and toolbar with the skin's primary color, then sets the
     * background image, overlays and picker state for the skin type.
     */
    public void onSkinChanged(Skin skin) {
        colorBgLayout.setBackgroundColor(skin.getPrimaryColor());
        toolbarLayout.setBackgroundColor(skin.getPrimaryColor());
        switch (skin.getSkinType()) {
            case DEFAULT:
                RelativeLayout.LayoutParams defaultParams = (RelativeLayout.LayoutParams) colorBgImage.getLayoutParams();
                defaultParams.setMargins(0, ToolbarUtils.getStatusBarHeight
                        (SkinColorActivity.this), 0, 0);
                colorBgImage.setLayoutParams(defaultParams);
                colorBgImage.setImageResource(R.drawable.bg_width);
                // The hsv values are also set directly, because setProgress only calls the
                // listener when the progress actually changes. The result is hue 0 with saturation
                // and value of 0.8.
                colorSeekBar.setProgress(0);
                hsv[0] = 0;
                colorDepthSeekBar.setProgress(80);
                hsv[1] = 0.8f;
                hsv[2] = 0.8f;
                int[] colors = new int[]{Color.parseColor("#000000"), Color.HSVToColor(hsv)};
                gradientDrawableColor.setColors(colors);
                Glide.with(this).onLowMemory();
                skinColorBgAlphaView.setVisibility(View.GONE);
                skinColorTopAlphaView.setVisibility(View.GONE);
                break;
            case COLOR:
                Glide.with(this).onLowMemory();
                RelativeLayout.LayoutParams colorParams = (RelativeLayout.LayoutParams) colorBgImage
                        .getLayoutParams();
                colorParams.setMargins(0, ToolbarUtils.getStatusBarHeight
                        (SkinColorActivity.this), 0, 0);
                colorBgImage.setLayoutParams(colorParams);
                colorBgImage.setImageResource(0);
                colorBgImage.setBackgroundColor(Color.parseColor("#ffffffff"));
                // Seeds hsv and both bars from the primary color. For HSV (120, 0.6, 0.9) the hue
                // bar goes to 120 and the depth bar to 90, and the depth listener then sets both
                // saturation and value in hsv to 0.9.
                Color.colorToHSV(skin.getPrimaryColor(), hsv);
                colorSeekBar.setProgress(Math.round(hsv[0]));
                int value = (int) (hsv[2] * 100);
                colorDepthSeekBar.setProgress(value);
                // A separate array keeps the primary color's hue at full saturation and value, so
                // the depth gradient ends at the pure hue, for example HSV (120, 1, 1). It is set
                // after the setProgress calls so that it replaces the gradient the hue listener
                // painted.
                float[] hsvTemp = new float[3];
                Color.colorToHSV(skin.getPrimaryColor(), hsvTemp);
                hsvTemp[1] = 1;
                hsvTemp[2] = 1;
                int[] primaryColor = new int[]{Color.parseColor("#000000"), Color.HSVToColor
                        (hsvTemp)};
                gradientDrawableColor.setColors(primaryColor);
                skinColorBgAlphaView.setVisibility(View.GONE);
                skinColorTopAlphaView.setVisibility(View.GONE);
                break;
            case IMAGE:
                Glide.with(this).onLowMemory();
                FileUtils.getDiskCacheDir(this);
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) colorBgImage
                        .getLayoutParams();
                // The image skin fills the screen from the very top with no status bar margin.
                imageParams.setMargins(0, 0, 0, 0);
                colorBgImage.setLayoutParams(imageParams);
                colorBgImage.setImageBitmap(skinManager.getDrawable());
                //加了一层alpha值
                skinColorBgAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor
                        ("#000000"), skin.getImagePrimaryAlpha()));
                skinColorBgAlphaView.setVisibility(View.VISIBLE);
                skinColorTopAlphaView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams topImageParams = (RelativeLayout.LayoutParams) skinColorTopImage.getLayoutParams();
                // The top image and its overlay share one params object, so both get the toolbar
                // height from SkinManager.
                topImageParams.height = skinManager.getToolbarHeight();
                skinColorTopImage.setLayoutParams(topImageParams);
                skinColorTopAlphaView.setLayoutParams(topImageParams);
                if (skinManager.getTopBitmap() != null) {
                    skinColorTopImage.setImageBitmap(skinManager.getTopBitmap());
                }

                // Resets the picker to the same default as the DEFAULT skin, hue 0 with saturation
                // and value of 0.8.
                colorSeekBar.setProgress(0);
                hsv[0] = 0;
                colorDepthSeekBar.setProgress(80);
                hsv[1] = 0.8f;
                hsv[2] = 0.8f;
                int[] primaryColor1 = new int[]{Color.parseColor("#000000"), Color.HSVToColor
                        (hsv)};
                gradientDrawableColor.setColors(primaryColor1);
                break;
            default:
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
