/*
 * Shows one radio station from a shared station list full screen, with play/pause, previous/next,
 * a favourite toggle, a sleep timer and sharing. Playback goes through the shared PlayInner
 * instance, and CurrentPlayInfo keeps the home screen's button and animation in step. Each time a
 * station starts or is reopened while playing, its name, url, list index and a timestamp move to
 * the tail of four parallel history lists. Those lists are saved through SpUtil, and the last
 * station is also kept in Preferences. Load results arrive through "isPlayOk" and "isPlayError"
 * observers, which are registered in onCreate and removed in onDestroy.
 */
package com.example.lichunyu.radio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lafonapps.common.NotificationCenter;
import com.lafonapps.common.base.BaseActivity;
import com.lafonapps.common.preferences.Preferences;
import com.lixiangdong.listenfmradio.R;
import com.wang.avi.AVLoadingIndicatorView;

import io.vov.vitamio.MediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * State lives in two places. The fields below hold this page's copy of the current station and its
 * saved lists. PlayInner and CurrentPlayInfo are process-wide singletons that outlive the page and
 * are handed some of its views.
 */
public class PlayActivity extends BaseActivity {
    private ImageButton playButton;
    private ImageButton collectionButton;
    /**
     * Countdown bar shown while a sleep timer runs; onCreate also gives it to PlayInner.
     */
    private RelativeLayout timeLayout;
    private TextView timeText;
    /**
     * One check mark per timer option; the duration handlers leave exactly one of the six visible.
     */
    private ImageView tenImage, twentyImage, thirtyImage, sixtyImage, ninetyImage, twoHoursImage;
    private TextView topText;
    private TextView centerText;
    /**
     * backgroundMask dims the page behind the open timer panel, and tapping it closes the panel.
     */
    private ImageView centerImage, backgroundMask;
    /**
     * The empty default lasts only until onCreate overwrites it from the "radio_name" extra, which
     * is null when that extra is absent.
     */
    private String currentName = "";// 现在播放的电台名称
    private String currentUrl;// 现在播放的电台url
    /**
     * Position in radioList; lastClick and nextClick move it by one and keep it between 0 and size
     * minus one.
     */
    private int currentIndex;// 当前播放的电台在列表中的index
    private LinearLayout bannerContainer;
    /**
     * Starts empty and is replaced in onCreate by RadioManager's allRadios list, which
     * currentIndex indexes into.
     */
    private List<Radio_data> radioList = new ArrayList<>();// 电台列表
    /**
     * The three favourite lists are parallel: entry i of each describes the same station, so any
     * insert or removal must touch all three at the same position.
     */
    private List<String> collectionNames = new ArrayList<>();// 收藏的电台名称
    private List<String> collectionUrls = new ArrayList<>();// 收藏的电台url
    private List<Integer> collectionIndexes = new ArrayList<>();// 收藏的电台在列表中的index
    /**
     * History uses four parallel lists aligned the same way, ordered oldest first with the most
     * recently played station at the tail.
     */
    private List<String> historyNames = new ArrayList<>();// 历史的电台名称
    private List<String> historyUrls = new ArrayList<>();// 历史的电台url
    private List<Integer> historyIndexes = new ArrayList<>();// 历史的电台在列表中的index
    /**
     * Play times formatted as "yyyy-MM-dd HH:mm:ss", one per history entry.
     */
    private List<String> historyTimes = new ArrayList<>();
    /**
     * Read from the "isCurrentPlay" extra, which defaults to true; only finish reads it, to pick
     * the exit animation.
     */
    private boolean currentPlayFlag = false;// 是不是正在播放的电台
    private boolean unusedFlag = false;
    private MediaPlayer mediaPlayer = null;// 播放器
    /**
     * Last chosen sleep-timer length in seconds, for example 10 * 60 = 600 for the ten-minute
     * option; it is passed to PlayInner.startTimer.
     */
    private int timerSeconds = 0;// 计时器
    /**
     * Frame animation taken from the centre image background; it runs only after the stream is
     * reported as playing.
     */
    private AnimationDrawable playAnimation;
    /**
     * Spinner shown from the moment a url is handed to PlayInner until a true "isPlayOk" or
     * "isPlayError" notification arrives.
     */
    private AVLoadingIndicatorView loadingView;

    //获得状态栏的高度
    private int getStatusBarHeight(PlayActivity context) {
        // Looks up the platform dimension "status_bar_height" by name. A resource id of 0 means it
        // was not found, so the method returns 0 and callers add no top offset.
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    // 收起定时面板
    public void cancelViewClick(View view) {
        // Slides the sleep-timer panel out and removes the dimming mask without touching a running
        // timer.
        prepareChange();
        LinearLayout timerLayout = (LinearLayout) findViewById(R.id.play_bottomLayout);
        timerLayout.setVisibility(View.GONE);
        timerLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.move_out_top));
        backgroundMask.setVisibility(View.GONE);

    }

    // 关闭定时
    public void closeViewClick(View view) {
        // Unlike cancelViewClick, this also cancels the shared timer, hides the countdown bar and
        // clears all six duration marks, so no option looks selected afterwards.
        prepareChange();
        PlayInner.getInstance().cancelTimer();
        LinearLayout timerLayout = (LinearLayout) findViewById(R.id.play_bottomLayout);
        timerLayout.setVisibility(View.GONE);
        timerLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.move_out_top));
        backgroundMask.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        tenImage.setVisibility(View.GONE);
        twentyImage.setVisibility(View.GONE);
        thirtyImage.setVisibility(View.GONE);
        sixtyImage.setVisibility(View.GONE);
        ninetyImage.setVisibility(View.GONE);
        twoHoursImage.setVisibility(View.GONE);

    }

    // 收藏点击
    public void collectionClick(View view) {
        // Toggles the current station in favourites, matching on its name. The flag starts true
        // and is cleared when a matching entry is found and removed. It therefore stays true only
        // when the station was not yet a favourite, and the station is then appended and shown
        // with the red icon. Example: favourites ["A","B"] with currentName "B" removes index 1
        // from all three lists and sets the plain icon.
        boolean isCollected = true;
        // SpUtil.getList in onCreate can yield null lists. In that case fresh lists are created
        // that hold just the current station.
        if (collectionNames == null || collectionUrls == null || collectionIndexes == null) {
            collectionNames = new ArrayList<>();
            collectionNames.add(currentName);
            collectionUrls = new ArrayList<>();
            collectionUrls.add(currentUrl);
            collectionIndexes = new ArrayList<>();
            collectionIndexes.add(currentIndex);

        } else {
            for (int i = 0; i < collectionNames.size(); i++) {
                if (collectionNames.get(i).equals(currentName)) {
                    isCollected = false;
                    collectionNames.remove(i);
                    collectionUrls.remove(i);
                    collectionIndexes.remove(i);
                    Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
                    collectionButton.setImageResource(R.drawable.three_icon_collection);
                }
            }
            if (isCollected) {
                collectionNames.add(currentName);
                collectionUrls.add(currentUrl);
                collectionIndexes.add(currentIndex);
                Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                collectionButton.setImageResource(R.drawable.three_icon_collection_red);
            }
        }
        // All three lists are written back on every toggle, under the keys onCreate reads, so
        // favourites survive the page closing.
        SpUtil.putList(MainApplication.getContext(), "collectionName", collectionNames);
        SpUtil.putList(MainApplication.getContext(), "collectionUrl", collectionUrls);
        SpUtil.putList(MainApplication.getContext(), "collectionIndex", collectionIndexes);


    }

    // 返回动画
    @Override
    public void finish() {
        super.finish();
        // currentPlayFlag picks the exit animation: true slides the page out upward, false slides
        // it out to the left. The enter animation of the page being returned to is 0, so only the
        // exit is animated.
        if (currentPlayFlag) {
            overridePendingTransition(0, R.anim.move_out_top);
        } else {
            overridePendingTransition(0, R.anim.move_out_left);
        }
    }

    // 上一首点击
    public void lastClick(View view) {
        // Steps back one station in radioList and starts it. The shared player gets the new url
        // first, and CurrentPlayInfo records the name, url and index. Both play buttons then go
        // back to the play icon with their animations stopped, so the page shows loading until
        // "isPlayOk" switches them to stop. At index 0 only a toast is shown and nothing else
        // changes.
        boolean isCollected = true;
        prepareChange();
        if (currentIndex > 0) {
            currentIndex--;
            Radio_data data = radioList.get(currentIndex);
            currentName = data.getName();
            topText.setText(currentName);
            centerText.setText(currentName);

            CurrentPlayInfo.getInstance().setPlayText(currentName);
            currentUrl = data.getUrl();
            PlayInner.getInstance().playUrl(currentUrl);
            CurrentPlayInfo.getInstance().url = currentUrl;
            CurrentPlayInfo.getInstance().radioIndex = currentIndex;
            loadingView.setVisibility(View.VISIBLE);

            CurrentPlayInfo.getInstance().playButton.setImageResource(R.drawable.home_icon_play);
            CurrentPlayInfo.getInstance().stopAnimation();

            playButton.setImageResource(R.drawable.three_icon_play);
            playAnimation.stop();

            // Moves the station to the history tail with a fresh time. A match at i removes the
            // four entries at i and re-appends them. When the loop later reaches that tail entry
            // it matches again, but removing and re-adding the last element leaves it in place, so
            // the net effect is one move. Example: indexes [3,7,5] with currentIndex 7 become
            // [3,5,7].
            if (historyNames != null && historyUrls != null && historyIndexes != null) {
                boolean hasCurrent = true;
                for (int i = 0; i < historyIndexes.size(); i++) {
                    if (historyIndexes.get(i) == currentIndex) {
                        hasCurrent = false;
                        // 把已经存在的删掉 并在末尾添加进去
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String resultTime = sdf.format(new Date(System.currentTimeMillis()));

                        historyNames.remove(i);
                        historyUrls.remove(i);
                        historyIndexes.remove(i);
                        historyTimes.remove(i);
                        historyNames.add(currentName);
                        historyUrls.add(currentUrl);
                        historyIndexes.add(currentIndex);
                        historyTimes.add(resultTime);

                    }
                }
                if (hasCurrent) {
                    // 列表里没有当前播放， 末尾添加
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String resultTime = sdf.format(new Date(System.currentTimeMillis()));
                    historyNames.add(currentName);
                    historyUrls.add(currentUrl);
                    historyIndexes.add(currentIndex);
                    historyTimes.add(resultTime);
                }
            } else {
                // When one of the lists came back null, history restarts with only this station.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String resultTime = sdf.format(new Date(System.currentTimeMillis()));
                historyNames = new ArrayList<>();
                historyNames.add(currentName);
                historyUrls = new ArrayList<>();
                historyUrls.add(currentUrl);
                historyIndexes = new ArrayList<>();
                historyIndexes.add(currentIndex);
                historyTimes = new ArrayList<>();
                historyTimes.add(resultTime);
            }
            // History is saved under the keys onCreate reads. Preferences separately keeps the
            // last station name, url and index.
            SpUtil.putList(MainApplication.getContext(), "historyName", historyNames);
            SpUtil.putList(MainApplication.getContext(), "historyUrl", historyUrls);
            SpUtil.putList(MainApplication.getContext(), "historyIndex", historyIndexes);
            SpUtil.putList(MainApplication.getContext(), "historyTime", historyTimes);
            Preferences.getInstance().putValue("playName", currentName);
            Preferences.getInstance().putValue("playUrl", currentUrl);
            Preferences.getInstance().putValue("index", currentIndex);

            // 收藏按钮
            if (collectionIndexes != null) {
                // The favourite icon is refreshed by index, not by name. A match sets the red icon
                // and clears the flag; otherwise the flag stays true and the plain icon is set
                // below.
                for (int i = 0; i < collectionIndexes.size(); i++) {
                    if (collectionIndexes.get(i) == currentIndex) {
                        isCollected = false;
                        collectionButton.setImageResource(R.drawable.three_icon_collection_red);
                    }
                }
            }
            if (isCollected) {
                collectionButton.setImageResource(R.drawable.three_icon_collection);
            }


        } else {
            Toast.makeText(this, "已经是第一首了", Toast.LENGTH_SHORT).show();

        }
    }

    // 下一首点击
    public void nextClick(View view) {
        // Mirrors lastClick in the other direction. The bound is size minus one, so with 5
        // stations index 4 only shows the toast, and an empty list never advances because the
        // bound becomes -1.
        boolean isCollected = true;
        prepareChange();
        if (currentIndex < radioList.size() - 1) {
            currentIndex++;
            Radio_data data = radioList.get(currentIndex);
            currentName = data.getName();
            topText.setText(currentName);
            centerText.setText(currentName);
            CurrentPlayInfo.getInstance().setPlayText(currentName);

            currentUrl = data.getUrl();
            PlayInner.getInstance().playUrl(currentUrl);
            CurrentPlayInfo.getInstance().url = currentUrl;
            CurrentPlayInfo.getInstance().radioIndex = currentIndex;
            loadingView.setVisibility(View.VISIBLE);

            CurrentPlayInfo.getInstance().playButton.setImageResource(R.drawable.home_icon_play);
            CurrentPlayInfo.getInstance().stopAnimation();

            playButton.setImageResource(R.drawable.three_icon_play);
            playAnimation.stop();

            // This history move-to-tail block appears in five places. Any change to how history is
            // ordered or stored has to be made in each of them to keep the four lists aligned.
            if (historyNames != null && historyUrls != null && historyIndexes != null) {
                boolean hasCurrent = true;
                for (int i = 0; i < historyIndexes.size(); i++) {
                    if (historyIndexes.get(i) == currentIndex) {
                        hasCurrent = false;
                        // 把已经存在的删掉 并在末尾添加进去
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String resultTime = sdf.format(new Date(System.currentTimeMillis()));

                        historyNames.remove(i);
                        historyUrls.remove(i);
                        historyIndexes.remove(i);
                        historyTimes.remove(i);
                        historyNames.add(currentName);
                        historyUrls.add(currentUrl);
                        historyIndexes.add(currentIndex);
                        historyTimes.add(resultTime);

                    }
                }
                if (hasCurrent) {
                    // 列表里没有当前播放， 末尾添加
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String resultTime = sdf.format(new Date(System.currentTimeMillis()));
                    historyNames.add(currentName);
                    historyUrls.add(currentUrl);
                    historyIndexes.add(currentIndex);
                    historyTimes.add(resultTime);
                }
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String resultTime = sdf.format(new Date(System.currentTimeMillis()));
                historyNames = new ArrayList<>();
                historyNames.add(currentName);
                historyUrls = new ArrayList<>();
                historyUrls.add(currentUrl);
                historyIndexes = new ArrayList<>();
                historyIndexes.add(currentIndex);
                historyTimes = new ArrayList<>();
                historyTimes.add(resultTime);
            }
            SpUtil.putList(MainApplication.getContext(), "historyName", historyNames);
            SpUtil.putList(MainApplication.getContext(), "historyUrl", historyUrls);
            SpUtil.putList(MainApplication.getContext(), "historyIndex", historyIndexes);
            SpUtil.putList(MainApplication.getContext(), "historyTime", historyTimes);
            Preferences.getInstance().putValue("playName", currentName);
            Preferences.getInstance().putValue("playUrl", currentUrl);
            Preferences.getInstance().putValue("index", currentIndex);

            // 收藏按钮
            if (collectionIndexes != null) {
                for (int i = 0; i < collectionIndexes.size(); i++) {
                    if (collectionIndexes.get(i) == currentIndex) {
                        isCollected = false;
                        collectionButton.setImageResource(R.drawable.three_icon_collection_red);
                    }
                }
            }
            if (isCollected) {
                collectionButton.setImageResource(R.drawable.three_icon_collection);
            }


        } else {
            Toast.makeText(this, "已经是最后一首了", Toast.LENGTH_SHORT).show();

        }
    }

    // 九十分钟定时
    public void ninetyClick(View view) {
        // 90 * 60 = 5400 seconds. Code 4 in selectedTimer is the value onCreate maps back to the
        // ninety-minute mark.
        prepareChange();
        timerSeconds = 90 * 60;
        PlayInner.getInstance().startTimer(timerSeconds);
        PlayInner.getInstance().selectedTimer = 4;
        LinearLayout timerLayout = (LinearLayout) findViewById(R.id.play_bottomLayout);
        timerLayout.setVisibility(View.GONE);
        timerLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.move_out_top));
        backgroundMask.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        tenImage.setVisibility(View.GONE);
        twentyImage.setVisibility(View.GONE);
        thirtyImage.setVisibility(View.GONE);
        sixtyImage.setVisibility(View.GONE);
        ninetyImage.setVisibility(View.VISIBLE);
        twoHoursImage.setVisibility(View.GONE);

    }

    /**
     * Binds the views and restores the timer mark and countdown bar from PlayInner, then loads
     * saved favourites and history and lays the content under the status bar. Next it reads the
     * station from the intent and registers the playback observers. Finally it either shows the
     * station that is already loaded or starts loading it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_layout);

        loadingView = (AVLoadingIndicatorView) findViewById(R.id.playLoad);
        timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
        timeText = (TextView) findViewById(R.id.timeText);
        tenImage = (ImageView) findViewById(R.id.tenImage);
        twentyImage = (ImageView) findViewById(R.id.twentyImage);
        thirtyImage = (ImageView) findViewById(R.id.thirtyImage);
        sixtyImage = (ImageView) findViewById(R.id.sixtyImage);
        ninetyImage = (ImageView) findViewById(R.id.ninetyImage);
        twoHoursImage = (ImageView) findViewById(R.id.twoHoursImage);
        // Codes 0 to 5 map to 10, 20, 30, 60, 90 and 120 minutes, matching what the click handlers
        // store. A negative code shows no mark, and a code above 5 matches no case.
        if (PlayInner.getInstance().selectedTimer >= 0) {
            switch (PlayInner.getInstance().selectedTimer) {
                case 0:
                    tenImage.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    twentyImage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    thirtyImage.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    sixtyImage.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    ninetyImage.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    twoHoursImage.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // PlayInner keeps references to this page's countdown text and bar. If a timer is already
        // running, the bar is shown at once.
        PlayInner.getInstance().timerText = timeText;
        PlayInner.getInstance().playBar = timeLayout;
        if (PlayInner.getInstance().timerRunning) {
            timeLayout.setVisibility(View.VISIBLE);
        }
        backgroundMask = (ImageView) findViewById(R.id.toumingImageBg);
        // Tapping the mask closes the timer panel the same way cancelViewClick does, but without
        // calling prepareChange.
        backgroundMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout timerLayout = (LinearLayout) findViewById(R.id.play_bottomLayout);
                timerLayout.setVisibility(View.GONE);
                timerLayout.setAnimation(AnimationUtils.loadAnimation(PlayActivity.this, R.anim.move_out_top));
                backgroundMask.setVisibility(View.GONE);

            }
        });
        playButton = (ImageButton) findViewById(R.id.play_Btn);
        // SpUtil may return null for keys never written. The favourite and history code below
        // handles a null list by creating fresh lists.
        collectionNames = SpUtil.getList(MainApplication.getContext(), "collectionName");
        collectionUrls = SpUtil.getList(MainApplication.getContext(), "collectionUrl");
        collectionIndexes = SpUtil.getList(MainApplication.getContext(), "collectionIndex");
        historyNames = SpUtil.getList(MainApplication.getContext(), "historyName");
        historyUrls = SpUtil.getList(MainApplication.getContext(), "historyUrl");
        historyIndexes = SpUtil.getList(MainApplication.getContext(), "historyIndex");
        historyTimes = SpUtil.getList(MainApplication.getContext(), "historyTime");
        //添加沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            Window window = getWindow();
            // From Lollipop on, the status bar colour is set transparent and the decor is laid out
            // full screen and stable, so the page draws beneath the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            //让内容显示在状态栏的部分
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            // The first content child is told not to fit system windows, so it is not padded down
            // by the status bar height.
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat only the translucent-status flag is available, so the content child is
            // adjusted by hand.
            Window window = getWindow();
            ViewGroup contentLayout = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mContentChild = contentLayout.getChildAt(0);
            if (mContentChild != null) {
                ViewCompat.setFitsSystemWindows(mContentChild, false);
            }
            int statusHeight = getStatusBarHeight(this);
            //设置透明状态栏,这样才能让 ContentView 向上
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //高度等于状态栏的子 View 是占位用的
            if (mContentChild != null && mContentChild.getLayoutParams() != null && mContentChild.getLayoutParams().height == statusHeight) {
                //移除假的 View.
                contentLayout.removeView(mContentChild);
                // After a placeholder child of exactly status-bar height is removed, the next
                // child becomes the one whose margin is adjusted.
                mContentChild = contentLayout.getChildAt(0);
            }
            if (mContentChild != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentChild.getLayoutParams();
                // Example: with a 72 px status bar and a 96 px top margin, the margin becomes 24
                // px. Margins below 72 px are left alone, so the result never goes negative.
                if (lp != null && lp.topMargin >= statusHeight) {
                    lp.topMargin -= statusHeight;//减去状态栏高度
                    mContentChild.setLayoutParams(lp);
                }
            }
        }

        //toolBar 加布局
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.play_toolBar);
        // The toolbar is pushed down by exactly the status bar height, giving back the space lost
        // by drawing under it. The cast requires its parent in play_layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.setMargins(0, getStatusBarHeight(this), 0, 0);
        relativeLayout.setLayoutParams(layoutParams);


        // The station comes from the launching intent; "radio_index" defaults to 0 when absent.
        Intent intent = getIntent();
        currentName = intent.getStringExtra("radio_name");
        currentUrl = intent.getStringExtra("radio_url");
        currentIndex = intent.getIntExtra("radio_index", 0);
        currentPlayFlag = intent.getBooleanExtra("isCurrentPlay", true);

        collectionButton = (ImageButton) findViewById(R.id.collectionBtn);
        // Sets the red favourite icon if the current index is among the stored favourite indexes;
        // otherwise the button keeps the icon it already has.
        if (collectionIndexes != null) {
            for (int i = 0; i < collectionIndexes.size(); i++) {
                if (collectionIndexes.get(i) == currentIndex) {
                    collectionButton.setImageResource(R.drawable.three_icon_collection_red);
                }
            }
        }

        // lastClick and nextClick read stations from this list by currentIndex, so the index from
        // the intent refers to a position in it.
        radioList = RadioManager.getInstance().allRadios;
        //topBar设置
        topText = (TextView) findViewById(R.id.play_topText);
        topText.setText(currentName);
        centerText = (TextView) findViewById(R.id.play_centerText);
        centerText.setText(currentName);
        ImageButton backBtn = (ImageButton) findViewById(R.id.play_backImage);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        centerImage = (ImageView) findViewById(R.id.play_centerImage);
        centerImage.setBackgroundResource(R.drawable.play_animation);
        // The background must be an AnimationDrawable for this cast to succeed. The same instance
        // goes to PlayInner along with the play button.
        playAnimation = (AnimationDrawable) centerImage.getBackground();
        PlayInner.getInstance().playAnimation = playAnimation;
        PlayInner.getInstance().playButton = playButton;


        // 监听播放出错和播放成功的通知
        NotificationCenter.getInstance().addObserver("isPlayError", playErrorObserver = new Observer() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void update(Observable o, Object arg) {
                // Only a true argument has any effect, and the cast unboxes it, so posters must
                // send a non-null Boolean. On an error the spinner hides, and both this page and
                // the home screen fall back to the play icon with animations stopped.
                if ((Boolean) arg) {
                    loadingView.setVisibility(View.GONE);
                    playButton.setImageResource(R.drawable.three_icon_play);
                    playAnimation.stop();
                    CurrentPlayInfo.getInstance().playButton.setImageResource(R.drawable.home_icon_play);
                    CurrentPlayInfo.getInstance().stopAnimation();

                }
            }
        });

        NotificationCenter.getInstance().addObserver("isPlayOk", playOkObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // On success both buttons switch to the stop icon. Stopping before starting makes
                // the frame animation restart from its first frame even if it was already running.
                if ((Boolean) arg) {
                    loadingView.setVisibility(View.GONE);
                    CurrentPlayInfo.getInstance().playButton.setImageResource(R.drawable.home_icon_stop);
                    CurrentPlayInfo.getInstance().restartAnimation();

                    playButton.setImageResource(R.drawable.three_icon_stop);
                    playAnimation.stop();
                    playAnimation.start();
                }
            }
        });


        // PlayInner.url sits on the left of equals, so it must be non-null here. A match means the
        // station is already loaded and no new playUrl is issued. The spinner hides, and if the
        // station is playing the stop icon and animation are shown.
        if (PlayInner.getInstance().url.equals(currentUrl)) {
            loadingView.setVisibility(View.GONE);
            if (PlayInner.getInstance().playing) {
                playButton.setImageResource(R.drawable.three_icon_stop);
                playAnimation.stop();
                playAnimation.start();
                // 把它放到history末尾
                if (historyNames != null && historyUrls != null && historyIndexes != null) {
                    // Reopening the page on a playing station also refreshes its history time and
                    // moves it to the tail.
                    boolean hasCurrent = true;
                    for (int i = 0; i < historyIndexes.size(); i++) {
                        if (historyIndexes.get(i) == currentIndex) {
                            hasCurrent = false;
                            // 把已经存在的删掉 并在末尾添加进去
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String resultTime = sdf.format(new Date(System.currentTimeMillis()));

                            historyNames.remove(i);
                            historyUrls.remove(i);
                            historyIndexes.remove(i);
                            historyTimes.remove(i);
                            historyNames.add(currentName);
                            historyUrls.add(currentUrl);
                            historyIndexes.add(currentIndex);
                            historyTimes.add(resultTime);

                        }
                    }
                    if (hasCurrent) {
                        // 列表里没有当前播放， 末尾添加
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String resultTime = sdf.format(new Date(System.currentTimeMillis()));
                        historyNames.add(currentName);
                        historyUrls.add(currentUrl);
                        historyIndexes.add(currentIndex);
                        historyTimes.add(resultTime);
                    }
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String resultTime = sdf.format(new Date(System.currentTimeMillis()));
                    historyNames = new ArrayList<>();
                    historyNames.add(currentName);
                    historyUrls = new ArrayList<>();
                    historyUrls.add(currentUrl);
                    historyIndexes = new ArrayList<>();
                    historyIndexes.add(currentIndex);
                    historyTimes = new ArrayList<>();
                    historyTimes.add(resultTime);
                }
                SpUtil.putList(MainApplication.getContext(), "historyName", historyNames);
                SpUtil.putList(MainApplication.getContext(), "historyUrl", historyUrls);
                SpUtil.putList(MainApplication.getContext(), "historyIndex", historyIndexes);
                SpUtil.putList(MainApplication.getContext(), "historyTime", historyTimes);

                Preferences.getInstance().putValue("playName", currentName);
                Preferences.getInstance().putValue("playUrl", currentUrl);
                Preferences.getInstance().putValue("index", currentIndex);

            }

        } else {
            // A different station: CurrentPlayInfo is updated before playUrl so the home screen
            // shows the new name. The spinner stays until an observer clears it, and history is
            // recorded at once, before any success is reported.
            loadingView.setVisibility(View.VISIBLE);

            CurrentPlayInfo.getInstance().setPlayText(currentName);
            CurrentPlayInfo.getInstance().url = currentUrl;
            CurrentPlayInfo.getInstance().radioIndex = currentIndex;

            PlayInner.getInstance().playUrl(currentUrl);

            if (historyNames != null && historyUrls != null && historyIndexes != null) {
                boolean hasCurrent = true;
                for (int i = 0; i < historyIndexes.size(); i++) {
                    if (historyIndexes.get(i) == currentIndex) {
                        hasCurrent = false;
                        // 把已经存在的删掉 并在末尾添加进去
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String resultTime = sdf.format(new Date(System.currentTimeMillis()));

                        historyNames.remove(i);
                        historyUrls.remove(i);
                        historyIndexes.remove(i);
                        historyTimes.remove(i);
                        historyNames.add(currentName);
                        historyUrls.add(currentUrl);
                        historyIndexes.add(currentIndex);
                        historyTimes.add(resultTime);

                    }
                }
                if (hasCurrent) {
                    // 列表里没有当前播放， 末尾添加
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String resultTime = sdf.format(new Date(System.currentTimeMillis()));
                    historyNames.add(currentName);
                    historyUrls.add(currentUrl);
                    historyIndexes.add(currentIndex);
                    historyTimes.add(resultTime);
                }
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String resultTime = sdf.format(new Date(System.currentTimeMillis()));
                historyNames = new ArrayList<>();
                historyNames.add(currentName);
                historyUrls = new ArrayList<>();
                historyUrls.add(currentUrl);
                historyIndexes = new ArrayList<>();
                historyIndexes.add(currentIndex);
                historyTimes = new ArrayList<>();
                historyTimes.add(resultTime);
            }
            SpUtil.putList(MainApplication.getContext(), "historyName", historyNames);
            SpUtil.putList(MainApplication.getContext(), "historyUrl", historyUrls);
            SpUtil.putList(MainApplication.getContext(), "historyIndex", historyIndexes);
            SpUtil.putList(MainApplication.getContext(), "historyTime", historyTimes);
            Preferences.getInstance().putValue("playName", currentName);
            Preferences.getInstance().putValue("playUrl", currentUrl);
            Preferences.getInstance().putValue("index", currentIndex);

        }
    }

    // 右上角分享
    public void playShareClick(View v) {
        // Shares a plain-text store link built from this app's package name through the system
        // chooser, titled by the fenxiang_to string.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, getString(R.string.fenxiang_to)));
    }


    // 生命周期管理
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Hides the banner when the reward key "remove_2" is enabled. bannerContainer is set only
        // once getBannerView has run, so it may still be null here.
        if (CommonRadio.rewardManager.isEnabled("remove_2")) {
            if (bannerContainer != null) {
                bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private Observer playErrorObserver, playOkObserver;

    @Override
    protected void onDestroy() {
        // The observers hold this screen's views; a closed screen stops receiving them.
        NotificationCenter.getInstance().removeObserver("isPlayError", playErrorObserver);
        NotificationCenter.getInstance().removeObserver("isPlayOk", playOkObserver);
        super.onDestroy();
    }

    @Override
    protected ViewGroup getBannerView() {
        // Looks up the banner container once and caches it, so later calls return the same view,
        // hidden when "remove_2" is enabled.
        if (bannerContainer == null) {
            bannerContainer = (LinearLayout) findViewById(R.id.banner_view_container_play);
            if (CommonRadio.rewardManager.isEnabled("remove_2")) {
                bannerContainer.setVisibility(View.GONE);
            }
        }
        return bannerContainer;
    }


    // 计时器点击
    public void onTimeClick(View view) {
        // Slides the timer panel in and shows the mask behind it. The mask, cancelViewClick,
        // closeViewClick or any duration option closes it again.
        LinearLayout timerLayout = (LinearLayout) findViewById(R.id.play_bottomLayout);
        timerLayout.setVisibility(View.VISIBLE);
        timerLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.move_in_top));
        backgroundMask.setVisibility(View.VISIBLE);

    }

    //   播放暂停 点击
    public void playClick(View view) {
        // Three cases. The same station, not playing, is restarted through playUrl with loading
        // shown. The same station, playing, is paused. A different station is started. Each start
        // path resets both buttons to the play icon and records history, leaving the stop icon to
        // the "isPlayOk" observer.
        if (PlayInner.getInstance().url.equals(currentUrl)) {
            if (!PlayInner.getInstance().playing) {
                CurrentPlayInfo.getInstance().setPlayText(currentName);
                CurrentPlayInfo.getInstance().url = currentUrl;
                CurrentPlayInfo.getInstance().radioIndex = currentIndex;
                PlayInner.getInstance().playUrl(currentUrl);
                loadingView.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.three_icon_play);
                CurrentPlayInfo.getInstance().playButton.setImageResource(R.drawable.home_icon_play);
                CurrentPlayInfo.getInstance().stopAnimation();
                playAnimation.stop();

                // history 处理一下
                if (historyNames != null && historyUrls != null && historyIndexes != null) {
                    boolean hasCurrent = true;
                    for (int i = 0; i < historyIndexes.size(); i++) {
                        if (historyIndexes.get(i) == currentIndex) {
                            hasCurrent = false;
                            // 把已经存在的删掉 并在末尾添加进去
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String resultTime = sdf.format(new Date(System.currentTimeMillis()));

                            historyNames.remove(i);
                            historyUrls.remove(i);
                            historyIndexes.remove(i);
                            historyTimes.remove(i);
                            historyNames.add(currentName);
                            historyUrls.add(currentUrl);
                            historyIndexes.add(currentIndex);
                            historyTimes.add(resultTime);

                        }
                    }
                    if (hasCurrent) {
                        // 列表里没有当前播放， 末尾添加
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String resultTime = sdf.format(new Date(System.currentTimeMillis()));
                        historyNames.add(currentName);
                        historyUrls.add(currentUrl);
                        historyIndexes.add(currentIndex);
                        historyTimes.add(resultTime);
                    }
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String resultTime = sdf.format(new Date(System.currentTimeMillis()));
                    historyNames = new ArrayList<>();
                    historyNames.add(currentName);
                    historyUrls = new ArrayList<>();
                    historyUrls.add(currentUrl);
                    historyIndexes = new ArrayList<>();
                    historyIndexes.add(currentIndex);
                    historyTimes = new ArrayList<>();
                    historyTimes.add(resultTime);
                }
                SpUtil.putList(MainApplication.getContext(), "historyName", historyNames);
                SpUtil.putList(MainApplication.getContext(), "historyUrl", historyUrls);
                SpUtil.putList(MainApplication.getContext(), "historyIndex", historyIndexes);
                SpUtil.putList(MainApplication.getContext(), "historyTime", historyTimes);
                Preferences.getInstance().putValue("playName", currentName);
                Preferences.getInstance().putValue("playUrl", currentUrl);
                Preferences.getInstance().putValue("index", currentIndex);

            } else {

                // The pause path leaves history and Preferences untouched, so the last-played
                // record stays as it was.
                stopPlayback();
                playButton.setImageResource(R.drawable.three_icon_play);
                PlayInner.getInstance().pause();
                CurrentPlayInfo.getInstance().playButton.setImageResource(R.drawable.home_icon_play);
                CurrentPlayInfo.getInstance().stopAnimation();
                playAnimation.stop();
            }
        } else {
            // The shared player holds another station, so this page's station replaces it and
            // becomes the one shown on the home screen.
            CurrentPlayInfo.getInstance().setPlayText(currentName);
            PlayInner.getInstance().playUrl(currentUrl);
            CurrentPlayInfo.getInstance().url = currentUrl;
            CurrentPlayInfo.getInstance().radioIndex = currentIndex;
            loadingView.setVisibility(View.VISIBLE);
            CurrentPlayInfo.getInstance().playButton.setImageResource(R.drawable.home_icon_play);
            CurrentPlayInfo.getInstance().stopAnimation();
            playButton.setImageResource(R.drawable.three_icon_play);
            playAnimation.stop();
            if (historyNames != null && historyUrls != null && historyIndexes != null) {
                boolean hasCurrent = true;
                for (int i = 0; i < historyIndexes.size(); i++) {
                    if (historyIndexes.get(i) == currentIndex) {
                        hasCurrent = false;
                        // 把已经存在的删掉 并在末尾添加进去
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String resultTime = sdf.format(new Date(System.currentTimeMillis()));

                        historyNames.remove(i);
                        historyUrls.remove(i);
                        historyIndexes.remove(i);
                        historyTimes.remove(i);
                        historyNames.add(currentName);
                        historyUrls.add(currentUrl);
                        historyIndexes.add(currentIndex);
                        historyTimes.add(resultTime);

                    }
                }
                if (hasCurrent) {
                    // 列表里没有当前播放， 末尾添加
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String resultTime = sdf.format(new Date(System.currentTimeMillis()));
                    historyNames.add(currentName);
                    historyUrls.add(currentUrl);
                    historyIndexes.add(currentIndex);
                    historyTimes.add(resultTime);
                }
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String resultTime = sdf.format(new Date(System.currentTimeMillis()));
                historyNames = new ArrayList<>();
                historyNames.add(currentName);
                historyUrls = new ArrayList<>();
                historyUrls.add(currentUrl);
                historyIndexes = new ArrayList<>();
                historyIndexes.add(currentIndex);
                historyTimes = new ArrayList<>();
                historyTimes.add(resultTime);
            }
            SpUtil.putList(MainApplication.getContext(), "historyName", historyNames);
            SpUtil.putList(MainApplication.getContext(), "historyUrl", historyUrls);
            SpUtil.putList(MainApplication.getContext(), "historyIndex", historyIndexes);
            SpUtil.putList(MainApplication.getContext(), "historyTime", historyTimes);
            Preferences.getInstance().putValue("playName", currentName);
            Preferences.getInstance().putValue("playUrl", currentUrl);
            Preferences.getInstance().putValue("index", currentIndex);
        }
    }

    /**
     * Each duration handler follows the same order: start the shared timer with the length in
     * seconds, store the option code that onCreate reads back, slide the panel out and hide the
     * mask. It then shows the countdown bar and leaves only the chosen mark visible. Here 10 * 60
     * = 600 seconds, code 0.
     */
    public void tenClick(View view) {
        prepareChange();
        timerSeconds = 10 * 60;
        PlayInner.getInstance().startTimer(timerSeconds);
        PlayInner.getInstance().selectedTimer = 0;
        LinearLayout timerLayout = (LinearLayout) findViewById(R.id.play_bottomLayout);
        timerLayout.setVisibility(View.GONE);
        timerLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.move_out_top));
        backgroundMask.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        tenImage.setVisibility(View.VISIBLE);
        twentyImage.setVisibility(View.GONE);
        thirtyImage.setVisibility(View.GONE);
        sixtyImage.setVisibility(View.GONE);
        ninetyImage.setVisibility(View.GONE);
        twoHoursImage.setVisibility(View.GONE);

    }

    /**
     * 20 * 60 = 1200 seconds, stored as code 1.
     */
    public void twentyClick(View view) {
        prepareChange();
        timerSeconds = 20 * 60;
        PlayInner.getInstance().startTimer(timerSeconds);
        PlayInner.getInstance().selectedTimer = 1;
        LinearLayout timerLayout = (LinearLayout) findViewById(R.id.play_bottomLayout);
        timerLayout.setVisibility(View.GONE);
        timerLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.move_out_top));
        backgroundMask.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        tenImage.setVisibility(View.GONE);
        twentyImage.setVisibility(View.VISIBLE);
        thirtyImage.setVisibility(View.GONE);
        sixtyImage.setVisibility(View.GONE);
        ninetyImage.setVisibility(View.GONE);
        twoHoursImage.setVisibility(View.GONE);
    }

    /**
     * 30 * 60 = 1800 seconds, stored as code 2.
     */
    public void thirtyClick(View view) {
        prepareChange();
        timerSeconds = 30 * 60;
        PlayInner.getInstance().startTimer(timerSeconds);
        PlayInner.getInstance().selectedTimer = 2;
        LinearLayout timerLayout = (LinearLayout) findViewById(R.id.play_bottomLayout);
        timerLayout.setVisibility(View.GONE);
        timerLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.move_out_top));
        backgroundMask.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        tenImage.setVisibility(View.GONE);
        twentyImage.setVisibility(View.GONE);
        thirtyImage.setVisibility(View.VISIBLE);
        sixtyImage.setVisibility(View.GONE);
        ninetyImage.setVisibility(View.GONE);
        twoHoursImage.setVisibility(View.GONE);
    }

    /**
     * 60 * 60 = 3600 seconds, stored as code 3.
     */
    public void sixtyClick(View view) {
        prepareChange();
        timerSeconds = 60 * 60;
        PlayInner.getInstance().startTimer(timerSeconds);
        PlayInner.getInstance().selectedTimer = 3;
        LinearLayout timerLayout = (LinearLayout) findViewById(R.id.play_bottomLayout);
        timerLayout.setVisibility(View.GONE);
        timerLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.move_out_top));
        backgroundMask.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        tenImage.setVisibility(View.GONE);
        twentyImage.setVisibility(View.GONE);
        thirtyImage.setVisibility(View.GONE);
        sixtyImage.setVisibility(View.VISIBLE);
        ninetyImage.setVisibility(View.GONE);
        twoHoursImage.setVisibility(View.GONE);
    }

    /**
     * 120 * 60 = 7200 seconds, stored as code 5, the highest code onCreate maps to a mark.
     */
    public void twoHoursClick(View view) {
        prepareChange();
        timerSeconds = 120 * 60;
        PlayInner.getInstance().startTimer(timerSeconds);
        PlayInner.getInstance().selectedTimer = 5;
        LinearLayout timerLayout = (LinearLayout) findViewById(R.id.play_bottomLayout);
        timerLayout.setVisibility(View.GONE);
        timerLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.move_out_top));
        backgroundMask.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        tenImage.setVisibility(View.GONE);
        twentyImage.setVisibility(View.GONE);
        thirtyImage.setVisibility(View.GONE);
        sixtyImage.setVisibility(View.GONE);
        ninetyImage.setVisibility(View.GONE);
        twoHoursImage.setVisibility(View.VISIBLE);
    }


}
