/*
 * Shows a headset screen whose colors and background images follow the current skin.
 * onActivityCreated finds its views through the host activity, wires the back button and places
 * the toolbar below the status bar. It then calls initSkin, which needs all those fields set. For
 * image skins, initSkin crops and blurs parts of the skin drawable and stores the results and the
 * toolbar height on the SkinManager singleton; a later call finds them there and reuses them
 * instead of redoing the work. onResume and onStop clear and set CurrentPlayInfo's isMainActivity
 * flag.
 */
package com.example.lichunyu.radio.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.CurrentPlayInfo;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.utils.FileUtils;
import com.example.lichunyu.radio.utils.ToolbarUtils;
import com.example.lichunyu.radio.utils.ViewUtils;
import com.zhouwei.blurlibrary.EasyBlur;

public class HeadsetFragment extends Fragment {
    private TextView nextExplainText;
    private TextView lastExplainText;
    private TextView playExplainText;
    private TextView nextText;
    private TextView lastText;
    private TextView playText;

    private RelativeLayout headsetBgLayout;
    private RelativeLayout toolbarLayout;
    private ImageView headsetBgImage;
    private View headsetBgAlphaView;
    private ImageView headsetTopImage;
    private View headsetTopAlphaView;
    private ImageView backImage;

    /**
     * Supplies the current skin and its drawable, and holds the cropped and blurred bitmaps and
     * the measured toolbar height that initSkin checks before making them itself.
     */
    private SkinManager skinManager = SkinManager.getInstance();

    /**
     * Tint for the back icon, picked by the skin branch in initSkin and applied at its end; a skin
     * type with no matching case leaves the earlier value in place.
     */
    private int topImageColor;

    /**
     * Recolors the layout and list text from the skin, then lays out the background for the skin
     * type. No view is null-checked, so the views must already be found, as onActivityCreated
     * does.
     */
    private void initSkin(Skin skin) {
        headsetBgLayout.setBackgroundColor(skin.getPrimaryColor());
        toolbarLayout.setBackgroundColor(skin.getPrimaryColor());
        playText.setTextColor(skin.getListTextColor());
        playExplainText.setTextColor(skin.getListTextColor());
        nextText.setTextColor(skin.getListTextColor());
        nextExplainText.setTextColor(skin.getListTextColor());
        lastText.setTextColor(skin.getListTextColor());
        lastExplainText.setTextColor(skin.getListTextColor());

        switch (skin.getSkinType()) {
            case DEFAULT:
                // Plain skins push the background image down by the status bar height so it starts
                // below the status bar, and hide both dark overlays and the top image.
                RelativeLayout.LayoutParams defaultParams = (RelativeLayout.LayoutParams) headsetBgImage.getLayoutParams();
                defaultParams.setMargins(0, ToolbarUtils.getStatusBarHeight(getActivity()), 0, 0);
                headsetBgImage.setLayoutParams(defaultParams);
                headsetBgImage.setImageResource(R.drawable.home_bg);
                headsetBgAlphaView.setVisibility(View.GONE);
                headsetTopImage.setVisibility(View.GONE);
                headsetTopAlphaView.setVisibility(View.GONE);
                // Opaque light tint for the back icon on the default background; color skins use
                // white instead.
                topImageColor = Color.argb(255, 200, 206, 233);
                Glide.with(getContext()).onLowMemory();
                break;
            case COLOR:
                RelativeLayout.LayoutParams colorParams = (RelativeLayout.LayoutParams) headsetBgImage.getLayoutParams();
                colorParams.setMargins(0, ToolbarUtils.getStatusBarHeight(getActivity()), 0, 0);
                headsetBgImage.setLayoutParams(colorParams);
                headsetBgImage.setImageResource(R.drawable.bg_width);
                headsetBgAlphaView.setVisibility(View.GONE);
                headsetTopImage.setVisibility(View.GONE);
                headsetTopAlphaView.setVisibility(View.GONE);
                topImageColor = Color.parseColor("#ffffffff");
                Glide.with(getContext()).onLowMemory();
                break;
            case IMAGE:
                Glide.with(getContext()).onLowMemory();
                FileUtils.getDiskCacheDir(getContext());

                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) headsetBgImage.getLayoutParams();
                // Image skins drop the top margin so the picture runs up under the status bar.
                imageParams.setMargins(0, 0, 0, 0);
                headsetBgImage.setLayoutParams(imageParams);
                // Black overlay whose alpha comes from the skin, darkening the picture by that
                // much: 0 leaves it clear and 255 is fully black.
                headsetBgAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor("#000000"),
                        skin.getImagePrimaryAlpha()));
                headsetBgAlphaView.setVisibility(View.VISIBLE);

                // The top crop of the skin drawable, ViewUtils.leftHeight tall, is made only when
                // the singleton holds none; otherwise the stored one is shown.
                if (skinManager.getFragmentTopBitmap() == null) {
                    Bitmap bitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), ViewUtils.leftHeight);
                    skinManager.setFragmentTopBitmap(bitmap);
                }

                headsetBgImage.setImageBitmap(skinManager.getFragmentTopBitmap());
                headsetTopAlphaView.setVisibility(View.VISIBLE);
                headsetTopImage.setVisibility(View.VISIBLE);
                topImageColor = Color.parseColor("#ffffffff");

                // Three paths for the blurred strip behind the toolbar and status bar. With
                // nothing stored and the height unknown, it measures after layout. With the height
                // known, it crops and blurs now. With a bitmap stored, it only sizes the views.
                if (skinManager.getTopBitmap() == null) {
                    if (skinManager.getToolbarHeight() == 0) {

                        // The toolbar height is only known once it has been laid out
                        toolbarLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // Strip height is toolbar height plus status bar height, e.g. a
                                // 168 px toolbar under a 72 px status bar gives 240 px; the image
                                // and its overlay share these params.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headsetTopImage.getLayoutParams();
                                params.height = toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(getActivity());
                                headsetTopImage.setLayoutParams(params);
                                headsetTopAlphaView.setLayoutParams(params);

                                // Cropping to the same height keeps the blurred bitmap the size of
                                // the view that shows it.
                                Bitmap topBitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(),
                                        toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(getActivity()));
                                // Above KITKAT_WATCH means API 21 and up. Older devices take the
                                // FAST_BLUR policy path.
                                Bitmap blurBitmap = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH ?
                                        EasyBlur.with(getContext()).bitmap(topBitmap).radius(10).blur() :
                                        EasyBlur.with(getContext()).bitmap(topBitmap).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                                // Only the blurred bitmap is kept, so the crop is recycled here.
                                if (!topBitmap.isRecycled()) topBitmap.recycle();
                                skinManager.setTopBitmap(blurBitmap);
                                // Storing the height lets later initSkin calls take the immediate
                                // branch without waiting for layout.
                                skinManager.setToolbarHeight(toolbarLayout.getHeight() + ToolbarUtils.getStatusBarHeight(getActivity()));

                                headsetTopImage.setImageBitmap(skinManager.getTopBitmap());
                            }
                        });
                    } else {
                        // The height comes from an earlier measurement, so no post is needed.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headsetTopImage.getLayoutParams();
                        params.height = skinManager.getToolbarHeight();
                        headsetTopImage.setLayoutParams(params);
                        headsetTopAlphaView.setLayoutParams(params);

                        Bitmap topBitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(),
                                skinManager.getToolbarHeight());
                        Bitmap blurBitmap = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH ?
                                EasyBlur.with(getContext()).bitmap(topBitmap).radius(10).blur() :
                                EasyBlur.with(getContext()).bitmap(topBitmap).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                        if (!topBitmap.isRecycled()) topBitmap.recycle();
                        // The stored height is reused, so only the bitmap is saved.
                        skinManager.setTopBitmap(blurBitmap);


                        headsetTopImage.setImageBitmap(skinManager.getTopBitmap());
                    }

                } else {
                    // Bitmap and height are both stored, so there is no crop or blur; the views
                    // are sized and the bitmap shown.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headsetTopImage.getLayoutParams();
                    params.height = skinManager.getToolbarHeight();
                    headsetTopImage.setLayoutParams(params);
                    headsetTopAlphaView.setLayoutParams(params);

                    headsetTopImage.setImageBitmap(skinManager.getTopBitmap());
                }
        }

        // SRC_ATOP keeps the icon's shape and replaces its color with topImageColor.
        backImage.getDrawable().setColorFilter(topImageColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity, which works because the fragment's layout is
        // attached by the time onActivityCreated runs.
        headsetBgLayout = getActivity().findViewById(R.id.headsetBgLayout);
        toolbarLayout = getActivity().findViewById(R.id.headsetToolBar);
        headsetBgImage = getActivity().findViewById(R.id.headsetBgImage);
        backImage = getActivity().findViewById(R.id.headsetBackImage);
        headsetBgAlphaView = getActivity().findViewById(R.id.headsetBgAlphaView);
        headsetTopImage = getActivity().findViewById(R.id.headsetTopImage);
        headsetTopAlphaView = getActivity().findViewById(R.id.headsetTopAlphaView);

        playText = getActivity().findViewById(R.id.headsetPlayText);
        playExplainText = getActivity().findViewById(R.id.headsetPlayExplainText);
        nextText = getActivity().findViewById(R.id.headsetNextText);
        nextExplainText = getActivity().findViewById(R.id.headsetNextExplainText);
        lastText = getActivity().findViewById(R.id.headsetLastText);
        lastExplainText = getActivity().findViewById(R.id.headsetLastExplainText);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


        // A listener makes the image clickable, so taps on it are consumed here rather than
        // reaching views behind it.
        headsetBgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The cast needs the toolbar's parent to be a LinearLayout; a top margin of one status bar
        // height keeps the toolbar below the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbarLayout.getLayoutParams();
        params.setMargins(0, ToolbarUtils.getStatusBarHeight(getActivity()), 0, 0);
        toolbarLayout.setLayoutParams(params);

        // Runs last, as initSkin uses every view field assigned above.
        initSkin(skinManager.getCurrentSkin());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.headset_fragment, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // False from resume until onStop restores true, so pausing without stopping leaves it
        // false.
        CurrentPlayInfo.getInstance().isMainActivity = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        CurrentPlayInfo.getInstance().isMainActivity = true;
    }
}
