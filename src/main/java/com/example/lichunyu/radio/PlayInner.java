/*
 * Keeps one shared media player for the app and drives stream playback and a sleep timer around
 * it. playUrl resets the player to a new address, prepares it asynchronously and starts it once it
 * is ready. Its error, info and completion listeners share the notYetPlaying and errored flags to
 * choose between reporting a failed start and silently reconnecting to the stored url. startTimer
 * builds a CountDownTimer through createTimer that counts remainingSeconds down once a second and
 * shows it with formatTime. On finish the timer pauses playback and resets the play views, so
 * callers must assign those view fields before a timer ticks or finishes.
 */
package com.example.lichunyu.radio;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lafonapps.common.Common;
import com.lafonapps.common.NotificationCenter;
import com.lixiangdong.listenfmradio.R;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

/**
 * 逻辑：播放器
 */
public class PlayInner {
    /**
     * Created once in the constructor and reused for every address; playUrl resets it rather than
     * replacing it.
     */
    private  MediaPlayer mediaPlayer;
    /**
     * Set true only by the first prepared callback in playUrl and false by pause; reconnect
     * callbacks leave it unchanged.
     */
    protected boolean playing = false;//播放状态
    /**
     * Last address passed to playUrl; the error and completion reconnects read it back from here.
     */
    protected String url = "";
    protected boolean stopped = false;//暂停中
    protected int remainingSeconds = 0;//剩余时间
    protected int selectedTimer = -1;//选中的定时器
    /**
     * Becomes true on the first onTick, not when the timer starts, and false on finish or in
     * cancelTimer; startTimer uses it to decide whether to cancel the current timer.
     */
    protected boolean timerRunning = false;//计时中
    protected TextView timerText;//定时文字
    protected ImageButton playButton;//播放按钮
    protected AnimationDrawable playAnimation;//播放动画
    protected RelativeLayout playBar;//播放栏
    private CountDownTimer timer;//计数器
    private boolean prepared = false;
    //静态内部类实例化外部类
    private static class PlayHolder {
        /**
         * Built when getInstance first loads the holder class; JVM class initialisation runs this
         * once.
         */
        private static PlayInner instance = new PlayInner();
    }

    //私有化构造函数
    private PlayInner() {
        // Uses MainApplication.getInstance() as the player context, so that must be available when
        // getInstance is first called.
        mediaPlayer = new MediaPlayer(MainApplication.getInstance());
    }

    //获取单例
    public static PlayInner getInstance() {
        return PlayHolder.instance;
    }

    /**
     * Restarts the countdown from seconds. The old timer is cancelled before being replaced only
     * when timerRunning is set, which happens once it has ticked.
     */
    protected void startTimer(int seconds) {//计时器
        remainingSeconds = seconds;
        if (!timerRunning) {
            createTimer();
            timer.start();
        } else {
            timer.cancel();
            createTimer();
            timer.start();
        }
    }

    /**
     * True from each playUrl call until the first info event; an error while it holds is treated
     * as a failed start rather than a dropped stream.
     */
    private boolean notYetPlaying = true;
    /**
     * Set by any error and cleared by playUrl or by a successful reconnect; while it is set,
     * completion does not reconnect.
     */
    private boolean errored = false;

    protected void playUrl(String url) {//播放路径
        // Both flags are reset for each new address, so state from the previous stream does not
        // carry over.
        notYetPlaying = true;
        errored = false;
        try {
            Uri uri = Uri.parse(url);
            this.url = url;
            prepared = false;
            // reset returns the player to idle so setDataSource can be called again after an
            // earlier stream.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(MainApplication.getInstance().getApplicationContext(), uri);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    prepared = true;
                    mediaPlayer.start();
                    playing = true;
                }
            });
            // Preparation is asynchronous and start happens in onPrepared above, so this returns
            // before audio plays.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //设置播放出错监听
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                errored = true;
                // Example: an address that fails before any info event shows the dialog and posts
                // isPlayError; one that fails after playback began is re-prepared from url with no
                // dialog.
                if (notYetPlaying) {
                    Log.v("===============", "播放失败" + what + " ===" + extra);
                    new MaterialDialog.Builder(Common.getContext())
                            .backgroundColor(Color.parseColor("#ffffffff"))
                            .content("播放失败")
                            .contentColor(Color.parseColor("#ff000000"))
                            .show();
                    NotificationCenter.getInstance().postNotification("isPlayError", true);
                } else {
                    Log.v("===============", "播放失败" + what + " ===" + extra);
                    try {
                        mp.reset();
                        mp.setDataSource(PlayInner.this.url);
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                player.start();
                                // reconnected: a later normal end reconnects again
                                errored = false;
                            }
                        });
                        mp.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // errored stays true until the reconnect has prepared, so the completion listener
                // does not start a second reconnect for this failure.
                return false;
            }
        });
        //设置开始播放监听
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                notYetPlaying = false;
                // Every info event clears notYetPlaying, but isPlayOk is posted only for events
                // whose extra is 0.
                if (extra == 0) {
                    NotificationCenter.getInstance().postNotification("isPlayOk", true);
                }
                return false;
            }
        });
        //设置播放结束监听
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.v("===============", "onCompletion");
                // A normal end of stream reconnects to the same url; an end that follows an error
                // is skipped because the error branch already handled it.
                if (!errored) {
                    try {
                        mp.reset();
                        mp.setDataSource(PlayInner.this.url);
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                player.start();
                            }
                        });
                        mp.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    public String formatTime(int seconds) {//根据给出的秒数计算时钟
        // Example: 3725 seconds gives hour 1, remainder 125, min 2 and sec 5, formatted as
        // 01:02:05; hours of 100 or more keep all their digits.
        int hour = seconds / 3600;
        int remainder = seconds % 3600;
        int min = remainder / 60;
        // seconds % 60 equals remainder % 60 because 3600 is a multiple of 60.
        int sec = seconds % 60;
        String hourStr = String.valueOf(hour);
        if (hour < 10) {
            hourStr = "0" + hourStr;
        }
        String minStr = String.valueOf(min);
        if (min < 10) {
            minStr = "0" + minStr;
        }
        String secStr = String.valueOf(sec);
        if (sec < 10) {
            secStr = "0" + secStr;
        }
        String str = hourStr + ":" + minStr + ":" + secStr;
        return str;
    }

    public void createTimer() {//创建计时器
        //CountDownTimer，Android SDK提供的一个类。通过从millisInFuture到0的countDownInterval回调。
        //CountDownTimer(long millisInFuture, long countDownInterval),其中millisInFuture单位为毫秒，
        // countDownInterval间隔时间也为毫秒，第一个参数表示总共的时间，第二个参数表示间隔时间。
        timer = new CountDownTimer(remainingSeconds * 1000, 1000) {

            @Override
            public void onFinish() {
                // Clearing the selection and the running flag makes the next startTimer create a
                // fresh timer without a cancel.
                selectedTimer = -1;
                timerRunning = false;
                timerText.setText("");
                // Views and player are touched only while something is playing; otherwise only the
                // timer text is cleared.
                if (PlayInner.getInstance().playing) {
                    playButton.setImageResource(R.drawable.three_icon_play);
                    playBar.setVisibility(View.GONE);
                    PlayInner.getInstance().pause();
                    CurrentPlayInfo.getInstance().playButton.setImageResource(R.drawable.home_icon_play);
                    playAnimation.stop();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The display is driven by this decrement rather than by millisUntilFinished, so
                // it relies on one callback per second.
                remainingSeconds--;
                timerRunning = true;
                timerText.setVisibility(View.VISIBLE);
                timerText.setText(formatTime(remainingSeconds) + "后关闭");
            }
        };
    }

    protected void cancelTimer() {
        // The flag is cleared even when no timer exists; timer stays null until createTimer first
        // runs.
        timerRunning = false;
        if (timer != null) {
            timer.cancel();
        }
    }

    protected void pause() {
        // Does not release or reset the player, so playUrl can keep reusing it.
        mediaPlayer.pause();
        this.playing = false;
    }
}
