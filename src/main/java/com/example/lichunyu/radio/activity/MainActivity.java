/*
 * Runs the home screen of a radio player: a ViewPager of seven station-list fragments under a
 * sliding tab strip, plus a search overlay, a bottom playback bar and a side drawer. onCreate
 * finds the views and starts PlayService. It then registers media-button and call-state listeners,
 * takes a Wi-Fi lock and calls initData, whose background parse ends in a Handler message that may
 * start playback on the UI thread. Callbacks registered with Player, RadioManager,
 * NotificationCenter and SkinManager are kept in fields so onDestroy can remove the same
 * instances. onSkinChanged runs once at the end of onCreate and again on each SkinManager change;
 * it recolours the views and, for image skins, builds blurred background bitmaps that it caches in
 * SkinManager.
 */
package com.example.lichunyu.radio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.adapter.RadioRecyclerAdapter;
import com.example.lichunyu.radio.bean.CurrentPlayInfo;
import com.example.lichunyu.radio.bean.ListeningTimeManager;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.dialog.BackDialog;
import com.example.lichunyu.radio.fragment.AbroadFragment;
import com.example.lichunyu.radio.fragment.CityFragment;
import com.example.lichunyu.radio.fragment.CountryFragment;
import com.example.lichunyu.radio.fragment.FavoriteFragment;
import com.example.lichunyu.radio.fragment.HistoryFragment;
import com.example.lichunyu.radio.fragment.NetworkFragment;
import com.example.lichunyu.radio.fragment.RecommendFragment;
import com.example.lichunyu.radio.fragment.SidebarFragment;
import com.example.lichunyu.radio.manager.RadioLinearLayoutManager;
import com.example.lichunyu.radio.servies.HeadsetButtonReceiver;
import com.example.lichunyu.radio.servies.PlayService;
import com.example.lichunyu.radio.utils.FileUtils;
import com.example.lichunyu.radio.utils.MobileInfoUtils;
import com.example.lichunyu.radio.utils.ToolbarUtils;
import com.example.lichunyu.radio.utils.ViewFindUtils;
import com.example.lichunyu.radio.utils.ViewUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.lafonapps.alipaycommon.base.AliPayCommonConfig;
import com.lafonapps.common.NotificationCenter;
import com.lafonapps.common.base.BaseActivity;
import com.lafonapps.common.feedback.activity.WenJuanActivity;
import com.lafonapps.common.preferences.Preferences;
import com.lafonapps.common.rate.AppRateButton;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhouwei.blurlibrary.EasyBlur;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseActivity implements SkinManager.SkinChanger {

    /**
     * Names HeadsetButtonReceiver by class so the system can deliver media-button events to it;
     * onDestroy unregisters the same component.
     */
    private ComponentName mComponent;
    /**
     * Kept in a field so onDestroy can pass this same listener with LISTEN_NONE to stop call-state
     * updates.
     */
    private PhoneStateListener phoneStateListener;
    private AudioManager mAudioManager;
    private SkinManager skinManager = SkinManager.getInstance();

    /**
     * The last skin that onSkinChanged applied. A null skinType means nothing has been applied
     * yet, and that is how the first call skips the early returns and the fragment refresh.
     */
    private Skin.SkinType skinType;
    private int skinCurrentColor;
    private String skinCurrentImagePath;

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, so the result rounds to
     * the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5, where plain truncation
     * would give 4.
     */
    public static int dip2px(Context ctx, float dip) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    private DrawerLayout drawerLayout;                //侧拉栏

    private RecyclerView searchListView;
    private RelativeLayout radioSearchList;
    /**
     * Backs homeAdapter. filterData clears and refills this same list in place, so the adapter
     * never needs a new reference.
     */
    private ArrayList<Radio> searchRadioArr = new ArrayList<>();
    private RadioRecyclerAdapter homeAdapter;
    /**
     * True while the search overlay replaces the tabs. centerSearch, the back key and
     * openCehuaClick check or clear it.
     */
    private boolean isSearch = false;

    private EditText editText;
    private AppRateButton rateButton;

    //搜索栏
    private RelativeLayout editLayout;
    private TextView appNameText;
    private ImageView searchImage;
    private TextView centerSearch;

    //播放栏
    private RelativeLayout playLayout;              //最底部播放布局
    private ImageButton playBtn;                //播放按钮
    private ImageView bottomPlayImage;          //最底部播放图标
    private ImageView bottomNext;
    private ImageView bottomFavorite;

    //toolBar
    private RelativeLayout toolbarLayout;
    private ImageButton homeIconList;
    private ImageButton homeSearchIcon;
    private ImageView homeTopSkinImage;

    private ImageView homeBgImage;
    private View homeBgAlphaView;
    private ImageView topImage;
    private View topAlphaView;
    private ImageView bottomBgImage;
    private ImageView bottomAlphaView;
    private ImageView homeLeftRad;

    private View home_dividLine;

    private View searchBg;

    private RelativeLayout homeLayout;
    private LinearLayout topLayout;
    private RelativeLayout titleLayout;

    /**
     * Its indicator colour is set for each skin type in onSkinChanged.
     */
    public AVLoadingIndicatorView homePlayLoad;

    /**
     * lunbo
     */
    private LinearLayout bannerViewContainer;

    /**
     * Returns false whenever AliPayCommonConfig.a.a(this) is true. Otherwise the decision is left
     * to BaseActivity.
     */
    @Override
    protected boolean shouldShowBannerView() {
        // Banner轮播开关,true为打开
        if (AliPayCommonConfig.a.a(this)) {
            return false;
        }
        return super.shouldShowBannerView();
    }

    /**
     * Looks the container up and keeps it in bannerViewContainer, so onResume can hide it under
     * the same condition.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {
        bannerViewContainer = findViewById(R.id.banner_view_container);
        return bannerViewContainer;
    }

    private SlidingTabLayout tabLayout;
    private ViewPager vp;
    private MyPagerAdapter mAdapter;
    /**
     * Its order must match mTitles, because MyPagerAdapter pairs them by position. onSkinChanged
     * also casts each slot to a fixed fragment class, so reordering the adds in setView breaks
     * those casts.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {
            "我的收藏", "精选电台",
            "国家电台",
            "省市电台", "网络电台",
            "海外电台", "收听历史"
    };

    /**
     * Position of the selected page. setView restores it from preferences and onPageSelected
     * updates it. It is reapplied each time the pager adapter is replaced, and it picks which
     * fragments refresh on a skin-type change.
     */
    private int index = 0;

    private Player player = Player.getInstance();
    private RadioManager radioManager = RadioManager.getInstance();
    private CurrentPlayInfo currentPlayInfo = CurrentPlayInfo.getInstance();

    /**
     * addListener sets its callbacks, and onCreate registers its class name as the media-button
     * receiver.
     */
    private HeadsetButtonReceiver headsetButtonReceiver = new HeadsetButtonReceiver();

    private WifiManager.WifiLock wifiLock;

    /**
     * Must run after setContentView and after skinManager.setCurrentSkin, because it finds views
     * in the inflated layout and reads tab colours from the current skin.
     */
    private void setView() {
        mFragments.add(new FavoriteFragment());
        mFragments.add(new RecommendFragment());
        mFragments.add(new CountryFragment());
        mFragments.add(new CityFragment());
        mFragments.add(new NetworkFragment());
        mFragments.add(new AbroadFragment());
        mFragments.add(new HistoryFragment());

        View root = this.getWindow().getDecorView();
        vp = ViewFindUtils.find(root, R.id.vp);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout = ViewFindUtils.find(root, R.id.tabLayout);
        // Colours the tab strip for the first frame; onSkinChanged sets the same three colours
        // again for later skins.
        tabLayout.setIndicatorColor(skinManager.getCurrentSkin().getTitleTextColor());
        tabLayout.setTextSelectColor(skinManager.getCurrentSkin().getTitleTextColor());
        tabLayout.setTextUnselectColor(skinManager.getCurrentSkin().getContentTextColor());
        tabLayout.setViewPager(vp, mTitles);

        // With no stored value the index defaults to 1, so a first launch opens "精选电台" rather than
        // the favourites page. The cast expects the stored value to be an Integer.
        index = (int) Preferences.getInstance().getValue("tabLayoutIndex", 1);
        vp.setCurrentItem(index);
        // Only page selection matters here; it keeps index current for pager rebuilds and skin
        // refreshes.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        rateButton = this.findViewById(R.id.read_Rate);
        rateButton.setAttachedActivity(this);

        homeLeftRad = this.findViewById(R.id.home_icon_list_rad);
        playBtn = this.findViewById(R.id.bottom_playBtn);
        bottomNext = this.findViewById(R.id.bottomNext);
        drawerLayout = this.findViewById(R.id.drawerLayout);
        editLayout = this.findViewById(R.id.editLayout);
        appNameText = this.findViewById(R.id.appNameText);
        searchImage = this.findViewById(R.id.home_search);
        centerSearch = this.findViewById(R.id.centerSearch);

        // The sidebar fragment comes from the layout. Its show and hide callbacks only toggle
        // homeLeftRad, which onStart can also hide.
        SidebarFragment fragment = (SidebarFragment) getSupportFragmentManager().findFragmentById(R.id.sidebarFragment);
        fragment.setSidebarHomeLeftListener(new SidebarFragment.SidebarHomeLeftListener() {
            @Override
            public void onHide() {
                homeLeftRad.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
                homeLeftRad.setVisibility(View.VISIBLE);
            }
        });

        homeTopSkinImage = this.findViewById(R.id.homeTopSkinImage);
        ToolbarUtils.setStatusBar(this);
        toolbarLayout = this.findViewById(R.id.toolBar);

        //这里是根据状态栏的高度来设置toolBar顶部的间距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbarLayout.getLayoutParams();
        layoutParams.setMargins(0, ToolbarUtils.getStatusBarHeight(this), 0, 0);
        toolbarLayout.setLayoutParams(layoutParams);

        homeIconList = this.findViewById(R.id.home_icon_list);
        homeSearchIcon = this.findViewById(R.id.home_search);
        topLayout = this.findViewById(R.id.topLayout);
        // The runnable runs after a layout pass, when topLayout has a real height. By then
        // topImage and topAlphaView, found a few lines below, are assigned. Both views get the
        // same LayoutParams object, so they share the measured height, which is also stored in
        // ViewUtils.homeTopImageHeight.
        topLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.homeTopImageHeight = topLayout.getHeight();
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
                layoutParam.height = topLayout.getHeight();
                topImage.setLayoutParams(layoutParam);
                topAlphaView.setLayoutParams(layoutParam);
            }
        });

        topImage = this.findViewById(R.id.homeTopImage);
        topAlphaView = this.findViewById(R.id.homeTopAlphaImage);
        homeLayout = this.findViewById(R.id.homeLayout);
        titleLayout = this.findViewById(R.id.titleLayout);
        homeBgImage = this.findViewById(R.id.homeBgImage);
        homeBgAlphaView = this.findViewById(R.id.homeBgAlphaView);
        home_dividLine = this.findViewById(R.id.home_dividLine);
        searchBg = this.findViewById(R.id.searchBg);
        homePlayLoad = this.findViewById(R.id.homePlayLoad);
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread. initData's worker sends it a single empty message once parsing is done, and the
     * message content is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs only after parseRadios has finished, so the playing radio comes from the parsed
            // data.
            currentPlayInfo.CurrentPlayInfoInit(MainActivity.this, radioManager.getPlayingRadio());
            // With "isOnPlay" unset or true, an idle player is started on the playing radio. In
            // every branch where the player is or becomes active, playBtn shows home_icon_stop.
            // When the preference is false and the player is idle, the icon is left as it is.
            if ((Boolean) Preferences.getInstance().getValue("isOnPlay", true)) {
                if (!player.isPlaying()) {
                    player.play(radioManager.getPlayingRadio());
                    if (playBtn != null) {
                        playBtn.setImageResource(R.drawable.home_icon_stop);
                    }
                } else {
                    if (playBtn != null) {
                        playBtn.setImageResource(R.drawable.home_icon_stop);
                    }
                }
            } else {
                if (player.isPlaying()) {
                    if (playBtn != null) {
                        playBtn.setImageResource(R.drawable.home_icon_stop);
                    }
                }
            }

        }
    };

    /**
     * Listening times and the radio list are loaded on a worker thread so the UI thread is not
     * blocked. The message is sent only after both calls return, so the handler always sees the
     * parsed list.
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ListeningTimeManager.getInstance().getListeningTimes();
                radioManager.parseRadios(MainActivity.this);

                Message msg = new Message();
                handler.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("WifiManagerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: views must be inflated before any lookup, and the current skin must
        // be set before setView and onSkinChanged read it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Screen size goes into ViewUtils static fields. The image-skin branch of onSkinChanged
        // later scales the background bitmap to these values.
        ViewUtils.screenWidth = wm.getDefaultDisplay().getWidth();
        ViewUtils.screenHeight = wm.getDefaultDisplay().getHeight();

        skinManager.setCurrentSkin();

        // Only on the first launch: "isService" flips to true and the current Calendar day of week
        // (1 for Sunday through 7 for Saturday) is stored. Later launches leave "dayWeek"
        // untouched.
        if (!(boolean) Preferences.getInstance().getValue("isService", false)) {
            Preferences.getInstance().putValue("isService", true);
            Calendar c = Calendar.getInstance();
            Preferences.getInstance().putValue("dayWeek", c.get(Calendar.DAY_OF_WEEK));
        }

        Intent intent = new Intent(this, PlayService.class);
        // Started rather than bound, so the service's lifetime is not tied to this activity.
        startService(intent);

        // 注册接收系统多媒体按键的广播接收者
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mComponent = new ComponentName(getPackageName(), headsetButtonReceiver.getClass().getName());
        mAudioManager.registerMediaButtonEventReceiver(mComponent);
        // 来电时暂停播放，同样在onDestroy中注销
        phoneStateListener = new Player.CustomPhoneStateListener(getApplicationContext());
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Registers the playback, radio-data, collection and headset callbacks. Their bodies use
        // vp and tabLayout, which setView assigns next.
        addListener();
        setView();

        // May show the whitelist dialog, whose dismissal chains to the notification prompt, or go
        // straight to the notification prompt.
        openPermission();

        playLayout = this.findViewById(R.id.bottom_playLayout);           //获取最底部的播放布局
        // Records the bottom bar's height after layout, when getHeight is no longer 0.
        playLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.homeBottomImageHeight = playLayout.getHeight();
            }
        });

        bottomBgImage = this.findViewById(R.id.bottomImage);
        bottomAlphaView = this.findViewById(R.id.bottomAlphaImage);
        bottomPlayImage = this.findViewById(R.id.bottom_playImage);
        bottomFavorite = this.findViewById(R.id.bottomFavorite);
        // Tapping anywhere on the bottom bar opens PlayActivity with a slide-in-from-top
        // animation.
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PlayActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.move_in_top, R.anim.move_out_top);
            }
        });

        drawerLayout.setScrimColor(Color.parseColor("#80000000"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        homeAdapter = new RadioRecyclerAdapter(this, searchRadioArr, R.layout.radio_item);
        searchListView = this.findViewById(R.id.homeRecyclerView);
        RadioLinearLayoutManager linearLayoutManager = new RadioLinearLayoutManager(this);
        searchListView.setLayoutManager(linearLayoutManager);
        searchListView.setAdapter(homeAdapter);

        //隐藏键盘
        searchListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        editText.setCursorVisible(false);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // The size check skips positions that no longer exist after filterData has cleared the
        // list. The chosen station is played and the whole list is redrawn either way.
        homeAdapter.setOnItemClickListener(new RadioRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (searchRadioArr.size() > position) {
                    Radio radio = searchRadioArr.get(position);
                    editText.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchListView.getWindowToken(), 0);
                    }
                    player.play(radio);
                }
                homeAdapter.notifyDataSetChanged();
            }
        });

        editText = this.findViewById(R.id.editView);
        radioSearchList = this.findViewById(R.id.radioSearchList);
        // The keyboard's search action only hides the keyboard; results are already filtered live
        // by the TextWatcher below. Returning false in both paths leaves default handling in
        // place.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘输入法
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getWindow().getDecorView().getWindowToken(), 0);
                    return false;
                }
                return false;
            }
        });

        // Every edit re-runs filterData on the full current text, so results always match the
        // whole query rather than the last change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Enters search mode: the edit box and result list replace the app name, tabs and pager.
        // setText("") fires onTextChanged, so filterData("") clears any old results. The field
        // then gets focus and the keyboard is toggled open.
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerSearch.setVisibility(View.VISIBLE);
                searchImage.setVisibility(View.GONE);
                appNameText.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                radioSearchList.setVisibility(View.VISIBLE);

                tabLayout.setVisibility(View.GONE);
                vp.setVisibility(View.GONE);

                searchRadioArr.clear();
                editText.setText("");
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                editText.setCursorVisible(true);

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                isSearch = true;
            }
        });

        // Leaves search mode with the same view changes that the back key and openCehuaClick make,
        // and hides the keyboard.
        centerSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerSearch.setVisibility(View.GONE);
                searchImage.setVisibility(View.VISIBLE);
                appNameText.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                radioSearchList.setVisibility(View.GONE);

                tabLayout.setVisibility(View.VISIBLE);
                vp.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                isSearch = false;
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setCursorVisible(true);
            }
        });

        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // A high-performance Wi-Fi lock is held from here on. It is released on the confirmed exit
        // in onKeyDown, or in onDestroy.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "mylocak");
        wifiLock.acquire();

        // Called after the views and playBtn exist, so the handler's UI updates have targets.
        initData();

        homeTopSkinImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SkinActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.move_in_top, R.anim.move_out_top);
            }
        });

        // Registers for later changes, then applies the current skin at once. Because skinType is
        // still null, this first call does a full repaint.
        skinManager.registSkinChanger(this);
        onSkinChanged(skinManager.getCurrentSkin());
    }

    /**
     * 添加观察者,每当相应数据改变的时候进行动态changes
     */
    private void addListener() {
        // The listener is assigned to a field inside the call so removeObservers can remove the
        // same instance.
        player.addPlayListener(playListener = new Player.PlayListener() {
            @Override
            public void onPrepareBegin(Player player, Radio radio) {
                // 历史记录的状态
                mAdapter = new MyPagerAdapter(getSupportFragmentManager());
                vp.setAdapter(mAdapter);
                tabLayout.setViewPager(vp, mTitles);
                vp.setCurrentItem(index);
            }

            @Override
            public void onPrepareFinish(Player player, Radio radio) {

            }

            @Override
            public void onPlayBegin(Player player, Radio playingRadio) {

            }

            @Override
            public void onPlaying(Player player, Radio playingRadio) {

            }

            @Override
            public void onPause(Player player, Radio playingRadio) {
            }

            @Override
            public void onError(Player player, Radio playingRadio) {
            }

            @Override
            public void onPlayEnd(Player player, Radio playingRadio) {
            }
        });

        radioManager.addRadioManagerListener(radioManagerListener = new RadioManager.RadioManagerListener() {
            @Override
            public void onWriteFile() {
                // Wrapped in runOnUiThread because the dialog must be built and shown on the UI
                // thread, whichever thread reports the file write.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MaterialDialog.Builder(MainActivity.this)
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

        // Each "isCollection" notification rebuilds the pager exactly as onPrepareBegin does,
        // keeping the current page.
        NotificationCenter.getInstance().addObserver("isCollection", collectionObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // 删除我的收藏数据源，然后再添加进去
                mAdapter = new MyPagerAdapter(getSupportFragmentManager());
                vp.setAdapter(mAdapter);
                tabLayout.setViewPager(vp, mTitles);
                vp.setCurrentItem(index);
            }
        });

        // Next and previous ask RadioManager for the neighbour of the current station and play it.
        // Play/pause toggles the same way bottomPlayClick does.
        headsetButtonReceiver.setOnHeadsetListener(new HeadsetButtonReceiver.onHeadsetListener() {
            @Override
            public void playNext() {
                Radio radio = radioManager.getNextRadio();
                player.play(radio);
            }

            @Override
            public void playOrPause() {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.play(radioManager.getPlayingRadio());
                }
            }

            @Override
            public void playPrevious() {
                Radio radio = radioManager.getPreviousRadio();
                player.play(radio);
            }
        });
    }

    /**
     * References to the anonymous listeners registered in addListener, held so removeObservers can
     * pass the same instances.
     */
    private Observer collectionObserver;
    private Player.PlayListener playListener;
    private RadioManager.RadioManagerListener radioManagerListener;

    /**
     * Called from onDestroy so the long-lived managers stop holding callbacks into this activity.
     * homeAdapter is removed as a play listener here too.
     */
    private void removeObservers() {
        NotificationCenter.getInstance().removeObserver("isCollection", collectionObserver);
        currentPlayInfo.removeObservers(this);
        player.removePlayListener(playListener);
        player.removePlayListener(homeAdapter);
        radioManager.removeRadioManagerListener(radioManagerListener);
    }

    @SuppressLint("Range")
    @Override
    public void onSkinChanged(Skin skin) {
        // Same skin type as last time: for COLOR, nothing is done if the recorded colour equals
        // SkinManager's current primary colour (note the comparison uses getCurrentSkin, not the
        // argument). For IMAGE with a recorded path, only the cached bitmaps and the black overlay
        // alpha are reapplied. DEFAULT always falls through to a full repaint.
        if (skinType == skin.getSkinType()) {
            if (skinType == Skin.SkinType.COLOR) {
                if (skinCurrentColor == skinManager.getCurrentSkin().getPrimaryColor()) {
                    return;
                }
            } else if (skinType == Skin.SkinType.IMAGE && skinCurrentImagePath != null) {
                homeBgImage.setImageBitmap(skinManager.getDrawable());
                topImage.setImageBitmap(skinManager.getHomeTopDrawable());
                bottomBgImage.setImageBitmap(skinManager.getHomeBottomDrawable());
                homeBgAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor("#000000"), skin.getImagePrimaryAlpha()));
                bottomAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor("#000000"), skin.getImagePrimaryAlpha()));
                return;
            }
        } else if (skinType != null) {
            // 皮肤类型切换时刷新当前及相邻页面的列表
            FavoriteFragment fgf = (FavoriteFragment) mFragments.get(0);
            RecommendFragment rdf = (RecommendFragment) mFragments.get(1);
            CountryFragment cof = (CountryFragment) mFragments.get(2);
            CityFragment ctf = (CityFragment) mFragments.get(3);
            NetworkFragment ntf = (NetworkFragment) mFragments.get(4);
            AbroadFragment abf = (AbroadFragment) mFragments.get(5);
            HistoryFragment hif = (HistoryFragment) mFragments.get(6);
            switch (index) {
                case 0:
                    fgf.adapterNotify();
                    rdf.adapterNotify();
                    break;
                case 1:
                    fgf.adapterNotify();
                    rdf.adapterNotify();
                    cof.adapterNotify();
                    break;
                case 2:
                    rdf.adapterNotify();
                    cof.adapterNotify();
                    ctf.adapterNotify();
                    break;
                case 3:
                    cof.adapterNotify();
                    ctf.adapterNotify();
                    ntf.adapterNotify();
                    break;
                case 4:
                    ctf.adapterNotify();
                    ntf.adapterNotify();
                    abf.adapterNotify();
                    break;
                case 5:
                    ntf.adapterNotify();
                    abf.adapterNotify();
                    hif.adapterNotify();
                    break;
                case 6:
                    abf.adapterNotify();
                    hif.adapterNotify();
                    break;
                default:
                    break;
            }

            // 搜索适配器
            if (homeAdapter != null) {
                homeAdapter.onSkinChanged();
            }
        }
        // Recorded so the next call can detect an unchanged skin and return early.
        skinType = skin.getSkinType();
        skinCurrentColor = skin.getPrimaryColor();
        skinCurrentImagePath = skin.getImagePath();

        // 通用设置标题和内容的标签颜色
        tabLayout.setIndicatorColor(skin.getTitleTextColor());
        tabLayout.setTextSelectColor(skin.getTitleTextColor());
        tabLayout.setTextUnselectColor(skin.getContentTextColor());

        //home toolBar  playLayout
        homeLayout.setBackgroundColor(skin.getPrimaryColor());
        toolbarLayout.setBackgroundColor(skin.getPrimaryColor());
        titleLayout.setBackgroundColor(skin.getPrimaryColor());
        editText.setHintTextColor(skin.getTitleTextColor());

        // Uses the primary colour at alpha 205 of 255, about 80% opaque, for the divider. The
        // IMAGE case hides the divider again.
        int color = ColorUtils.setAlphaComponent(skin.getPrimaryColor(), 205);

        home_dividLine.setBackgroundColor(color);
        home_dividLine.setVisibility(View.VISIBLE);

        // A lighter shade of the primary colour fills the rounded search background.
        int lightColor = com.example.lichunyu.radio.utils.ColorUtils.LightColor(skin.getPrimaryColor());
        ViewUtils.setRadiusColor(this, searchBg, lightColor);
        editLayout.setBackgroundColor(skin.getPrimaryColor());
        playLayout.setBackgroundColor(skin.getPrimaryColor());

        // The favourite icon shows whether the playing station is in the favourites list. The
        // selected image loads through Glide; the unselected one is a resource id.
        if (radioManager.getFavoriteRadios().contains(radioManager.getPlayingRadio())) {
            Glide.with(MainActivity.this).load(skin.getHomeFavortSelectImage()).into(bottomFavorite);
        } else {
            bottomFavorite.setImageResource(skin.getHomeFavortUnSelectImage());
        }

        // The existing drawables are tinted in place with SRC_ATOP and set back, so the icon shape
        // is kept and only its colour changes.
        Drawable playDrawable = playBtn.getDrawable();
        playDrawable.setColorFilter(skin.getHomePlayImageColor(), PorterDuff.Mode.SRC_ATOP);
        playBtn.setImageDrawable(playDrawable);

        Drawable nextDrawable = bottomNext.getDrawable();
        nextDrawable.setColorFilter(skin.getHomePlayImageColor(), PorterDuff.Mode.SRC_ATOP);
        bottomNext.setImageDrawable(nextDrawable);

        // The skin button's drawable is tinted per skin type in each case below.
        Drawable drawable = homeTopSkinImage.getDrawable();
        switch (skin.getSkinType()) {
            // The default skin puts the bundled home_bg below the status bar and hides every
            // image-skin layer.
            case DEFAULT:
                RelativeLayout.LayoutParams defaultParams = (RelativeLayout.LayoutParams) homeBgImage.getLayoutParams();
                defaultParams.setMargins(0, ToolbarUtils.getStatusBarHeight(this), 0, 0);
                homeBgImage.setLayoutParams(defaultParams);
                homeBgImage.setImageResource(R.drawable.home_bg);
                homeBgAlphaView.setVisibility(View.GONE);

                topImage.setVisibility(View.GONE);
                topAlphaView.setVisibility(View.GONE);
                bottomBgImage.setVisibility(View.GONE);
                bottomAlphaView.setVisibility(View.GONE);
                Glide.with(MainActivity.this).onLowMemory();
                homeIconList.setImageResource(R.drawable.home_icon_list);
                homeSearchIcon.setImageResource(R.drawable.home_icon_search);
                rateButton.setImageResource(R.drawable.ic_rate);
                bottomPlayImage.setImageResource(R.drawable.home_icon_fm);

                homePlayLoad.setIndicatorColor(Color.parseColor("#ffffffff"));
                drawable.setColorFilter(Color.argb(255, 200, 201, 235), PorterDuff.Mode.SRC_ATOP);
                break;
            case COLOR:
                RelativeLayout.LayoutParams colorParams = (RelativeLayout.LayoutParams) homeBgImage.getLayoutParams();
                colorParams.setMargins(0, ToolbarUtils.getStatusBarHeight(this), 0, 0);
                homeBgImage.setLayoutParams(colorParams);
                homeBgImage.setImageResource(0);
                // The background is the primary colour blended 80% toward white: for #FF0000, red
                // stays 255 and green and blue become 0 × 0.2 + 255 × 0.8 = 204, giving (255, 204,
                // 204).
                homeBgImage.setBackgroundColor(ColorUtils.blendARGB(skin.getPrimaryColor(), Color.parseColor("#ffffffff"), 0.8f));
                homeBgAlphaView.setVisibility(View.GONE);
                topImage.setVisibility(View.GONE);
                topAlphaView.setVisibility(View.GONE);
                bottomBgImage.setVisibility(View.GONE);
                bottomAlphaView.setVisibility(View.GONE);
                Glide.with(MainActivity.this).onLowMemory();
                homeIconList.setImageResource(R.drawable.home_width_list);
                homeSearchIcon.setImageResource(R.drawable.home_width_search);
                rateButton.setImageResource(R.drawable.home_width_score);
                bottomPlayImage.setImageResource(R.drawable.ic_fm);
                bottomPlayImage.getDrawable().setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_ATOP);
                homePlayLoad.setIndicatorColor(skin.getPrimaryColor());
                drawable.setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_ATOP);
                break;
            case IMAGE:
                Glide.with(MainActivity.this).onLowMemory();
                FileUtils.getDiskCacheDir(MainActivity.this);

                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) homeBgImage.getLayoutParams();
                // Zero margin lets the picture run up under the status bar, unlike the other two
                // cases. A black overlay with the skin's alpha darkens it.
                imageParams.setMargins(0, 0, 0, 0);
                homeBgImage.setLayoutParams(imageParams);

                homeBgAlphaView.setVisibility(View.VISIBLE);
                homeBgAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor("#000000"), skin.getImagePrimaryAlpha()));

                // The full-screen background is decoded and processed only when SkinManager has no
                // cached bitmap. Later calls reuse the cache.
                if (skinManager.getDrawable() == null) {
                    Bitmap data = BitmapFactory.decodeFile(skin.getImagePath());
                    // 图片无法解码时改用默认皮肤
                    if (data == null) {
                        // Switches to the default skin and stops painting this one.
                        skinManager.changeToSkin(skinManager.getDefaultSkin());
                        return;
                    }

                    Bitmap newData = null;
                    // Blur values 1 to 6 use radius 6 with scale set to the value. Values above 6
                    // swap the roles: radius set to the value, scale 6. For example, 3 gives
                    // radius 6 and scale 3, while 12 gives radius 12 and scale 6.
                    if (skin.getImagePrimaryBlurry() > 0 && skin.getImagePrimaryBlurry() <= 6) {
                        // API 21 and newer use EasyBlur's default policy; older devices are forced
                        // to FAST_BLUR.
                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                            newData = EasyBlur.with(MainActivity.this).bitmap(data).radius(6).scale(skin.getImagePrimaryBlurry()).blur();
                        } else {
                            newData = EasyBlur.with(MainActivity.this).bitmap(data).radius(6).scale(skin.getImagePrimaryBlurry()).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                        }
                    } else if (skin.getImagePrimaryBlurry() == 0) {
                        // A blur of 0 means no blur: the decoded bitmap is copied into a mutable
                        // ARGB_8888 bitmap.
                        try {
                            newData = data.copy(Bitmap.Config.ARGB_8888, true);
                        } catch (OutOfMemoryError e) {
                            while (newData == null) {
                                System.gc();
                                System.runFinalization();
                                newData = data.copy(Bitmap.Config.ARGB_8888, true);
                            }
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                            newData = EasyBlur.with(MainActivity.this).bitmap(data).radius(skin.getImagePrimaryBlurry()).scale(6).blur();
                        } else {
                            newData = EasyBlur.with(MainActivity.this).bitmap(data).radius(skin.getImagePrimaryBlurry()).scale(6).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                        }
                    }

                    // The result is scaled to the screen size recorded in onCreate and cached in
                    // SkinManager. The decoded source is then recycled because only the cached
                    // copy is shown.
                    newData = ViewUtils.setImgSize(newData, ViewUtils.screenWidth, ViewUtils.screenHeight);
                    skinManager.setBgBitmap(newData);

                    if (!data.isRecycled()) {
                        data.recycle();
                    }

                    homeBgImage.setImageBitmap(skinManager.getDrawable());
                } else {
                    homeBgImage.setImageBitmap(skinManager.getDrawable());
                }

                // The top strip is the top of the background, cropped to topLayout's height,
                // blurred with radius 10 and cached. If topLayout has not been laid out (height
                // 0), the work is posted until it has a height.
                if (skinManager.getHomeTopDrawable() == null) {
                    if (topLayout.getHeight() == 0) {
                        topLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap topBgImage = ViewUtils.cropTopBitmap(skinManager.getDrawable(), topLayout.getHeight());
                                Bitmap newImage = null;
                                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                                    newImage = EasyBlur.with(MainActivity.this).bitmap(topBgImage).radius(10).blur();
                                } else {
                                    newImage = EasyBlur.with(MainActivity.this).bitmap(topBgImage).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                                }

                                skinManager.setHomeTopBitmap(newImage);
                                topImage.setImageBitmap(skinManager.getHomeTopDrawable());

                                if (!topBgImage.isRecycled()) {
                                    topBgImage.recycle();
                                }
                            }
                        });
                    } else {
                        Bitmap topBgImage = ViewUtils.cropTopBitmap(skinManager.getDrawable(), topLayout.getHeight());
                        Bitmap newImage = null;
                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                            newImage = EasyBlur.with(MainActivity.this).bitmap(topBgImage).radius(10).blur();
                        } else {
                            newImage = EasyBlur.with(MainActivity.this).bitmap(topBgImage).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                        }

                        skinManager.setHomeTopBitmap(newImage);

                        topImage.setImageBitmap(skinManager.getHomeTopDrawable());

                        if (!topBgImage.isRecycled()) {
                            topBgImage.recycle();
                        }
                    }
                }

                // Covers a cached or just-built top bitmap. In the deferred path the posted
                // runnable sets the image itself.
                if (skinManager.getHomeTopDrawable() != null) {
                    topImage.setImageBitmap(skinManager.getHomeTopDrawable());
                }
                topImage.setVisibility(View.VISIBLE);
                topAlphaView.setVisibility(View.VISIBLE);

                // The same crop, blur and cache steps as the top strip, done for the bottom bar
                // with cropBottomBitmap and playLayout's height.
                if (skinManager.getHomeBottomDrawable() == null) {
                    if (playLayout.getHeight() == 0) {
                        playLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bottomBgBitmap = ViewUtils.cropBottomBitmap(skinManager.getDrawable(), playLayout.getHeight());

                                Bitmap temp = null;
                                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                                    temp = EasyBlur.with(MainActivity.this).bitmap(bottomBgBitmap).radius(10).blur();
                                } else {
                                    temp = EasyBlur.with(MainActivity.this).bitmap(bottomBgBitmap).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                                }

                                skinManager.setHomeBottomBitmap(temp);
                                bottomBgImage.setImageBitmap(skinManager.getHomeBottomDrawable());

                                if (!bottomBgBitmap.isRecycled()) {
                                    bottomBgBitmap.recycle();
                                }
                            }
                        });
                    } else {
                        Bitmap bottomBgBitmap = ViewUtils.cropBottomBitmap(skinManager.getDrawable(), playLayout.getHeight());

                        Bitmap newImage = null;
                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                            newImage = EasyBlur.with(MainActivity.this).bitmap(bottomBgBitmap).radius(10).blur();
                        } else {
                            newImage = EasyBlur.with(MainActivity.this).bitmap(bottomBgBitmap).radius(10).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
                        }

                        skinManager.setHomeBottomBitmap(newImage);
                        bottomBgImage.setImageBitmap(skinManager.getHomeBottomDrawable());

                        if (!bottomBgBitmap.isRecycled()) {
                            bottomBgBitmap.recycle();
                        }
                    }
                }

                if (skinManager.getHomeBottomDrawable() != null) {
                    bottomBgImage.setImageBitmap(skinManager.getHomeBottomDrawable());
                }
                bottomAlphaView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor("#000000"), skin.getImagePrimaryAlpha()));
                bottomBgImage.setVisibility(View.VISIBLE);
                bottomAlphaView.setVisibility(View.VISIBLE);

                home_dividLine.setVisibility(View.GONE);

                homeIconList.setImageResource(R.drawable.home_width_list);
                homeSearchIcon.setImageResource(R.drawable.home_width_search);
                rateButton.setImageResource(R.drawable.home_width_score);
                // Transparent so the background image shows through behind the search field.
                editLayout.setBackgroundColor(Color.parseColor("#00000000"));
                bottomPlayImage.setImageResource(R.drawable.ic_fm);
                bottomPlayImage.getDrawable().setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_ATOP);
                homePlayLoad.setIndicatorColor(Color.parseColor("#ffffffff"));
                drawable.setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_ATOP);
                break;
            default:
                break;
        }
    }

    /**
     * 处理后退事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only while CurrentPlayInfo reports isMainActivity. Other keys, and
        // back in any other state, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CurrentPlayInfo.getInstance().isMainActivity) {
                // Back goes through three levels in order: an open drawer is closed first, then
                // search mode is exited, and only after that is the exit dialog shown.
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    if (isSearch) {
                        isSearch = false;
                        centerSearch.setVisibility(View.GONE);
                        searchImage.setVisibility(View.VISIBLE);
                        appNameText.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.GONE);
                        radioSearchList.setVisibility(View.GONE);

                        tabLayout.setVisibility(View.VISIBLE);
                        vp.setVisibility(View.VISIBLE);
                    } else {
                        // "退出" posts "isOpen" false, releases the Wi-Fi lock, pauses playback and
                        // kills the process, so onDestroy does not run. "后台播放" sends a HOME
                        // intent, which leaves this activity and PlayService running in the
                        // background.
                        BackDialog completeDialog = new BackDialog(MainActivity.this, R.style.dialog, new BackDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    //退出应用
                                    NotificationCenter.getInstance().postNotification("isOpen", false);
                                    if (wifiLock != null) {
                                        wifiLock.release();
                                    }
                                    Player.getInstance().pause();
                                    Process.killProcess(Process.myPid());
                                } else {
                                    Intent i = new Intent(Intent.ACTION_MAIN);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addCategory(Intent.CATEGORY_HOME);
                                    startActivity(i);
                                }
                            }
                        }, "提醒", "退出后将不能收听", "退出", "后台播放");
                        completeDialog.getWindow().setWindowAnimations(R.style.todayDialogAnim);
                        completeDialog.show();
                    }
                }
                // Returns without calling super for all three handled cases, so the base class
                // never processes these back presses.
                return false;
            }
        }
        // 其余情况交给父类处理
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // homeLeftRad is hidden once the survey is done. On API 23 and newer, the app must also be
        // exempt from battery optimizations.
        super.onStart();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (WenJuanActivity.hasDoneSurvey(this)) {
                homeLeftRad.setVisibility(View.GONE);
            }
        } else if (((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())
                && WenJuanActivity.hasDoneSurvey(this)) {
            homeLeftRad.setVisibility(View.GONE);
        }
    }

    public void openCehuaClick(View view) {
        // Opening the drawer also closes search mode if it is active, matching what centerSearch
        // does.
        drawerLayout.openDrawer(Gravity.LEFT);
        if (isSearch) {
            centerSearch.setVisibility(View.GONE);
            searchImage.setVisibility(View.VISIBLE);
            appNameText.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            radioSearchList.setVisibility(View.GONE);

            tabLayout.setVisibility(View.VISIBLE);
            vp.setVisibility(View.VISIBLE);

            InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            isSearch = false;
        }
    }

    public void bottomPlayClick(View view) {
        // Toggles playback: pauses if playing, otherwise plays the radio that RadioManager marks
        // as playing.
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play(radioManager.getPlayingRadio());
        }
    }

    /**
     * Reads mFragments and mTitles when asked, so each new instance created during a pager rebuild
     * sees the same pages and titles.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    public void filterData(String query) {
        // Case-insensitive substring match on station names; for example, "fm" matches "Joy FM".
        // The loop starts at index 15, so the first 15 entries of getTotalRadios never appear in
        // results. An empty query just clears the list.
        if (query.length() > 0) {
            searchRadioArr.clear();
            for (int i = 15; i < radioManager.getTotalRadios().size(); i++) {
                Radio radio = radioManager.getTotalRadios().get(i);
                if (radio.getName().toUpperCase().indexOf(query.toUpperCase()) != -1) {
                    searchRadioArr.add(radio);
                }
            }
            // When called from the TextWatcher this already runs on the UI thread, and
            // runOnUiThread then executes the notify at once.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (homeAdapter != null) {
                        homeAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            searchRadioArr.clear();
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("MainActivity====", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the banner on each resume under the same condition that shouldShowBannerView
        // checks.
        if (AliPayCommonConfig.a.a(this)) {
            if (null != bannerViewContainer)
                bannerViewContainer.setVisibility(View.GONE);
        }

        Log.v("MainActivity====", "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.v("MainActivity====", "onStop");
    }

    @Override
    protected void onDestroy() {
        // 注销多媒体按键接收者
        mAudioManager.unregisterMediaButtonEventReceiver(mComponent);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // 移除皮肤观察者
        skinManager.unregistSkinChanger(this);
        removeObservers();
        // Checked first because releasing a reference-counted WifiLock that is not held throws.
        // The confirmed-exit path has already released it before killing the process.
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        super.onDestroy();
        Log.v("MainActivity====", "onDestroy");
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void openNotification() {
        // Prompts only when notifications are disabled for the app. The positive button opens
        // settings through requestPermission; the negative button only closes the dialog.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            new MaterialDialog.Builder(this)
                    .cancelable(true)
                    .backgroundColor(Color.parseColor("#ffffffff"))
                    .title("温馨提示")
                    .titleColor(Color.parseColor("#ff222222"))
                    .content("为了更好的体验本应用，建议您打开应用通知权限")
                    .contentColor(Color.parseColor("#ff333333"))
                    .positiveText("确定")
                    .positiveColor(Color.parseColor("#ff222222"))
                    .negativeText("取消")
                    .negativeColor(Color.parseColor("#ff222222"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            requestPermission();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                }
            })
                    .show();
        }
    }

    private void openPermission() {
        // The flag in "preferencesOpenData" defaults to true. Only "已打开" stores false; "去打开" calls
        // MobileInfoUtils.jumpStartInterface without storing, so the dialog returns on the next
        // launch.
        boolean showOpen = getSharedPreferences("preferencesOpenData", MODE_PRIVATE).getBoolean("openPermission", true);
        if (showOpen) {
            try {
                BackDialog completeDialog = new BackDialog(MainActivity.this, R.style.dialog, new BackDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                            SharedPreferences.Editor editor = getSharedPreferences("preferencesOpenData", MODE_PRIVATE).edit();
                            editor.putBoolean("openPermission", false);
                            editor.apply();
                        } else {
                            MobileInfoUtils.jumpStartInterface(MainActivity.this);
                        }
                    }
                }, "打开白名单", "为获得更好的用户体验\n请为当前应用打开白名单", "已打开", "去打开");

                completeDialog.getWindow().setWindowAnimations(R.style.todayDialogAnim);
                // However the dialog closes, its dismissal leads to the notification check, so the
                // two prompts appear one after the other.
                completeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        openNotification();
                    }
                });
                completeDialog.show();
            } catch (Exception e) {

            }
        } else {
            // Once the whitelist prompt has been confirmed, launches go straight to the
            // notification check.
            openNotification();
        }
    }


    /**
     * 跳转通知设置
     */
    protected void requestPermission() {
        // API 21 and newer open the app's notification settings page, passing the package name and
        // uid as extras. Exactly API 19 opens the app details page. API 20 and anything below 19
        // do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(localIntent);
        }
    }
}
