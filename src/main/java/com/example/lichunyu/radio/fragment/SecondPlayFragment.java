/*
 * Shows the radio stations of one city or country as a list, plays a tapped station, and paints
 * the screen for the current skin. onActivityCreated finds its views in the host activity, reads
 * the "type" and "name" arguments, loads the matching radios from RadioManager, connects the
 * adapter and click handler, and then calls onSkinChanged with the current skin. For image skins,
 * onSkinChanged reuses bitmaps and a toolbar height cached in the shared SkinManager. If they are
 * missing, it builds them once, possibly after the toolbar has been laid out. onResume and onStop
 * switch a flag in CurrentPlayInfo, which other code shares.
 */
package com.example.lichunyu.radio.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.adapter.RadioRecyclerAdapter;
import com.example.lichunyu.radio.bean.CurrentPlayInfo;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.manager.RadioLinearLayoutManager;
import com.example.lichunyu.radio.utils.FileUtils;
import com.example.lichunyu.radio.utils.ToolbarUtils;
import com.example.lichunyu.radio.utils.ViewUtils;
import com.zhouwei.blurlibrary.EasyBlur;

import java.util.ArrayList;
import java.util.List;

public class SecondPlayFragment extends Fragment
{
    /**
     * Both strings come from the fragment arguments in onActivityCreated. The name is shown in the
     * title and used as the lookup key for stations.
     */
    private String nameStr;
    private String typeStr;
    private RelativeLayout mainLayout;
    private ImageView  cityBgImage;
    private View cityBgAlphaView;
    private ImageView cityTopImage;
    private View cityTopAlphaView;
    private RelativeLayout toolbarLayout;
    private ImageButton backImage;
    private RadioRecyclerAdapter radioRecyclerAdapter;
    /**
     * Starts empty but is replaced by the list RadioManager returns, which may be null. The click
     * handler reads this same field.
     */
    private List<Radio> radios=new ArrayList<>();
    /**
     * Looks up the platform's status_bar_height dimension and returns 0 when that resource is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, not this fragment's own view, so the inflated
        // city_layout must already be attached to the activity at this point.
        mainLayout=getActivity().findViewById(R.id.citybgLayout);
        cityBgImage=getActivity().findViewById(R.id.cityBgImage);
        cityBgAlphaView=getActivity().findViewById(R.id.cityBgAlphaView);
        cityTopImage=getActivity().findViewById(R.id.cityTopImage);
        cityTopAlphaView=getActivity().findViewById(R.id.cityTopAlphaView);
        toolbarLayout=getActivity().findViewById(R.id.city_toolBar);
        backImage=getActivity().findViewById(R.id.city_backImage);

        // The cast requires the toolbar's parent to be a LinearLayout. The top margin moves the
        // toolbar below the status bar, for example 24 px down when the status bar is 24 px tall.
        LinearLayout.LayoutParams toolbarLayoutParam=(LinearLayout.LayoutParams)toolbarLayout.getLayoutParams();
        toolbarLayoutParam.setMargins(0,getStatusBarHeight(),0,0);
        toolbarLayout.setLayoutParams(toolbarLayoutParam);
        // getString returns null when a key is missing, so the caller must supply both "type" and
        // "name".
        typeStr=getArguments().getString("type");
        nameStr=getArguments().getString("name");
        TextView textView=getActivity().findViewById(R.id.city_topText);
        textView.setText(nameStr);
        // Only the exact value "city" selects city stations, and any other type is looked up as a
        // country.
        if(typeStr.equals("city"))
        {
            radios=RadioManager.getInstance().getRadios(nameStr);
        }
        else
        {
            radios=RadioManager.getInstance().getCountryRadios(nameStr);
        }
        // With a null list no adapter or click handler is set up, but the back button and skin are
        // still applied below.
        if(radios!=null)
        {
            radioRecyclerAdapter=new RadioRecyclerAdapter(getActivity(),radios,R.layout.radio_item);
            RecyclerView recyclerView = getActivity().findViewById(R.id.city_RecycleView);
            RadioLinearLayoutManager radioLinearLayoutManager=new RadioLinearLayoutManager(getContext());
            recyclerView.setLayoutManager(radioLinearLayoutManager);
            recyclerView.setAdapter(radioRecyclerAdapter);
            radioRecyclerAdapter.setOnItemClickListener(new RadioRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    //只有当选中广播与已经在播放的广播不是同一个时，才会播放，否则不执行任何操作
                    if(radios.size()>position)
                    {
                        Radio selectRadio=radios.get(position);
                        // Playing and selected stations are compared by URL, so getPlayingRadio
                        // must return a non-null radio with a non-null URL.
                        String playingUrl=RadioManager.getInstance().getPlayingRadio().getUrl();
                        if (!playingUrl.equals(selectRadio.getUrl()))
                        {
                            Player.getInstance().play(selectRadio);
                            // Rebinds all rows so the playing marker moves to the new station.
                            radioRecyclerAdapter.notifyDataSetChanged();

                        }
                    }
                }
            });
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // skinManager is initialised when the fragment is constructed, so it is ready here even
        // though it is declared further down.
        onSkinChanged(skinManager.getCurrentSkin());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.city_layout,container,false);
    }
    @Override
    public void onDestroy() {
        // The adapter is detached from the skin changer and from the Player singleton's listeners,
        // so neither keeps a reference to it after the fragment is destroyed.
        if(radioRecyclerAdapter != null)
            radioRecyclerAdapter.unregistSkinChanger();
        Player.getInstance().removePlayListener(radioRecyclerAdapter);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag stays false from resume until stop, including while the fragment is paused.
        CurrentPlayInfo.getInstance().isMainActivity=false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set back to true once this screen is no longer visible.
        CurrentPlayInfo.getInstance().isMainActivity=true;
    }
    private SkinManager skinManager=SkinManager.getInstance();
    /**
     * Needs the views found in onActivityCreated, so it must not run before that method. Every
     * branch first sets the primary colour on the main layout and toolbar, and the back icon is
     * tinted white at the end.
     */
    public void onSkinChanged(Skin skin)
    {
        mainLayout.setBackgroundColor(skin.getPrimaryColor());
        toolbarLayout.setBackgroundColor(skin.getPrimaryColor());
        switch (skin.getSkinType())
        {
            case DEFAULT:
                RelativeLayout.LayoutParams defaultParams = (RelativeLayout.LayoutParams) cityBgImage.getLayoutParams();
                // In the default and colour skins, the background image starts below the status
                // bar.
                defaultParams.setMargins(0,ToolbarUtils.getStatusBarHeight(getActivity()),0,0);
                cityBgImage.setLayoutParams(defaultParams);
                cityBgImage.setImageResource(R.drawable.home_bg);
                cityBgAlphaView.setVisibility(View.GONE);
                cityTopImage.setVisibility(View.GONE);
                cityTopAlphaView.setVisibility(View.GONE);
                // Clears Glide's memory caches, and every skin type does this.
                Glide.with(getContext()).onLowMemory();
                break;
            case COLOR:
                RelativeLayout.LayoutParams colorParams = (RelativeLayout.LayoutParams) cityBgImage.getLayoutParams();
                colorParams.setMargins(0,ToolbarUtils.getStatusBarHeight(getActivity()),0,0);
                cityBgImage.setLayoutParams(colorParams);

                // Resource id 0 clears the image so the background colour shows through.
                cityBgImage.setImageResource(0);
                // Blends 80 percent toward white. For example, a primary colour of 0xFFFF0000
                // gives about 0xFFFFCCCC, because green becomes 0 × 0.2 + 255 × 0.8 = 204.
                cityBgImage.setBackgroundColor(ColorUtils.blendARGB(skin.getPrimaryColor(), Color.parseColor("#ffffffff"),0.8f));
                cityBgAlphaView.setVisibility(View.GONE);
                cityTopImage.setVisibility(View.GONE);
                cityTopAlphaView.setVisibility(View.GONE);
                Glide.with(getContext()).onLowMemory();
                break;
            case IMAGE:
                Glide.with(getContext()).onLowMemory();
                FileUtils.getDiskCacheDir(getContext());

                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) cityBgImage.getLayoutParams();
                // In the image skin, zero margins let the picture extend under the status bar.
                imageParams.setMargins(0, 0, 0, 0);
                cityBgImage.setLayoutParams(imageParams);
                // A black overlay whose alpha comes from the skin darkens the picture.
                cityBgAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor("#000000"),skin.getImagePrimaryAlpha()));
                cityBgAlphaView.setVisibility(View.VISIBLE);

                // The cropped background is built once and cached in SkinManager, so later
                // fragments reuse it.
                if(skinManager.getFragmentTopBitmap()==null)
                {
                    Bitmap bitmap=ViewUtils.cropTopBitmap(skinManager.getDrawable(),ViewUtils.leftHeight);
                    skinManager.setFragmentTopBitmap(bitmap);
                }
                cityBgImage.setImageBitmap(skinManager.getFragmentTopBitmap());

                cityTopAlphaView.setVisibility(View.VISIBLE);
                cityTopImage.setVisibility(View.VISIBLE);

                // The blurred top strip covers the status bar and toolbar, and it is also cached
                // in SkinManager.
                if(skinManager.getTopBitmap()==null)
                {
                    if(skinManager.getToolbarHeight()==0)
                    {
                        // 工具栏高度尚未确定，等布局完成后再裁剪并模糊顶部图片
                        toolbarLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cityTopImage.getLayoutParams();
                                int statusBarHeight = ToolbarUtils.getStatusBarHeight(getActivity());//获取系统状态栏高度
                                // The top image and its overlay share one LayoutParams object, so
                                // both get the same height.
                                layoutParams.height = toolbarLayout.getHeight() + statusBarHeight;
                                cityTopImage.setLayoutParams(layoutParams);
                                cityTopAlphaView.setLayoutParams(layoutParams);
                                Bitmap bitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), toolbarLayout.getHeight() + statusBarHeight);
                                Bitmap resultBitmap;
                                // API levels above KITKAT_WATCH use EasyBlur's default policy, and
                                // older ones use FAST_BLUR.
                                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH)
                                {
                                    resultBitmap= EasyBlur.with(getContext())
                                            .bitmap(bitmap)//要模糊的图片
                                            .radius(10)//模糊半径
                                            .blur();
                                }
                                else
                                    resultBitmap= EasyBlur.with(getContext())
                                            .bitmap(bitmap)//要模糊的图片
                                            .radius(10)//模糊半径
                                            .policy(EasyBlur.BlurPolicy.FAST_BLUR)
                                            .blur();
                                // The crop is recycled once blurred because only the blurred copy
                                // is kept.
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                skinManager.setTopBitmap(resultBitmap);
                                // Storing the height lets later calls take the synchronous branch
                                // below.
                                skinManager.setToolbarHeight(toolbarLayout.getHeight() + statusBarHeight);
                                cityTopImage.setImageBitmap(skinManager.getTopBitmap());
                            }
                        });
                    }
                    else
                    {
                        // The height is already known, so the same crop and blur run at once
                        // without waiting for layout.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cityTopImage.getLayoutParams();
                        layoutParams.height = skinManager.getToolbarHeight();
                        cityTopImage.setLayoutParams(layoutParams);
                        cityTopAlphaView.setLayoutParams(layoutParams);
                        Bitmap bitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), skinManager.getToolbarHeight());
                        Bitmap resultBitmap;
                        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH)
                        {
                            resultBitmap= EasyBlur.with(getContext())
                                    .bitmap(bitmap)//要模糊的图片
                                    .radius(10)//模糊半径
                                    .blur();
                        }
                        else
                            resultBitmap= EasyBlur.with(getContext())
                                    .bitmap(bitmap)//要模糊的图片
                                    .radius(10)//模糊半径
                                    .policy(EasyBlur.BlurPolicy.FAST_BLUR)
                                    .blur();
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        skinManager.setTopBitmap(resultBitmap);
                        cityTopImage.setImageBitmap(skinManager.getTopBitmap());
                    }
                }
                else
                {
                    // Both the bitmap and the height are cached, so the views are only resized and
                    // reuse the stored image.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cityTopImage.getLayoutParams();
                    layoutParams.height = skinManager.getToolbarHeight();
                    cityTopImage.setLayoutParams(layoutParams);
                    cityTopAlphaView.setLayoutParams(layoutParams);
                    cityTopImage.setImageBitmap(skinManager.getTopBitmap());
                }
                break;
            // Any other skin type gets only the colours set above and the icon tint below.
            default:
                break;
        }
        Drawable drawable=backImage.getDrawable();
        // SRC_ATOP paints white only where the icon has pixels, so its shape and transparency stay
        // the same.
        drawable.setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_ATOP);
        backImage.setImageDrawable(drawable);
    }

}
