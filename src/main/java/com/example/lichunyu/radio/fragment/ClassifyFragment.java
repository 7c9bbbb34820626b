/*
 * Shows either the favourite stations or the play history on one screen, chosen by the "index"
 * argument (4 or 5), and restyles its background, toolbar and back arrow for the current skin.
 * onActivityCreated finds the views through the activity, fills the list, wires item clicks to the
 * shared Player and then applies the skin. onResume reloads data and clears the main-activity
 * flag, which onStop sets again. onSkinChanged keeps the cropped and blurred bitmaps in
 * SkinManager so later instances reuse them instead of cutting and blurring again.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.adapter.HistoryRecyclerAdapter;
import com.example.lichunyu.radio.adapter.RadioRecyclerAdapter;
import com.example.lichunyu.radio.bean.CurrentPlayInfo;
import com.example.lichunyu.radio.bean.History;
import com.example.lichunyu.radio.bean.HistoryManager;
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

public class ClassifyFragment extends Fragment {
    private String parserName;//标志Fragment内数据类别
    private RadioRecyclerAdapter collectionAdapter;//“我喜欢的”或“歌单”数据适配器
    private HistoryRecyclerAdapter historyAdapter;//历史播放数据适配器
    private List<Radio> collectionList = new ArrayList<Radio>();//“我喜欢的”或“歌单”数据源
    private List<History> historyList = new ArrayList<History>();//历史播放数据源
    /**
     * Read in onActivityCreated: 4 selects the collection view, 5 the history view, and any other
     * value leaves the screen without a list.
     */
    private int index;
    /**
     * The view fields below are all looked up through the activity in onActivityCreated and must
     * be set before onSkinChanged runs, since it uses each one without checks.
     */
    private RelativeLayout classifyBgLayout;
    private ImageView classifyBgImage;
    private View classifyBgAlphaView;
    private ImageView classifyTopImage;
    private View classifyTopAlphaView;
    private RelativeLayout classifyToolbar;
    private ImageView backImage;
    /**
     * Gates the history reload in onResume: the history is fetched again only while this is true,
     * and a reload resets it to false.
     */
    private boolean isBlack = false;
    private SkinManager skinManager;

    public ClassifyFragment() {
        super();
        parserName = null;
        skinManager = SkinManager.getInstance();
    }


    /**
     * Asks the platform resources for the status_bar_height dimension; getIdentifier returns 0
     * when no such resource exists, so anything not positive falls back to a height of 0.
     */
    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
            "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A Bundle holding "index" must be set on the fragment before it is shown, or getArguments
        // returns null and this line throws.
        index = getArguments().getInt("index");
        classifyBgLayout = getActivity().findViewById(R.id.classifyBgLayout);
        classifyBgImage = getActivity().findViewById(R.id.classifyBgImage);
        classifyBgAlphaView = getActivity().findViewById(R.id.classifyBgAlphaView);
          classifyTopImage = getActivity().findViewById(R.id.classifyTopImage);
        classifyTopAlphaView = getActivity().findViewById(R.id.classifyTopAlphaView);
        classifyToolbar = getActivity().findViewById(R.id.classify_toolBar);
        backImage = getActivity().findViewById(R.id.classifyBackImage);


        // Moves the toolbar down by the status bar height so it sits just below the status bar
        // instead of under it; the cast requires the toolbar's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) classifyToolbar.getLayoutParams();
        lp.setMargins(0, getStatusBarHeight(), 0, 0);
        classifyToolbar.setLayoutParams(lp);


        //获得顶部TextView并设置其内容
        TextView topTextView = getActivity().findViewById(R.id.classify_topText);
        // parserName stays null for any index other than 4 or 5, so neither branch below runs and
        // the list stays empty.
        switch (index) {
            case 4:
                parserName = "collection";
                topTextView.setText(getActivity().getString(R.string.current));
                break;
            case 5:
                parserName = "history";
                topTextView.setText(getActivity().getString(R.string.lishi));
                break;
        }
        //加载相应布局与数据
        if ("collection".equals(parserName)) {
            collectionList = RadioManager.getInstance().getFavoriteRadios();
            if (collectionList != null) {
                collectionAdapter = new RadioRecyclerAdapter(getActivity(),collectionList, R.layout.radio_item);
                RecyclerView recycler = getActivity().findViewById(R.id.classify_recycler_item);
                recycler.setLayoutManager(new RadioLinearLayoutManager(getContext()));
                recycler.setAdapter(collectionAdapter);
                collectionAdapter.setOnItemClickListener(new RadioRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The size check ignores clicks beyond the current list, e.g. position 3
                        // on a list of 3 items.
                        if (collectionList.size() > position) {
                            Radio station = collectionList.get(position);
                            Player.getInstance().play(station);
                            // The rows are redrawn after the Player is asked to play the new
                            // station.
                            collectionAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } else if ("history".equals(parserName)) {
            historyList = HistoryManager.getInstance().getHistories();
            if (historyList != null) {
                historyAdapter = new HistoryRecyclerAdapter(getActivity(),historyList);
                RecyclerView recycler = getActivity().findViewById(R.id.classify_recycler_item);
                recycler.setLayoutManager(new RadioLinearLayoutManager(getContext()));
                recycler.setAdapter(historyAdapter);
                historyAdapter.setOnItemClickListener(new HistoryRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Each History entry wraps the Radio that was played; that station is
                        // replayed through the same Player.
                        Radio station = historyList.get(position).getRadio();
                        Player.getInstance().play(station);
                        historyAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // The skin is applied last because onSkinChanged reads every view field found above.
        onSkinChanged(skinManager.getCurrentSkin());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_layout, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        // Only the collection branch creates collectionAdapter, so it may be null here.
        if (collectionAdapter != null) {
            collectionAdapter.unregistSkinChanger();
        }
        // Both adapters are handed to the shared Player to detach them, though at most one of them
        // exists for a given parserName.
        Player.getInstance().removePlayListener(collectionAdapter);
        Player.getInstance().removePlayListener(historyAdapter);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flag shared through CurrentPlayInfo: false while this screen is in front, set back to
        // true in onStop.
        CurrentPlayInfo.getInstance().isMainActivity = false;
        //获取我喜欢的数据源，刷新数据
        if ("collection".equals(parserName)) {
            // Favourites are fetched again on every resume, so changes made on other screens show
            // up here.
            collectionList = RadioManager.getInstance().getFavoriteRadios();
            if (collectionList != null) {
                collectionAdapter.notifyDataSetChanged();
            }
        }
        //获取播放历史数据源，刷新数据
        if (isBlack) {
            if ("history".equals(parserName)) {

                if (historyList != null) {
                    isBlack = false;
                    historyList.clear();
                    historyList = HistoryManager.getInstance().getHistories();
                    if (historyList != null) {
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        CurrentPlayInfo.getInstance().isMainActivity = true;
    }

    /**
     * Applies a Skin to the background layer, the toolbar and the back arrow; each skin type sets
     * the background image's margin, what it shows and which overlays are visible.
     */
    public void onSkinChanged(Skin skin) {
        classifyBgLayout.setBackgroundColor(skin.getPrimaryColor());
        classifyToolbar.setBackgroundColor(skin.getPrimaryColor());
        switch (skin.getSkinType()) {
            case DEFAULT:
                // The default and colour skins start the background image below the status bar,
                // while the image skin sets a zero margin so the picture runs up under it.
                RelativeLayout.LayoutParams defaultParams = (RelativeLayout.LayoutParams) classifyBgImage.getLayoutParams();
                defaultParams.setMargins(0,ToolbarUtils.getStatusBarHeight(getActivity()),0,0);
                classifyBgImage.setLayoutParams(defaultParams);
                classifyBgImage.setImageResource(R.drawable.home_bg);
                Glide.with(getContext()).onLowMemory();
                classifyBgAlphaView.setVisibility(View.GONE);
                classifyTopAlphaView.setVisibility(View.GONE);
                classifyTopImage.setVisibility(View.GONE);

                break;
            case COLOR:
                RelativeLayout.LayoutParams colorParams = (RelativeLayout.LayoutParams) classifyBgImage.getLayoutParams();
                colorParams.setMargins(0,ToolbarUtils.getStatusBarHeight(getActivity()),0,0);
                classifyBgImage.setLayoutParams(colorParams);
                classifyBgImage.setImageResource(0);
                // blendARGB with ratio 0.8 keeps 20% of the primary colour and takes 80% from
                // white, giving a pale tint: a red channel of 0 becomes 0 × 0.2 + 255 × 0.8 = 204.
                classifyBgImage.setBackgroundColor(ColorUtils.blendARGB(skin.getPrimaryColor(), Color.parseColor("#ffffffff"), 0.8f));
                classifyBgAlphaView.setVisibility(View.GONE);
                classifyTopAlphaView.setVisibility(View.GONE);
                classifyTopImage.setVisibility(View.GONE);
                Glide.with(getContext()).onLowMemory();
                break;
            case IMAGE:
                Glide.with(getContext()).onLowMemory();


                FileUtils.getDiskCacheDir(getContext());
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) classifyBgImage.getLayoutParams();
                imageParams.setMargins(0,0,0,0);
                classifyBgImage.setLayoutParams(imageParams);

                // A black layer whose alpha comes from the skin darkens the picture;
                // setAlphaComponent expects an alpha from 0 to 255.
                classifyBgAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor("#000000"),skin.getImagePrimaryAlpha()));
                classifyBgAlphaView.setVisibility(View.VISIBLE);
                classifyTopAlphaView.setVisibility(View.VISIBLE);
                // The cropped background is built once and kept in SkinManager, so later screens
                // reuse the same bitmap instead of cropping again.
                if(skinManager.getFragmentTopBitmap() ==null){
                    Bitmap bitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(),ViewUtils.leftHeight);
                    skinManager.setFragmentTopBitmap(bitmap);
                }
                classifyBgImage.setImageBitmap(skinManager.getFragmentTopBitmap());


                classifyTopImage.setVisibility(View.VISIBLE);
                // Three cases for the blurred top strip: nothing cached and the toolbar height
                // unknown, so wait for layout; height known but no bitmap, so crop and blur now;
                // or a bitmap cached, so only size the views.
                if(skinManager.getTopBitmap()==null){
                    //工具栏高度未知时，等待布局完成后再裁剪顶部模糊图
                    if(skinManager.getToolbarHeight()==0){
                    // post runs the block after the toolbar has been laid out, when getHeight
                    // returns its real height rather than 0.
                    classifyToolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams) classifyTopImage.getLayoutParams();
                            // The strip covers the toolbar plus the status bar; the same
                            // LayoutParams object goes to the alpha overlay, so the two match in
                            // size.
                            topLp.height = classifyToolbar.getHeight() + ToolbarUtils.getStatusBarHeight(getActivity());
                            classifyTopImage.setLayoutParams(topLp);
                            classifyTopAlphaView.setLayoutParams(topLp);

                            // The crop height is the same sum, e.g. a 56 px toolbar and a 24 px
                            // status bar give an 80 px strip cut from the top of the skin image.
                            Bitmap bitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), classifyToolbar.getHeight() + ToolbarUtils.getStatusBarHeight(getActivity()));
                            Bitmap resultBitmap;
                            // Above API 20, EasyBlur is used without naming a policy; API 20 and
                            // below ask for FAST_BLUR.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                         resultBitmap = EasyBlur.with(getContext()).bitmap(bitmap).radius(10).blur();
                 } else {
                        resultBitmap = EasyBlur.with(getContext()).bitmap(bitmap).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                 }
                            // Only the blurred copy is kept, so the crop is recycled to free its
                            // pixels.
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            skinManager.setTopBitmap(resultBitmap);
                            // The measured height is stored so later instances take the direct
                            // branch below and skip waiting for layout.
                            skinManager.setToolbarHeight(classifyToolbar.getHeight() + ToolbarUtils.getStatusBarHeight(getActivity()));
                            classifyTopImage.setImageBitmap(skinManager.getTopBitmap());
                        }
                    });
                    }else{
                        RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams) classifyTopImage.getLayoutParams();
                        // Uses the height stored by an earlier post, so the strip matches the size
                        // that was blurred then.
                        topLp.height = skinManager.getToolbarHeight();
                        classifyTopImage.setLayoutParams(topLp);
                        classifyTopAlphaView.setLayoutParams(topLp);

                        Bitmap bitmap = ViewUtils.cropTopBitmap(skinManager.getDrawable(), skinManager.getToolbarHeight());
                        Bitmap resultBitmap;
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                            resultBitmap = EasyBlur.with(getContext()).bitmap(bitmap).radius(10).blur();
                        } else {
                            resultBitmap = EasyBlur.with(getContext()).bitmap(bitmap).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        skinManager.setTopBitmap(resultBitmap);
                        classifyTopImage.setImageBitmap(skinManager.getTopBitmap());
                    }
                }else{
                    RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams) classifyTopImage.getLayoutParams();
                    topLp.height = skinManager.getToolbarHeight();
                    classifyTopImage.setLayoutParams(topLp);
                    classifyTopAlphaView.setLayoutParams(topLp);
                    classifyTopImage.setImageBitmap(skinManager.getTopBitmap());
                }

                break;
            default:
        }

        Drawable backDrawable = backImage.getDrawable();
        // SRC_ATOP paints opaque white over the icon's own shape, so the back arrow is white in
        // every skin type.
        backDrawable.setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_ATOP);
        backImage.setImageDrawable(backDrawable);

    }


}
