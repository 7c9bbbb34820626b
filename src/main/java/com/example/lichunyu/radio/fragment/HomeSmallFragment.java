/*
 * Shows a compact home screen whose toolbar, text strip, bottom bar, divider and non-scrolling
 * list of country radios take one skin color, or a blurred, darkened picture for image
 * backgrounds. onActivityCreated finds the views through the activity, builds the list and then
 * applies the current skin with onSkinChanged, which has no null checks and so must come after.
 * replaceColor, replaceImage and setBgAlpha change the look afterwards, while initImage polls once
 * a second until the views and adapter exist. bgBitmap holds the decoded picture that setBgBlurry
 * draws; each loader recycles the old one first, and onDestroy recycles the last.
 */
package com.example.lichunyu.radio.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.adapter.HomeSmallRecyclerAdapter;
import com.example.lichunyu.radio.bean.RadioManager;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.utils.ColorUtils;
import com.example.lichunyu.radio.utils.FileUtils;

import jp.wasabeef.blurry.Blurry;

public class HomeSmallFragment extends Fragment {
    private ImageView smallLeftImage;
    private ImageView smallSeach;
    private ImageView smallRate;
    private ImageView homeSmallAlphaImage;
    private ImageView homeSmallBgImage;

    private RadioManager radioManager = RadioManager.getInstance();
    private RecyclerView homeSmallRecycler;
    private HomeSmallRecyclerAdapter recyclerAdapter;

    private ImageView smallPlayBgImage;
    private ImageView smallFavorite;
    private ImageView smallPlayImage;
    private ImageView smallNext;

    private RelativeLayout toolBarLayout;
    private LinearLayout textLayout;
    private RelativeLayout bottomLayout;
    private View dividLine;

    /**
     * Zero until onSkinChanged sets it from the skin.
     */
    private int currentColor;
    private SkinManager skinManager = SkinManager.getInstance();

    /**
     * Timer from the latest initImage call, cancelled in onDestroy if it is still polling.
     */
    private CountDownTimer countTimer;

    /**
     * Finds views through the activity, so the fragment layout must be attached. Every icon is
     * tinted white, and SRC_ATOP keeps its shape.
     */
    private void initView() {
        toolBarLayout = getActivity().findViewById(R.id.smallToolBar);
        textLayout = getActivity().findViewById(R.id.smallTextLayout);
        bottomLayout = getActivity().findViewById(R.id.smallBottomLayout);
        dividLine = getActivity().findViewById(R.id.smallDividLine);
        homeSmallAlphaImage = getActivity().findViewById(R.id.homeSmallAlphaImage);
        homeSmallBgImage = getActivity().findViewById(R.id.homeSmallBgImage);
        smallLeftImage = getActivity().findViewById(R.id.smallLeftImage);
        smallSeach = getActivity().findViewById(R.id.smallSeachImage);
        smallRate = getActivity().findViewById(R.id.smallRateImage);
        smallPlayBgImage = getActivity().findViewById(R.id.smallPlayBgImage);
        smallFavorite = getActivity().findViewById(R.id.smallFavorite);
        smallPlayImage = getActivity().findViewById(R.id.smallPlayImage);
        smallNext = getActivity().findViewById(R.id.smallNext);
        smallLeftImage.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        smallSeach.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        smallRate.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        smallPlayBgImage.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        smallFavorite.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        smallPlayImage.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        smallNext.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * directPath is the image file given to FileUtils.compressImage, alpha is the 0 to 255
     * strength of the black overlay, and bgDrawType is the blur choice passed to setBgBlurry.
     */
    public void initImage(String directPath, int alpha, int bgDrawType) {
        // Polls every second until the views and adapter are ready, then applies the image once
        countTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                // The two image views are not checked; initView assigns them together with
                // toolBarLayout, which is checked.
                if (toolBarLayout != null && textLayout != null &&
                        bottomLayout != null && dividLine != null && recyclerAdapter != null) {
                    // Image backgrounds use white at 0x33 alpha, about 20%, over the picture
                    // instead of a solid color.
                    toolBarLayout.setBackgroundColor(Color.parseColor("#33ffffff"));
                    textLayout.setBackgroundColor(Color.parseColor("#33ffffff"));
                    bottomLayout.setBackgroundColor(Color.parseColor("#33ffffff"));
                    int color = ColorUtils.AlphaColor(Color.parseColor("#ffffff"));
                    dividLine.setBackgroundColor(color);
                    // List colors become solid white, white at 0x8A alpha (about 54%) and white at
                    // 0x22 alpha (about 13%).
                    recyclerAdapter.setImageColor(Color.parseColor("#ffffff"),
                            Color.parseColor("#8AFFFFFF"), Color.parseColor("#22ffffff"));

                    if (bgBitmap != null && !bgBitmap.isRecycled()) bgBitmap.recycle();
                    // Decoded to fit the background view's current width and height.
                    bgBitmap = FileUtils.compressImage(directPath, homeSmallBgImage.getWidth(), homeSmallBgImage.getHeight());
                    setBgBlurry(bgDrawType);

                    homeSmallAlphaImage.setBackgroundColor(android.support.v4.graphics.ColorUtils.setAlphaComponent(Color.parseColor("#000000"), alpha));
                    // Cancelling inside onTick stops later ticks. Otherwise the image would be
                    // reloaded every second. The timer cancels itself, as the field may already
                    // hold a later call's timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countTimer.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because the lines below and onSkinChanged use the views it
        // finds.
        initView();
        homeSmallRecycler = getActivity().findViewById(R.id.homeSmallRecycler);
        // The two extra colors are dark translucent shades for the list; initImage swaps them for
        // white ones.
        recyclerAdapter = new HomeSmallRecyclerAdapter(getActivity(), radioManager.getCountryRadios(),
                currentColor, Color.parseColor("#8A010101"), Color.parseColor("#22222222"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        homeSmallRecycler.setLayoutManager(layoutManager);
        homeSmallRecycler.setAdapter(recyclerAdapter);

        int defaultColor = ColorUtils.AlphaColor(currentColor);
        dividLine.setBackgroundColor(defaultColor);

        // Runs last, since it needs every view and the adapter.
        onSkinChanged(skinManager.getCurrentSkin());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_small_frgment, container, false);
        return view;
    }


    @Override
    public void onDestroy() {
        // Releases the bitmap last given to setBgBlurry, and stops a timer still waiting for the
        // views.
        if (bgBitmap != null && !bgBitmap.isRecycled()) bgBitmap.recycle();
        if (countTimer != null) countTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * DEFAULT and IMAGE both use HSV hue 0, saturation 0.8, value 0.8, about RGB (204, 41, 41);
     * only COLOR skins use their own primary color. Any picture on the background view is cleared
     * below, and pictures come only from initImage or replaceImage.
     */
    public void onSkinChanged(Skin skin) {
        switch (skin.getSkinType()) {
            case DEFAULT:
                currentColor = Color.HSVToColor(new float[]{0.0f, 0.8f, 0.8f});
                break;
            case COLOR:
                currentColor = skin.getPrimaryColor();
                break;
            case IMAGE:
                currentColor = Color.HSVToColor(new float[]{0.0f, 0.8f, 0.8f});
                break;
        }

        // No null checks, so calling this before onActivityCreated fails, unlike replaceColor.
        toolBarLayout.setBackgroundColor(currentColor);
        textLayout.setBackgroundColor(currentColor);
        bottomLayout.setBackgroundColor(currentColor);
        // The adapter and the divider were given currentColor before it was set.
        recyclerAdapter.setColor(currentColor);
        dividLine.setBackgroundColor(ColorUtils.AlphaColor(currentColor));
        // The background is the color blended 80% toward white, e.g. (204, 41, 41) becomes about
        // (245, 212, 212).
        homeSmallBgImage.setImageResource(0);
        homeSmallBgImage.setBackgroundColor(android.support.v4.graphics.ColorUtils.blendARGB(currentColor, Color.parseColor("#ffffffff"),
                0.8f));
    }

    /**
     * Same recolor as onSkinChanged for any given color, but does nothing if the views and adapter
     * do not exist yet.
     */
    public void replaceColor(int color) {
        if (toolBarLayout != null && textLayout != null &&
                bottomLayout != null && dividLine != null && recyclerAdapter != null) {
            toolBarLayout.setBackgroundColor(color);
            textLayout.setBackgroundColor(color);
            bottomLayout.setBackgroundColor(color);
            int dividColor = ColorUtils.AlphaColor(color);
            dividLine.setBackgroundColor(dividColor);
            recyclerAdapter.setColor(color);
            homeSmallBgImage.setImageResource(0);
            homeSmallBgImage.setBackgroundColor(android.support.v4.graphics.ColorUtils.blendARGB(color, Color.parseColor("#ffffffff"),
                    0.8f));
        }
    }

    /**
     * Decoded background picture, recycled before each replacement and in onDestroy.
     */
    private Bitmap bgBitmap;

    /**
     * Unlike initImage, this acts at once, so the views must already exist.
     */
    public void replaceImage(String directPath, int alpha, int bgDrawType) {

        if (bgBitmap != null && !bgBitmap.isRecycled()) bgBitmap.recycle();
        bgBitmap = FileUtils.compressImage(directPath, homeSmallBgImage.getWidth(), homeSmallBgImage.getHeight());
        setBgBlurry(bgDrawType);

        homeSmallAlphaImage.setBackgroundColor(android.support.v4.graphics.ColorUtils
                .setAlphaComponent(Color.parseColor("#000000"), alpha));
    }

    /**
     * Changes only the black overlay's alpha; the picture beneath stays.
     */
    public void setBgAlpha(int alpha) {
        homeSmallAlphaImage.setBackgroundColor(android.support.v4.graphics.ColorUtils
                .setAlphaComponent(Color.parseColor("#000000"), alpha));
    }

    /**
     * For bgDrawType 1 to 6, the radius stays 6 and the type is the downsampling factor. A type of
     * 0 gives radius 1 with no downsampling. Any other value becomes the radius with sampling 6,
     * e.g. 3 gives radius 6 and sampling 3, and 10 gives radius 10 and sampling 6.
     */
    public void setBgBlurry(int bgDrawType) {
        // There is no context once the fragment is detached, so nothing is drawn.
        if (getContext() != null) {
            Bitmap bitmap = bgBitmap;
            try {
                if (bitmap != null) {
                    if (bgDrawType > 0 && bgDrawType <= 6) {
                        Blurry.with(getContext())
                                .radius(6).sampling(bgDrawType)
                                .from(bgBitmap).into(homeSmallBgImage);
                    } else if (bgDrawType == 0) {
                        Blurry.with(getContext())
                                .radius(1).sampling(1)
                                .from(bgBitmap).into(homeSmallBgImage);
                    } else {
                        Blurry.with(getContext())
                                .radius(bgDrawType).sampling(6)
                                .from(bgBitmap).into(homeSmallBgImage);
                    }
                }
            } catch (OutOfMemoryError e) {
            }
        }
    }


}
