package com.example.lichunyu.radio.servies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.example.lichunyu.radio.bean.Player;

/**
 * Receives the media buttons (headset or Bluetooth) once the home screen has registered this
 * component: next, play/pause and previous go to the listener; play only starts and pause only
 * pauses. The system makes its own instance for each broadcast, so the listener is shared by all
 * instances.
 */
public class HeadsetButtonReceiver extends BroadcastReceiver {

    private static onHeadsetListener headsetListener;

    public interface onHeadsetListener {
        void playNext();

        void playOrPause();

        void playPrevious();
    }

    public void setOnHeadsetListener(onHeadsetListener listener) {
        headsetListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) || headsetListener == null) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                headsetListener.playNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (!Player.getInstance().isPlaying()) {
                    headsetListener.playOrPause();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (Player.getInstance().isPlaying()) {
                    headsetListener.playOrPause();
                }
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                headsetListener.playOrPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                headsetListener.playPrevious();
                break;
            default:
                break;
        }
    }
}
