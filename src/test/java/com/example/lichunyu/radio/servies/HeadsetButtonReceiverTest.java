/*
 * Checks that the manifest routes media-button broadcasts to HeadsetButtonReceiver and that
 * starting the home screen leaves a pending broadcast aimed at it. It then sends key presses to
 * that component and follows the player. Starting on station 1, NEXT moves to station 2;
 * PLAY_PAUSE and HEADSETHOOK toggle; PLAY and PAUSE only set their state, even when repeated;
 * PREVIOUS returns to station 1.
 */
package com.example.lichunyu.radio.servies;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;

import com.example.lichunyu.radio.HomeScreen;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadsetButtonReceiverTest {

    /**
     * Read back from the registered pending intent, so presses go where the home screen pointed
     * them, not to a name built here.
     */
    private ComponentName registered;

    /** A press as the system sends it to the registered component: key down, then key up. */
    private void press(int keyCode) {
        // Each key reaches the receiver twice, once as key down and once as key up. Because one
        // PLAY_PAUSE press must flip playback exactly once, only one of the two events may act.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .setComponent(registered).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void mediaButtonsPlayTheNextStationPlayPauseOrTogglePlaybackAndPlayThePreviousOne() throws Exception {
        Singletons.reset();
        // No preparation delay, so a station plays after a single idle.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1_000_000, 0));
        Context app = RuntimeEnvironment.getApplication();
        ComponentName receiver = new ComponentName(app, HeadsetButtonReceiver.class);
        List<ResolveInfo> declared = app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_MEDIA_BUTTON), 0);
        // The receiver must be the first match the package manager finds for ACTION_MEDIA_BUTTON.
        assertEquals(receiver.getClassName(), declared.get(0).activityInfo.name);

        HomeScreen.startWithPromptAnswered();
        // the home screen's registration hands the system a broadcast to the receiver
        PendingIntent mediaButtons = PendingIntent.getBroadcast(app, 0, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(receiver), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        registered = shadowOf(mediaButtons).getSavedIntent().getComponent();
        List<Radio> stations = RadioManager.getInstance().getTotalRadios();
        Player player = Player.getInstance();
        player.play(stations.get(1));
        shadowOf(getMainLooper()).idle();

        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(stations.get(2), player.getPlayingRadio());
        assertTrue(player.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.isPlaying());
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(player.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(player.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(player.isPlaying());
        // A second PAUSE while paused leaves it paused; unlike PLAY_PAUSE it does not toggle.
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(player.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(player.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(stations.get(1), player.getPlayingRadio());
    }
}
