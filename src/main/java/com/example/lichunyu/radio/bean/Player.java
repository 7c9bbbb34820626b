/*
 * Plays one radio stream at a time through a single shared Vitamio MediaPlayer and reports each
 * stage to registered PlayListeners. play resets the player and starts async preparation. It
 * installs callbacks that record history once prepared and reconnect the same URL after an
 * error-free completion or an error that follows an info event. It also counts listening time
 * through ListeningTimeManager every 30 seconds. A separate sleep timer started by
 * startCountDownToStop ticks once a second to CountDownListeners and pauses playback when it ends.
 * CustomPhoneStateListener pauses for phone calls and afterwards resumes the radio RadioManager
 * holds.
 */
package com.example.lichunyu.radio.bean;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lichunyu.radio.MainApplication;
import com.lafonapps.common.Common;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Player{

    /**
     * Created once with the singleton and reused: every play resets it rather than building a new
     * player.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer(MainApplication.getContext());

    private boolean playing;

    /**
     * True from play until the stream prepares, errors, completes or its data source fails; while
     * true, play returns at once.
     */
    private boolean preparing;

    private Radio playingRadio = null;

    // 定时停止的计时器
    private CountDownTimer countTimer;

    /**
     * Listening-time timer; runs from play until pause or the next play cancels it, regardless of
     * preparation or errors.
     */
    private CountDownTimer countTimerPlay;

    // 定时关闭的总时长
    private int totalTime = 0;

    // 定时关闭的剩余时长
    private int remainTime = 0;

    // 定时器关闭选项
    private TimingDuration timingDuration = TimingDuration.CLOSE;

    /**
     * True until the first info event of a play; decides whether an error is reported or answered
     * by reconnecting.
     */
    private  boolean isClickError = true;

    /**
     * Cleared by play and by a prepared reconnect from the error path.
     */
    private boolean error = false;

    /**
     * True while the sleep timer runs; cleared on cancel and on finish.
     */
    private boolean countDown = false;

    private List<PlayListener> playListeners = new ArrayList<>();

    private List<CountDownListener> countDownListeners = new ArrayList<>();

    private RadioManager radioManager =RadioManager.getInstance();

    private HistoryManager historyManager = HistoryManager.getInstance();

    /**
     * Set by the listening-time timer's first onTick, which adds no time; each later tick adds.
     */
    private boolean firstTickPassed;

    private Player() {

    }

    public static Player getInstance() {
        return PlayHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, when PlayHolder is
     * initialized.
     */
    private static class PlayHolder {
        private static Player instance = new Player();
    }

    public void addCountDownListener(CountDownListener l) {
        if (!countDownListeners.contains(l))
            countDownListeners.add(l);
    }


    public void addPlayListener(PlayListener l) {
        if (!playListeners.contains(l))
            playListeners.add(l);
    }

    /**
     * Flags are always reset, but onCancel is sent only when a timer object exists; timingDuration
     * is left unchanged.
     */
    public void cancelCountDown() {
        countDown = false;
        remainTime = 0;
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;

            for (CountDownListener l : countDownListeners) {
                l.onCancel(this);
            }
        }
    }

    public Radio getPlayingRadio() {
        return playingRadio;
    }

    public Player.TimingDuration getTimingDuration() {
        return timingDuration;
    }

    public boolean isCountDown() {
        return countDown;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Listeners are copied first, so one may add or remove listeners during onPause without
     * disturbing the loop; playingRadio is null if nothing was ever played.
     */
    public void pause() {
        playing = false;
        mMediaPlayer.pause();
        // 暂停后不再累计收听时长，再次播放时重新计时
        if (countTimerPlay != null) {
            countTimerPlay.cancel();
        }
        List<PlayListener> temp = new ArrayList<>();
        for (int i = 0; i < playListeners.size(); i++) {
            temp.add(playListeners.get(i));
        }
        for (PlayListener l : temp) {
            l.onPause(this, playingRadio);
        }
    }


    public void play(final Radio radio) {

        // A request during preparation is dropped, not queued; a null radio or URL is dropped too.
        if (preparing) {
            return;
        }

        if (radio == null || radio.getUrl() == null) {

            return;
        }


        try {
            // isClickError restarts as true, so errors in this play are reported until an info
            // event arrives.
            isClickError = true;
            playing = false;
            error = false;

            playingRadio = radio;
            preparing = true;


            Uri uri = Uri.parse(radio.getUrl());
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(MainApplication.getContext(), uri);

            // RadioManager keeps the chosen radio; CustomPhoneStateListener resumes it after a
            // call.
            radioManager.setPlayingRadio(playingRadio);

            if (countTimerPlay != null) {
                countTimerPlay.cancel();
            }


            // A fresh listening-time timer for this radio: the first tick only sets
            // firstTickPassed, and each later tick, 30 s apart, adds to ListeningTimeManager. Its
            // length is Long.MAX_VALUE; it is cancelled by pause or by the next play.
            firstTickPassed = false;
            countTimerPlay = new CountDownTimer(Long.MAX_VALUE, 1000 * 30) {

                       @Override
                       public void onTick(long millisUntilFinished) {
                           //累计时间
                           if(firstTickPassed) {
                               ListeningTimeManager.getInstance().addToListeningTimes(radio);
                           } else{
                               firstTickPassed = true;
                           }
                       }

                       @Override
                       public void onFinish() {

                       }
                   };
            countTimerPlay.start();



            // On preparation, listeners get onPrepareFinish before start, then the player starts
            // and the history is updated.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {


                    List<PlayListener> temp =new ArrayList<PlayListener>();
                    for (int i =0; i<playListeners.size();i++){
                        temp.add(playListeners.get(i));
                    }
                    for (Player.PlayListener l : temp) {
                        l.onPrepareFinish(Player.this, radio);
                    }


                    mMediaPlayer.start();
                    playing = true;
                    preparing = false;

                    //创建历史记录
                    History history = new History();
                    history.setRadio(playingRadio);
                    history.setTime(new Date());
                    // An equal History already in the list is removed before the new one is added,
                    // so replaying does not add a second equal entry.
                    if(historyManager.getHistories().contains(history)) {
                        historyManager.removeFromHistories(history);
                    }
                    historyManager.addToHistories(history);


                }
            });

            // Preparation is asynchronous; onPrepareBegin goes out after prepareAsync is
            // requested.
            mMediaPlayer.prepareAsync();

            List<PlayListener> temp =new ArrayList<PlayListener>();
            for (int i =0; i<playListeners.size();i++){
                temp.add(playListeners.get(i));
            }
            for (Player.PlayListener l : temp) {
                l.onPrepareBegin(this, radio);
            }


            // Setting error stops onCompletion from restarting the stream, until the next play or a
            // reconnect that has prepared. Before any info event, the failure is shown and reported
            // to listeners. After an info event, the same URL is reset and prepared again without
            // telling listeners.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {


                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    error = true;

                    preparing = false;
                    playing = false;

                    Log.v("===============", "播放失败"+what+" ==="+extra);
                    // 尚未开始播放时提示失败，否则尝试重新播放该电台
                    if(isClickError) {
                        new MaterialDialog.Builder(Common.getContext())
                                .backgroundColor(Color.parseColor("#ffffffff"))
                                .content("播放失败")
                                .contentColor(Color.parseColor("#ff000000"))
                                .show();

                        List<PlayListener> temp = new ArrayList<PlayListener>();
                        for (int i = 0; i < playListeners.size(); i++) {
                            temp.add(playListeners.get(i));
                        }
                        for (Player.PlayListener l : temp) {
                            l.onError(Player.this, radio);
                        }
                    } else {
                        // The replacement prepared listener writes no history and stays installed
                        // until the next play sets its own; preparing stays false while it
                        // reconnects.
                        try {
                            mp.reset();
                            mp.setDataSource(radio.getUrl());
                            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    playing = true;
                                    // 重连成功后，流再次结束时仍会重新连接
                                    error = false;
                                }
                            });

                            mp.prepareAsync();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    return false;
                }

            });


            // getInstance() is this same singleton, so this sets the listener on mMediaPlayer.
            getInstance().mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {

                    // Any info event ends the reporting phase: later errors reconnect silently
                    // instead.
                    isClickError =false;
                    List<PlayListener> temp =new ArrayList<PlayListener>();
                    for (int i =0; i<playListeners.size();i++){
                        temp.add(playListeners.get(i));
                    }
                    // onPlayBegin goes out only for events whose extra is 0; onPlaying goes out
                    // for every event.
                    if(extra == 0) {
                        for (Player.PlayListener l : temp) {
                            l.onPlayBegin(Player.this, radio);
                        }
                    }
                    for (Player.PlayListener l : temp) {
                        l.onPlaying(Player.this, radio);
                    }

                    return false;
                }

            });



            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion (MediaPlayer mp){
                    // Listeners get onPlayEnd before any restart is tried.
                    playing = false;
                    preparing = false;
                    List<PlayListener> temp = new ArrayList<PlayListener>();
                    for (int i = 0; i < playListeners.size(); i++) {
                        temp.add(playListeners.get(i));
                    }
                    for (Player.PlayListener l : temp) {
                        l.onPlayEnd(Player.this, radio);
                    }
                    // Without an error the same URL is prepared again. This prepared listener
                    // sends no callbacks and stays installed until the next play; preparing stays
                    // false meanwhile, so a play call is accepted during the reconnect.
                    if (!error) {
                        try {
                            mp.reset();
                            mp.setDataSource(radio.getUrl());
                            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    playing = true;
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


        catch (
                IOException e)

        {
            // 数据源无效时结束准备状态，之后的播放请求不会被忽略
            preparing = false;
            e.printStackTrace();
        }




    }

    public void removeCountDownListener(CountDownListener l) {
        countDownListeners.remove(l);
    }

    public void removePlayListener(PlayListener l) {
        playListeners.remove(l);
    }

    public void setTimingDuration(Player.TimingDuration timingDuration) {
        this.timingDuration = timingDuration;
    }

    /**
     * totalTime is in seconds; the millisecond length is an int product, valid up to 2147483
     * seconds. A running timer is cancelled without onCancel, then listeners get onStart.
     */
    public void startCountDownToStop(int totalTime) {

        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }


        this.totalTime = totalTime;
        remainTime = totalTime;
        countDown = true;
        for (CountDownListener l : countDownListeners) {
            l.onStart(this, this.totalTime);
        }
        // Ticks once a second; remainTime drops by one per tick instead of being derived from
        // millisUntilFinished, so with totalTime 60 it falls 59, 58 and so on, and onFinish forces
        // it to 0.
        countTimer = new CountDownTimer(this.totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainTime -= 1;
                for (CountDownListener l : countDownListeners) {
                    l.onTick(Player.this, Player.this.totalTime, remainTime);
                }
            }

            @Override
            public void onFinish() {
                // Order: flags reset, playback paused (PlayListeners get onPause),
                // CountDownListeners get onFinish, then the option returns to CLOSE. countTimer
                // stays non-null, so a later cancelCountDown still sends onCancel.
                countDown = false;
                remainTime = 0;
                pause();
                for (CountDownListener l : countDownListeners) {
                    l.onFinish(Player.this, Player.this.totalTime);
                }
                timingDuration = TimingDuration.CLOSE;
            }
        };
        countTimer.start();
    }

    /**
     * Pauses playback while the phone is ringing or off-hook. On return to idle, play is called
     * for the radio RadioManager holds, if the call paused playback.
     */
    public static class CustomPhoneStateListener extends PhoneStateListener {

        private Context mContext;

        // 来电时正在播放，挂断后恢复
        private boolean pausedByCall;

        public CustomPhoneStateListener(Context context) {
            mContext = context;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.d("PhoneListenService", "CustomPhoneStateListener state: " + state + " incomingNumber: " + incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 待机状态  挂断
                    //在任何呼叫进入之前或挂断后进入的状态,可通过getCallState()得到其状态
                    // 重新播放广播流
                    if(pausedByCall) {
                        pausedByCall = false;
                        // play returns at once if a preparation is running or the held radio or
                        // its URL is null.
                        Player.getInstance().play(RadioManager.getInstance().getPlayingRadio());
                    }
                    break;
                // The flag is ORed so a ringing pause is not forgotten: ringing while playing sets
                // it true and pauses; at off-hook playing is already false but the flag stays
                // true, and idle then plays again.
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接听状态
                    //至少有一个电话不在空闲状态,可通过getCallState()得到其状态
                    pausedByCall |= Player.getInstance().playing;
                    Player.getInstance().pause();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:  //来电振铃

                    //存在来电或者正在三方通话过程中,可通过getCallState()得到其状态
                    pausedByCall |= Player.getInstance().playing;
                    Player.getInstance().pause();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            Log.d("PhoneListenService", "CustomPhoneStateListener onServiceStateChanged: " + serviceState);
        }
    }


    /**
     * Callback order for one play: onPrepareBegin after prepareAsync, onPrepareFinish just before
     * start, onPlayBegin and onPlaying on info events, and onPlayEnd on completion. onError comes
     * only before the first info event; onPause comes from pause.
     */
    public interface PlayListener {
        void onPrepareBegin(Player player, Radio radio);

        void onPrepareFinish(Player player, Radio radio);

        void onPlayBegin(Player player, Radio radio);

        void onPlaying(Player player, Radio radio);

        void onPlayEnd(Player player, Radio radio);

        void onPause(Player player, Radio radio);

        void onError(Player player, Radio radio);
    }

    /**
     * Sleep-timer callbacks with times in seconds: onStart, then onTick once per second with the
     * remaining count, then onFinish after playback is paused, or onCancel from cancelCountDown.
     */
    public interface CountDownListener {
        void onStart(Player player, int totalTime);

        void onCancel(Player player);

        void onTick(Player player, int totalTime, int remainTime);

        void onFinish(Player player, int totalTime);
    }

    /**
     * Only stored here: Player sets it back to CLOSE when the timer finishes and never maps a
     * value to a length.
     */
    public static enum TimingDuration {
        CLOSE, TEN, TWENTY, THIRTY, SIXTY, NINETY, TWOHOURS
    }

}
