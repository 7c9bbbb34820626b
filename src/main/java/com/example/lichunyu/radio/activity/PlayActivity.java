/*
 * Shows the radio station that is currently playing, with playback controls, a favorite toggle, a
 * sleep-timer countdown and sharing, all styled by the active skin. onCreate inflates the layout,
 * restores the play and favorite state, and registers the activity with the Player and
 * RadioManager singletons; onDestroy removes those same registrations. onStart runs onSkinChanged,
 * which sets the shared color fields (iconImageColor, textColor and others). Later Player
 * callbacks read those fields when they swap and re-tint icons. Playback itself is driven by the
 * Player, and this screen only updates its views when Player callbacks arrive.
 */
package com.example.lichunyu.radio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.dialog.TimingDialog;
import com.example.lichunyu.radio.utils.FileUtils;
import com.example.lichunyu.radio.utils.ToolbarUtils;
import com.example.lichunyu.radio.utils.ViewUtils;
import com.lafonapps.alipaycommon.base.AliPayCommonConfig;
import com.lafonapps.common.base.BaseActivity;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhouwei.blurlibrary.EasyBlur;

public class PlayActivity extends BaseActivity implements Player.CountDownListener, Player.PlayListener {

    /**
     * Singletons fetched once, when the activity is constructed. Listeners are added to the player
     * and radioManager in onCreate and removed from them in onDestroy.
     */
    private RadioManager radioManager = RadioManager.getInstance();
    private Player player = Player.getInstance();
    private SkinManager skinManager = SkinManager.getInstance();
    private RelativeLayout playBgLayout;
    private ImageView playBgImage;
    private View playBgAlphaView;
    private ImageView playTopImage;
    private View playTopAlphaView;
    private RelativeLayout toolbarLayout;
    private ImageButton backImage;
    private ImageButton shareImage;
    private TextView playFMText;
    private RelativeLayout timeLayout;
    private TextView timeText;
    private TextView topText;
    private TextView centerText;
    private ImageView centerImage;
    private ImageButton playTimeImage;
    private ImageButton playLastImage;
    private ImageButton playBtn;
    private ImageButton playNextImage;
    private ImageButton collectionBtn;
    private ImageView timeImage;

    /**
     * Hidden in onCreate and shown by onPrepareBegin. onPlayBegin and onError hide it again.
     */
    private AVLoadingIndicatorView playLoad;
    /**
     * The play_animation background of centerImage. It is started when playback begins and stopped
     * on pause or error.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. Until then
     * every view field stays null.
     */
    private void initView() {
        playBgLayout = findViewById(R.id.playBgLayout);
        playBgImage = findViewById(R.id.playBgImage);
        playBgAlphaView = findViewById(R.id.playBgAlphaView);
        playTopImage = findViewById(R.id.playTopImage);
        playTopAlphaView = findViewById(R.id.playTopAlphaView);
        toolbarLayout = findViewById(R.id.play_toolBar);
        backImage = findViewById(R.id.play_backImage);
        shareImage = findViewById(R.id.playShareImage);
        playFMText = findViewById(R.id.playFMText);
        timeLayout = findViewById(R.id.timeLayout);
        timeText = findViewById(R.id.timeText);
        playBtn = findViewById(R.id.play_Btn);
        collectionBtn = findViewById(R.id.collectionBtn);
        topText = findViewById(R.id.play_topText);
        centerText = findViewById(R.id.play_centerText);
        centerImage = findViewById(R.id.play_centerImage);
        playTimeImage = findViewById(R.id.playTimeImage);
        playLastImage = findViewById(R.id.playLastImage);
        playNextImage = findViewById(R.id.playNextImage);
        timeImage = findViewById(R.id.timeImage);
        playLoad = findViewById(R.id.playLoad);
    }

    /**
     * Formats whole seconds as HH:MM:SS. For example, 3725 gives "01:02:05". Hours do not wrap at
     * 24, and 100 hours or more prints three hour digits.
     */
    public static String  secondsToHMS(int seconds)
    {
        int h=seconds/3600;
        // seconds%3600 strips whole hours before /60, so 3725 leaves 125, which gives 2 minutes.
        int m=seconds%3600/60;
        int s=seconds%60;
        String hh=String.valueOf(h);
        // Single digits get a leading zero so each field is at least two characters wide.
        if(h<10)
            hh="0"+hh;
        String mm=String.valueOf(m);
        if(m<10)
            mm="0"+mm;
        String ss=String.valueOf(s);
        if(s<10)
            ss="0"+ss;
        return hh+":"+mm+":"+ss;

    }

    /**
     * Toggles whether the playing radio is a favorite, using contains on the favorites list, so it
     * depends on how Radio defines equality. On a non-default skin the selected icon is set
     * directly; on the default skin it is loaded through Glide.
     */
    public void collectionClick(View view) {
        if (radioManager.getFavoriteRadios().contains(radioManager.getPlayingRadio())) {
            if (collectionBtn != null) {
                // Cancels any pending Glide load into this button, so a late load cannot overwrite
                // the plain icon set next.
                Glide.clear(collectionBtn);
                collectionBtn.setImageResource(R.drawable.three_icon_collection);
            }
            radioManager.removeFromFavorite(radioManager.getPlayingRadio());
        } else {
            if (collectionBtn != null) {
                if (skinManager.getCurrentSkin().getSkinType() != Skin.SkinType.DEFAULT)
                    collectionBtn.setImageResource(skinManager.getCurrentSkin().getHomeFavortSelectImage());
                else {
                    if (this != null) {
                        Glide.with(this).load(skinManager.getCurrentSkin().getHomeFavortSelectImage()).into(collectionBtn);

                    }
                }
            }
            radioManager.addToFavorite(radioManager.getPlayingRadio());
        }
        // setImageResource replaces the drawable and so drops the earlier tint. The new icon is
        // tinted again here.
        if (skinManager.getCurrentSkin().getSkinType() != Skin.SkinType.DEFAULT) {
            collectionBtn.getDrawable().setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish(): the closing screen slides out with move_out_top, and 0
        // means the screen underneath has no enter animation.
        overridePendingTransition(0, R.anim.move_out_top);
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up once and cached in bannerViewContainer for later calls.
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner_view_container_play);
        }
        return bannerViewContainer;
    }

    private LinearLayout bannerViewContainer;

    @Override
    protected boolean shouldShowBannerView() {
        // No banner when AliPayCommonConfig.a.a(this) returns true; otherwise the base class
        // decides.
        return AliPayCommonConfig.a.a(this) ? false : super.shouldShowBannerView();
    }

    public void lastClick(View view) {
        // RadioManager picks the neighboring station. The titles, loader and icons change later,
        // through onPrepareBegin and onPlayBegin, not here.
        Radio lastRadio = radioManager.getPreviousRadio();
        player.play(lastRadio);
    }

    public void nextClick(View view) {
        Radio nextRadio = radioManager.getNextRadio();
        player.play(nextRadio);
    }

    @Override
    public void onCancel(Player player) {
        // A cancelled sleep timer hides the countdown row and clears its text.
        timeLayout.setVisibility(View.GONE);
        timeText.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        initView();

        // The loading indicator starts out hidden; onPrepareBegin makes it visible.
        playLoad.smoothToShow();
        playLoad.setVisibility(View.GONE);
        ToolbarUtils.setStatusBar(this);
        // The cast requires the toolbar's parent to be a LinearLayout. The top margin equals the
        // status bar height, so the toolbar sits just below the status bar.
        LinearLayout.LayoutParams toolbarParams = (LinearLayout.LayoutParams) toolbarLayout.getLayoutParams();
        toolbarParams.setMargins(0, ToolbarUtils.getStatusBarHeight(this), 0, 0);
        toolbarLayout.setLayoutParams(toolbarParams);
        // If the playing radio is already a favorite, the selected icon is shown; otherwise the
        // layout's default icon stays.
        if (radioManager.getFavoriteRadios().contains(radioManager.getPlayingRadio())) {
            if (collectionBtn != null) {
                if (skinManager.getCurrentSkin().getSkinType() != Skin.SkinType.DEFAULT) {
                    collectionBtn.setImageResource(skinManager.getCurrentSkin().getHomeFavortSelectImage());
                    collectionBtn.getDrawable().setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
                } else {
                    if (this != null) {
                        Glide.with(this).load(skinManager.getCurrentSkin().getHomeFavortSelectImage()).into(collectionBtn);
                    }
                }
            }
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PlayActivity.this.finish();

            }
        });
        // The background must be set before getBackground is cast to AnimationDrawable.
        centerImage.setBackgroundResource(R.drawable.play_animation);
        animationDrawable = (AnimationDrawable) centerImage.getBackground();
        // Only COLOR skins tint the animation frames with the primary color; other skins clear any
        // earlier filter.
        if (skinManager.getCurrentSkin().getSkinType() == Skin.SkinType.COLOR) {
            animationDrawable.setColorFilter(skinManager.getCurrentSkin().getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            animationDrawable.clearColorFilter();
        }
        // Registered on the singleton player and removed in onDestroy.
        player.addCountDownListener(this);
        player.addPlayListener(this);
        // Restores the playing look when the screen opens while audio is already running. On the
        // first create, iconImageColor has not been set yet; onStart's onSkinChanged tints playBtn
        // again afterwards.
        if (player.isPlaying()) {
            if (playBtn != null) {
                playBtn.setImageResource(R.drawable.three_icon_stop);
                Drawable drawable = playBtn.getDrawable();
                drawable.setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
                playBtn.setImageDrawable(drawable);
            }
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
        // Requires getPlayingRadio() to be non-null when the screen opens.
        topText.setText(radioManager.getPlayingRadio().getName());
        centerText.setText(radioManager.getPlayingRadio().getName());
        // The listener is kept in a field so that onDestroy can remove this exact instance. Its
        // dialog is posted with runOnUiThread because views must be created on the main thread.
        radioManager.addRadioManagerListener(radioManagerListener = new RadioManager.RadioManagerListener() {
            @Override
            public void onWriteFile() {
                Log.v("====onWriteFile===", "电台已更新");
                PlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MaterialDialog.Builder(PlayActivity.this)
                                .cancelable(true)
                                .backgroundColor(Color.parseColor("#ffffffff"))
                                .title("电台更新")
                                .titleColor(Color.parseColor("#ff222222"))
                                .content("电台已更新到最新版本，重新打开可更新电台")
                                .contentColor(Color.parseColor("#ff333333"))
                                .show();
                    }
                });
            }
        });
    }

    private RadioManager.RadioManagerListener radioManagerListener;

    @Override
    protected void onDestroy() {
        player.removeCountDownListener(this);
        player.removePlayListener(this);
        radioManager.removeRadioManagerListener(radioManagerListener);
        super.onDestroy();
    }

    @Override
    public void onError(Player player, Radio radio) {
        // A failed stream resets the button to the play icon, stops the animation and hides the
        // loader.
        if (playBtn != null) {
            playBtn.setImageResource(R.drawable.three_icon_play);
            Drawable drawable = playBtn.getDrawable();
            drawable.setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
            playBtn.setImageDrawable(drawable);
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        playLoad.setVisibility(View.GONE);
    }

    @Override
    public void onFinish(Player player, int duration) {
        // When the sleep timer ends, the countdown row is hidden and its text cleared, the same as
        // on cancel.
        timeLayout.setVisibility(View.GONE);
        timeText.setText("");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPause(Player player, Radio radio) {
        // Mirrors onError but leaves the loader as it is.
        if (playBtn != null) {
            playBtn.setImageResource(R.drawable.three_icon_play);
            Drawable drawable = playBtn.getDrawable();
            drawable.setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
            playBtn.setImageDrawable(drawable);
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onPlayBegin(Player player, Radio radio) {
        // Playback has started: the loader is hidden, the stop icon is shown and the animation
        // starts.
        playLoad.setVisibility(View.GONE);
        if (playBtn != null) {
            playBtn.setImageResource(R.drawable.three_icon_stop);
            Drawable drawable = playBtn.getDrawable();
            drawable.setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
            playBtn.setImageDrawable(drawable);
        }
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    @Override
    public void onPlayEnd(Player player, Radio radio) {

    }

    @Override
    public void onPlaying(Player player, Radio radio) {

    }

    @Override
    public void onPrepareBegin(Player player, Radio radio) {
        // Titles come from player.getPlayingRadio(), but the favorite check uses the radio
        // argument.
        topText.setText(player.getPlayingRadio().getName());
        centerText.setText(player.getPlayingRadio().getName());
        playLoad.setVisibility(View.VISIBLE);
        if (collectionBtn != null) {
            if (radioManager.getFavoriteRadios().contains(radio)) {
                if (skinManager.getCurrentSkin().getSkinType() != Skin.SkinType.DEFAULT) {
                    collectionBtn.setImageResource(skinManager.getCurrentSkin().getHomeFavortSelectImage());

                } else {
                    if (this != null) {
                        Glide.with(this).load(skinManager.getCurrentSkin().getHomeFavortSelectImage()).into(collectionBtn);

                    }
                }
            } else {
                // Glide.clear stops a pending favorite-image load from replacing the plain icon.
                Glide.clear(collectionBtn);
                collectionBtn.setImageResource(R.drawable.three_icon_collection);

            }
            // The icon was just replaced, so it is tinted again for non-default skins.
            if (skinManager.getCurrentSkin().getSkinType() != Skin.SkinType.DEFAULT) {
                collectionBtn.getDrawable().setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
    @Override
    public void onPrepareFinish(Player player, Radio radio) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Colors chosen by onSkinChanged. The player callbacks and collectionClick read iconImageColor
     * whenever they swap an icon.
     */
    private int textColor;
    private int iconImageColor;
    private int timeBgColor;
    private int topImageColor;

    /**
     * Restyles the whole screen for a skin. The switch sets the background and the four color
     * fields for each skin type, and the code after it applies those colors to the shared icons
     * and texts.
     */
    public void onSkinChanged(Skin skin) {

        playBgLayout.setBackgroundColor(skin.getPrimaryColor());
        toolbarLayout.setBackgroundColor(skin.getPrimaryColor());
        switch (skin.getSkinType()) {
            case DEFAULT:
                // DEFAULT and COLOR push the background image below the status bar; IMAGE removes
                // the margin so the picture also fills the area behind it.
                RelativeLayout.LayoutParams defaultParams = (RelativeLayout.LayoutParams) playBgImage.getLayoutParams();
                defaultParams.setMargins(0, ToolbarUtils.getStatusBarHeight(this), 0, 0);
                playBgImage.setLayoutParams(defaultParams);

                playBgImage.setImageResource(R.drawable.home_bg);
                playBgAlphaView.setVisibility(View.GONE);
                playTopImage.setVisibility(View.GONE);
                playTopAlphaView.setVisibility(View.GONE);
                playLoad.setIndicatorColor(Color.parseColor("#ffffffff"));
                // Asks Glide to release its memory caches before the new background is shown.
                Glide.with(this).onLowMemory();
                topImageColor = Color.argb(255, 200, 206, 233);
                iconImageColor = topImageColor;
                textColor = Color.parseColor("#ffeff5ee");
                timeBgColor = Color.rgb(31, 46, 119);
                topText.setTextColor(Color.parseColor("#fff3f5fc"));
                break;
            case COLOR:
                RelativeLayout.LayoutParams colorParams = (RelativeLayout.LayoutParams) playBgImage.getLayoutParams();
                colorParams.setMargins(0, ToolbarUtils.getStatusBarHeight(this), 0, 0);
                playBgImage.setLayoutParams(colorParams);

                playBgImage.setImageResource(0);
                // Mixes 80% white into the primary color. For example, a primary of (255,0,0)
                // gives (255,204,204).
                playBgImage.setBackgroundColor(ColorUtils.blendARGB(skin.getPrimaryColor(),Color.parseColor("#ffffffff"),0.8f));
                playBgAlphaView.setVisibility(View.GONE);
                playTopImage.setVisibility(View.GONE);
                playTopAlphaView.setVisibility(View.GONE);
                playLoad.setIndicatorColor(skin.getPrimaryColor());
                Glide.with(this).onLowMemory();
                topImageColor = Color.parseColor("#ffffffff");
                iconImageColor = skin.getPrimaryColor();
                textColor = skin.getListTextColor();
                timeBgColor = skin.getPrimaryColor();
                topText.setTextColor(Color.parseColor("#ffffffff"));
                collectionBtn.getDrawable().setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
                break;
            case IMAGE:

                Glide.with(this).onLowMemory();
                FileUtils.getDiskCacheDir(this);
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) playBgImage.getLayoutParams();
                imageParams.setMargins(0, 0, 0, 0);
                playBgImage.setLayoutParams(imageParams);
                playBgImage.setImageBitmap(skinManager.getDrawable());
                // Black whose alpha comes from the skin is laid over the image to dim it.
                playBgAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor("#000000"),skin.getImagePrimaryAlpha()));
                playBgAlphaView.setVisibility(View.VISIBLE);
                playTopImage.setVisibility(View.VISIBLE);
                playTopAlphaView.setVisibility(View.VISIBLE);
                // Three paths: with no cached top bitmap and an unknown height, the work waits for
                // layout; with a known height, it crops and blurs now; with a cached bitmap, it
                // reuses it.
                if (skinManager.getTopBitmap() == null) {
                    if (skinManager.getToolbarHeight() == 0) {
                        // Posting defers the work until after layout, when
                        // toolbarLayout.getHeight() returns a measured value.
                        toolbarLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playTopImage.getLayoutParams();
                                // Covers the toolbar plus the status bar, so a 168px toolbar under
                                // a 72px status bar gives 240px.
                                params.height = toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(PlayActivity.this);
                                playTopImage.setLayoutParams(params);
                                playTopAlphaView.setLayoutParams(params);
                                Bitmap cropBitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(PlayActivity.this));
                                // Above API level 20 the default EasyBlur policy is used; older
                                // devices use FAST_BLUR.
                                Bitmap blurbitmap = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH ?
                                        EasyBlur.with(PlayActivity.this).bitmap(cropBitmap).radius(10).blur() :
                                        EasyBlur.with(PlayActivity.this).bitmap(cropBitmap).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                                //回收处理后的图片
                                if (!cropBitmap.isRecycled()) {
                                    cropBitmap.recycle();

                                }
                                // Both values are cached in SkinManager, so later calls take the
                                // cached path or the synchronous path instead of posting.
                                skinManager.setTopBitmap(blurbitmap);
                                skinManager.setToolbarHeight(toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(PlayActivity.this));
                                playTopImage.setImageBitmap(skinManager.getTopBitmap());
                            }
                        });
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playTopImage.getLayoutParams();
                        params.height = skinManager.getToolbarHeight();
                        playTopImage.setLayoutParams(params);
                        playTopAlphaView.setLayoutParams(params);
                        Bitmap cropBitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), skinManager.getToolbarHeight());
                        Bitmap blurbitmap = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH ?
                                EasyBlur.with(this).bitmap(cropBitmap).radius(10).blur() :
                                EasyBlur.with(this).bitmap(cropBitmap).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                        //回收处理后的图片
                        if (!cropBitmap.isRecycled()) {
                            cropBitmap.recycle();

                        }
                        skinManager.setTopBitmap(blurbitmap);
                        playTopImage.setImageBitmap(skinManager.getTopBitmap());
                    }
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playTopImage.getLayoutParams();
                    params.height = skinManager.getToolbarHeight();
                    playTopImage.setLayoutParams(params);
                    playTopAlphaView.setLayoutParams(params);
                    playTopImage.setImageBitmap(skinManager.getTopBitmap());
                }
                playLoad.setIndicatorColor(Color.parseColor("#ffffffff"));
                topImageColor = Color.parseColor("#ffffffff");
                iconImageColor = Color.parseColor("#ffffffff");
                textColor = Color.parseColor("#ffffffff");
                topText.setTextColor(Color.parseColor("#ffffffff"));
                // A translucent black with alpha 0x33, about 20% opacity, behind the countdown.
                timeBgColor = Color.parseColor("#33000000");
                collectionBtn.getDrawable().setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
                break;
        }


        // From here on, every skin type applies its colors the same way: toolbar icons use
        // topImageColor, and playback controls use iconImageColor.
        backImage.getDrawable().setColorFilter(topImageColor, PorterDuff.Mode.SRC_ATOP);
        shareImage.getDrawable().setColorFilter(topImageColor, PorterDuff.Mode.SRC_ATOP);

        playTimeImage.getDrawable().setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
        playLastImage.getDrawable().setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
        playBtn.getDrawable().setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
        playNextImage.getDrawable().setColorFilter(iconImageColor, PorterDuff.Mode.SRC_ATOP);
        // timeImage must hold a GradientDrawable. Two equal colors give a solid fill.
        GradientDrawable gradientDrawable = (GradientDrawable) timeImage.getDrawable();
        gradientDrawable.setColors(new int[]{timeBgColor, timeBgColor});
        timeImage.setBackground(gradientDrawable);
        playFMText.setTextColor(textColor);
        centerText.setTextColor(textColor);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The skin is applied each time the screen becomes visible, so a skin changed elsewhere
        // shows on return.
        onSkinChanged(skinManager.getCurrentSkin());
    }

    @Override
    public void onStart(Player player, int duration) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onTick(Player player, int duration, int currentTime) {
        // Each tick shows the remaining time; for example, 90 seconds shows "00:01:30" followed by
        // the suffix.
        timeLayout.setVisibility(View.VISIBLE);
        timeText.setText(secondsToHMS(currentTime) + "后关闭");
    }

    public void onTimeClick(View view) {
        // The dialog window is anchored to the bottom, has no decor padding, spans the full width
        // and slides in with Animation_Bottom. All of this is set up before show().
        TimingDialog timingDialog = new TimingDialog(this, R.style.TimingDialogTheme);
        Window w = timingDialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.Animation_Bottom);
        w.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = w.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //将属性设置给窗口
        w.setAttributes(lp);
        timingDialog.show();
    }

    public void playClick(View view) {
        // Pausing updates the icon and stops the animation at once. The play path waits for
        // onPrepareBegin and onPlayBegin instead.
        if (player.isPlaying()) {
            if (playBtn != null) {
                playBtn.setImageResource(R.drawable.three_icon_play);
            }
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            player.pause();
        } else {
            player.play(radioManager.getPlayingRadio());
        }
    }

    public void playShareClick(View view) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        // The shared text is a market link built from this app's package name, sent through a
        // system chooser.
        String marketUrl = "market://details?id=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, marketUrl);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.fenxiang_to)));
    }
}
