/*
 * Shows the listening-history screen: the total listening time summed from ListeningTimeManager, a
 * list driven by MostOftenAdapter, and a back button, all laid out edge to edge under a
 * transparent status bar. onActivityCreated makes the window draw behind the status bar first. It
 * then looks up the views, pushes the toolbar down by the status bar height, and applies the
 * current skin through onSkinChanged, which needs those view fields to be set already. For image
 * skins, the cropped and blurred bitmaps and the toolbar height are cached in the SkinManager
 * singleton so later calls can reuse them. Between onResume and onStop,
 * CurrentPlayInfo.isMainActivity is false.
 */
package com.example.lichunyu.radio.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.adapter.MostOftenAdapter;
import com.example.lichunyu.radio.bean.CurrentPlayInfo;
import com.example.lichunyu.radio.bean.ListeningTimeManager;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.manager.RadioLinearLayoutManager;
import com.example.lichunyu.radio.utils.ColorUtils;
import com.example.lichunyu.radio.utils.FileUtils;
import com.example.lichunyu.radio.utils.ToolbarUtils;
import com.example.lichunyu.radio.utils.ViewUtils;
import com.zhouwei.blurlibrary.EasyBlur;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * @package com.example.lichunyu.radio.fragment
 */
public class MostOftenFragment extends Fragment {
    private RelativeLayout bgLayout;
    private ImageView bgImage;
    /**
     * Black overlay whose alpha comes from the skin; it is visible only for image skins.
     */
    private View mostOftenBgAlphaView;
    /**
     * In image mode this shows a blurred strip cut from the top of the skin image, sized to the
     * status bar plus toolbar; it is hidden in the other modes.
     */
    private ImageView mostOftenTopImage;
    private RelativeLayout toolbarLayout;
    private View mostOftenTopAlphaView;

    /**
     * Singleton that holds the current skin, the cached bitmaps and the cached toolbar height, so
     * this state outlives the fragment.
     */
    private SkinManager skinManager = SkinManager.getInstance();
    private TextView totalTimeText;

    private RecyclerView mostRecycler;
    private MostOftenAdapter mostOftenAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_most_often, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatusBar();

        // Views are found through the activity rather than the fragment's view, which works only
        // once the fragment's layout is attached to the activity, as it is by onActivityCreated.
        bgLayout = getActivity().findViewById(R.id.mostOftenBgLayout);
        bgImage = getActivity().findViewById(R.id.mostOftenBgImage);
        mostOftenBgAlphaView = getActivity().findViewById(R.id.mostOftenBgAlphaView);
        mostOftenTopImage = getActivity().findViewById(R.id.mostOftenTopImage);
        mostOftenTopAlphaView = getActivity().findViewById(R.id.mostOftenTopAlphaView);

        toolbarLayout = getActivity().findViewById(R.id.mostToolBar);
        totalTimeText = getActivity().findViewById(R.id.mostTotalTime);

        // The cast requires the toolbar's parent to be a LinearLayout; the top margin keeps the
        // toolbar out from under the status bar that setStatusBar let content draw behind.
        LinearLayout.LayoutParams toolbarParams = (LinearLayout.LayoutParams) toolbarLayout.getLayoutParams();
        toolbarParams.setMargins(0, getStatusBarHeight(), 0, 0);
        toolbarLayout.setLayoutParams(toolbarParams);

        // A null map leaves the total at 0, shown as "00:00"; each value is unboxed while summing,
        // so the map must not hold null values.
        Map<Radio, Long> listeningTimes = ListeningTimeManager.getInstance().getListeningTimes();
        long totalTime = 0;
        if (listeningTimes != null){
            Set<Radio> radioSet = listeningTimes.keySet();
            List<Radio> radios = new ArrayList<>(radioSet);
            int radioCount = radios.size();
            if (radios != null || radioCount != 0) {
                for (int i = 0; i < radios.size(); i++) {
                    totalTime += listeningTimes.get(radios.get(i));
                }
            }
        }
        totalTimeText.setText("总收听时长: " + timeString(totalTime));

        mostRecycler = getActivity().findViewById(R.id.mostRecycler);
        RadioLinearLayoutManager radioLinearLayoutManager = new RadioLinearLayoutManager(getContext());
        mostRecycler.setLayoutManager(radioLinearLayoutManager);
        mostOftenAdapter = new MostOftenAdapter(getContext());
        mostRecycler.setAdapter(mostOftenAdapter);

        ImageView back = getActivity().findViewById(R.id.mostBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Must come after every field above is assigned, because onSkinChanged touches those views
        // directly.
        onSkinChanged(skinManager.getCurrentSkin());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimension, so the result is then 0
     * pixels.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * From Lollipop on, makes the status bar transparent and lets content draw under it, and turns
     * off fitsSystemWindows on the content's first child so it does not pad itself back down. On
     * KitKat only a translucent status bar is set; older versions are left unchanged.
     */
    private void setStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            ViewGroup mContentView = getActivity().findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getActivity().getWindow();
            ViewGroup contentView = getActivity().findViewById(Window.ID_ANDROID_CONTENT);
            int statusBarHeight = getStatusBarHeight();
            ViewGroup mContentView = getActivity().findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // If the first content child is exactly as tall as the status bar, it is removed and
            // the next child becomes the one to adjust.
            if (mChildView != null && (mChildView.getLayoutParams() != null)
                    && ((mChildView.getLayoutParams().height == statusBarHeight))) {
                contentView.removeView(mChildView);
                mChildView = contentView.getChildAt(0);
            }
            if (mChildView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                // Undoes a top margin that offset the status bar: for example, with a 75 px margin
                // and a 75 px status bar, the margin becomes 0; smaller margins are left alone.
                if (lp != null && lp.topMargin >= statusBarHeight) {
                    lp.topMargin -= statusBarHeight;
                    mChildView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Recolors this screen for a skin; public so it can be called again when the skin changes, but
     * only after onActivityCreated has set the view fields. The DEFAULT and COLOR modes put the
     * background image below the status bar and hide all overlays, while IMAGE draws the skin
     * image full-bleed with dark and blurred overlays.
     */
    public void onSkinChanged(final Skin skin){
        bgLayout.setBackgroundColor(skin.getPrimaryColor());
        toolbarLayout.setBackgroundColor(skin.getPrimaryColor());
        totalTimeText.setTextColor(ColorUtils.AlphaColor(skin.getListTextColor()));
        switch (skin.getSkinType()){
            case DEFAULT: {
                RelativeLayout.LayoutParams bgImageParams = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
                bgImageParams.setMargins(0, ToolbarUtils.getStatusBarHeight(getActivity()), 0, 0);
                bgImage.setLayoutParams(bgImageParams);
                bgImage.setImageResource(R.drawable.home_bg);
                mostOftenBgAlphaView.setVisibility(View.GONE);
                mostOftenTopImage.setVisibility(View.GONE);
                mostOftenTopAlphaView.setVisibility(View.GONE);
                // Clears Glide's memory caches so bitmaps from an earlier skin can be freed.
                Glide.with(getContext()).onLowMemory();
                break;
            }
            case COLOR:{
                RelativeLayout.LayoutParams bgImageParams = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
                bgImageParams.setMargins(0, ToolbarUtils.getStatusBarHeight(getActivity()), 0, 0);
                bgImage.setLayoutParams(bgImageParams);
                bgImage.setImageResource(0);
                // Mixes 80% white into the primary color. For example, a primary of #FF0000 gives
                // red 255, green 0.2*0 + 0.8*255 = 204 and blue 204, which is #FFCCCC.
                bgImage.setBackgroundColor(android.support.v4.graphics.ColorUtils.blendARGB(skinManager.getCurrentSkin().getPrimaryColor(),
                        Color.parseColor("#ffffffff"), 0.8f));
                mostOftenBgAlphaView.setVisibility(View.GONE);
                mostOftenTopImage.setVisibility(View.GONE);
                mostOftenTopAlphaView.setVisibility(View.GONE);
                Glide.with(getContext()).onLowMemory();
                break;
            }
            case IMAGE:{
                Glide.with(getContext()).onLowMemory();
                FileUtils.getDiskCacheDir(getContext());

                RelativeLayout.LayoutParams bgImageParams = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
                // A zero margin lets the image run under the status bar.
                bgImageParams.setMargins(0, 0, 0, 0);
                bgImage.setLayoutParams(bgImageParams);

                // setAlphaComponent takes an alpha from 0 to 255, so the skin's image alpha sets
                // how dark the black overlay is.
                mostOftenBgAlphaView.setBackgroundColor(android.support.v4.graphics.ColorUtils.setAlphaComponent(Color.parseColor("#000000"),
                        skin.getImagePrimaryAlpha()));
                mostOftenBgAlphaView.setVisibility(View.VISIBLE);

                // The crop to ViewUtils.leftHeight is made once and kept in SkinManager for later
                // calls.
                if (skinManager.getFragmentTopBitmap() == null) {
                    Bitmap bitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), ViewUtils.leftHeight);
                    skinManager.setFragmentTopBitmap(bitmap);
                }
                bgImage.setImageBitmap(skinManager.getFragmentTopBitmap());
                mostOftenTopAlphaView.setVisibility(View.VISIBLE);

                mostOftenTopImage.setVisibility(View.VISIBLE);
                // There are three paths. With no blurred bitmap and no known height, it waits for
                // layout. With a known height, it blurs now. With a cached bitmap, it only sizes
                // the views.
                if (skinManager.getTopBitmap() == null) {
                    if (skinManager.getToolbarHeight() == 0) {
                        // The toolbar height is only known after layout
                        toolbarLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // Both views get the same LayoutParams object, so they stay the
                                // same height. For example, a 56 px toolbar plus a 24 px status
                                // bar makes both 80 px tall.
                                RelativeLayout.LayoutParams topImageParams = (RelativeLayout.LayoutParams) mostOftenTopImage.getLayoutParams();
                                topImageParams.height = toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(getActivity());
                                mostOftenTopImage.setLayoutParams(topImageParams);
                                mostOftenTopAlphaView.setLayoutParams(topImageParams);

                                Bitmap bitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(getActivity()));
                                Bitmap blurredBitmap;
                                // API levels above KITKAT_WATCH start at Lollipop and use the
                                // library's default blur policy; older devices use FAST_BLUR, both
                                // with radius 10.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH){
                                    blurredBitmap = EasyBlur.with(getContext()).bitmap(bitmap).radius(10).blur();
                                } else{
                                    blurredBitmap = EasyBlur.with(getContext()).bitmap(bitmap).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                                }
                                // Only the blurred copy is kept, so the unblurred crop is freed at
                                // once.
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                skinManager.setTopBitmap(blurredBitmap);
                                // Caching the height sends later calls through the branch that
                                // blurs at once, without waiting for layout.
                                skinManager.setToolbarHeight(toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(getActivity()));
                                mostOftenTopImage.setImageBitmap(skinManager.getTopBitmap());
                            }
                        });
                    } else {
                        RelativeLayout.LayoutParams topImageParams = (RelativeLayout.LayoutParams) mostOftenTopImage.getLayoutParams();
                        topImageParams.height = skinManager.getToolbarHeight();
                        mostOftenTopImage.setLayoutParams(topImageParams);
                        mostOftenTopAlphaView.setLayoutParams(topImageParams);

                        Bitmap bitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), skinManager.getToolbarHeight());
                        Bitmap blurredBitmap;
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH){
                            blurredBitmap = EasyBlur.with(getContext()).bitmap(bitmap).radius(10).blur();
                        } else{
                            blurredBitmap = EasyBlur.with(getContext()).bitmap(bitmap).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        skinManager.setTopBitmap(blurredBitmap);
                        mostOftenTopImage.setImageBitmap(skinManager.getTopBitmap());
                    }
                } else {
                    // Both the blurred bitmap and the height are reused from SkinManager, so no
                    // cropping or blurring happens here.
                    RelativeLayout.LayoutParams topImageParams = (RelativeLayout.LayoutParams) mostOftenTopImage.getLayoutParams();
                    topImageParams.height = skinManager.getToolbarHeight();
                    mostOftenTopImage.setLayoutParams(topImageParams);
                    mostOftenTopAlphaView.setLayoutParams(topImageParams);
                    mostOftenTopImage.setImageBitmap(skinManager.getTopBitmap());
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared while this screen is in the foreground and set back to true in onStop.
        CurrentPlayInfo.getInstance().isMainActivity = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        CurrentPlayInfo.getInstance().isMainActivity = true;
    }

    @Override
    public void onDestroyView() {
        // onActivityCreated makes a new adapter, which registers again, when the view is made anew.
        mostOftenAdapter.removePlayListener();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Formats a duration in milliseconds. For example, 3,725,000 ms is 3725 s, which gives 62
     * minutes, then 1 hour and 2 minutes, and 5 seconds, so "01:02:05". Durations under an hour
     * drop the hour field, so 125,000 ms gives "02:05".
     */
    public String timeString(float time){
        time /= 1000;
        // The cast applies before the division, so the seconds are truncated to a whole number
        // first.
        int minute = (int) time / 60;
        int hour;
        if (minute >= 60){
            hour = minute / 60;
            minute %= 60;
        } else{
            hour = 0;
        }
        // Seconds come from the total seconds, not from the minutes, so this holds whether or not
        // hours were split off.
        int second = (int)time % 60;
        if (hour != 0){
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        } else{
            return String.format(Locale.CHINA, "%02d:%02d", minute, second);
        }
    }
}
