/*
 * Tests the Player singleton's playback lifecycle under Robolectric. Each test resets the shared
 * singletons, takes a fresh Player and logs every PlayListener callback as a string in events, so
 * callback order can be compared with expected lists. ShadowMediaPlayer gives every created player
 * a 60 000 ms stream with a 500 ms preparation delay, so idling the main looper for 600 ms takes a
 * play from preparing to started. Tests then fire shadow error and completion listeners and
 * advance the looper clock. They check the shadow's state, the failure dialog, history, listening
 * time and the sleep timer.
 */
package com.example.lichunyu.radio.bean;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lichunyu.radio.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Callbacks in arrival order; its toString yields the "[a, b, c]" form that the assertions
     * compare against.
     */
    private final List<String> events = new ArrayList<>();
    private final Radio radio = new Radio("CNR音乐之声", "http://a.example/music.m3u8");
    /**
     * Assigned by the create listener each time a MediaPlayer is constructed, so it refers to the
     * latest one Player built.
     */
    private ShadowMediaPlayer media;
    private Player player;

    @Before
    public void setUp() {
        // Installed before any play, so media is filled in once Player constructs its MediaPlayer.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> media = shadow);
        // Every data source reports a length of 60 000 ms and a preparation delay of 500 ms; 600
        // ms of idling is therefore enough to pass preparation.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 500));
        // The reset comes before getInstance, so the player and the listener below belong to this
        // test.
        Singletons.reset();
        player = Player.getInstance();
        player.addPlayListener(new Player.PlayListener() {
            // Only prepareBegin carries the station name, so the first entry also shows which
            // station a play began with.
            public void onPrepareBegin(Player p, Radio r) { events.add("prepareBegin " + r.getName()); }
            public void onPrepareFinish(Player p, Radio r) { events.add("prepareFinish"); }
            public void onPlayBegin(Player p, Radio r) { events.add("playBegin"); }
            public void onPlaying(Player p, Radio r) { events.add("playing"); }
            public void onPlayEnd(Player p, Radio r) { events.add("playEnd"); }
            public void onPause(Player p, Radio r) { events.add("pause"); }
            public void onError(Player p, Radio r) { events.add("error"); }
        });
    }

    @Test
    public void playPreparesStartsAndRecordsThenPauses() {
        // RadioManager is obtained before play; the end of the test checks that the radio this
        // play chose survives a reset.
        RadioManager.getInstance().getPlayingRadio();
        player.play(radio);
        // Right after play, only prepareBegin has fired and isPlaying is false, because
        // preparation completes only after the 500 ms delay.
        assertEquals("[prepareBegin CNR音乐之声]", events.toString());
        assertFalse(player.isPlaying());

        // Passing the 500 ms delay fires prepareFinish, playBegin and playing in that order; the
        // shadow reaches STARTED and the station is the first history entry.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[prepareBegin CNR音乐之声, prepareFinish, playBegin, playing]", events.toString());
        assertTrue(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertEquals(radio, HistoryManager.getInstance().getHistories().get(0).getRadio());

        player.pause();
        assertFalse(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        assertEquals("pause", events.get(events.size() - 1));

        // A RadioManager read again after the reset still returns radio, so play stored it beyond
        // the in-memory instance.
        Singletons.reset();
        assertEquals(radio, RadioManager.getInstance().getPlayingRadio());
    }

    @Test
    public void aSecondPlayWhilePreparingIsIgnored() {
        player.play(radio);
        // The first play is still preparing, so this second play is dropped: only one event exists
        // and the playing radio stays the first one.
        player.play(new Radio("其他", "http://a.example/other.m3u8"));
        assertEquals(1, events.size());
        assertEquals(radio, player.getPlayingRadio());
    }

    @Test
    public void aStationWhoseSourceCannotBeSetLeavesTheNextPlayFree() {
        // Makes setDataSource throw IOException for this URL; the failing station leaves no entry
        // in events and does not block the play that follows.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://a.example/gone.m3u8"), new IOException("gone"));
        player.play(new Radio("失效", "http://a.example/gone.m3u8"));
        player.play(radio);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[prepareBegin CNR音乐之声, prepareFinish, playBegin, playing]", events.toString());
        assertTrue(player.isPlaying());
    }

    @Test
    public void anErrorBeforePlaybackShowsTheFailureOnTheActivityInFront() {
        // A started activity is required because the failure dialog is shown on the activity in
        // front; its base context is compared below.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        player.play(radio);
        // An error before preparation finishes yields error then playEnd, with no playBegin, and
        // shows a dialog.
        media.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);

        assertEquals("[prepareBegin CNR音乐之声, error, playEnd]", events.toString());
        assertFalse(player.isPlaying());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the activity, so it is unwrapped with getBaseContext before
        // the comparison.
        assertEquals(activity, ((android.content.ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals("播放失败", dialog.getContentView().getText().toString());

        // a later play still reconnects when its stream ends
        player.play(radio);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTheEndOfTheStreamReconnects();
    }

    /**
     * Fires end of stream and, after 600 ms, expects STARTED again, meaning Player prepared and
     * restarted the stream by itself.
     */
    private void assertTheEndOfTheStreamReconnects() {
        media.invokeCompletionListener();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
    }

    @Test
    public void anErrorDuringPlaybackReconnectsQuietly() {
        player.play(radio);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // Cleared so that only the callbacks caused by the error below are compared.
        events.clear();

        media.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // A mid-playback error gives playEnd, playBegin and playing, with no error event and no
        // dialog, so the reconnect happens without telling the user.
        assertEquals("[playEnd, playBegin, playing]", events.toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        // the reconnected stream reconnects again when it ends
        assertTheEndOfTheStreamReconnects();
    }

    @Test
    public void theEndOfTheStreamReconnects() {
        player.play(radio);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));

        media.invokeCompletionListener();
        // playEnd fires at once and isPlaying is false; the restart waits until the looper passes
        // the preparation delay.
        assertEquals("playEnd", events.get(events.size() - 1));
        assertFalse(player.isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
    }

    @Test
    public void listeningTimeIsCreditedEveryThirtySecondsOfPlaying() {
        // ListeningTimeManager is obtained before play, so its later reads reflect only this play.
        ListeningTimeManager.getInstance().getListeningTimes();
        player.play(radio);
        // Trace: after 29 s there is no entry for radio; after 31 s the entry is 3 000; after
        // another 30 s it is 33 000, so that period added 30 000.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(ListeningTimeManager.getInstance().getListeningTimes().get(radio));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Long.valueOf(3_000), ListeningTimeManager.getInstance().getListeningTimes().get(radio));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Long.valueOf(33_000), ListeningTimeManager.getInstance().getListeningTimes().get(radio));

        player.pause();
        // While paused, 120 s adds nothing, so credit accrues only during playback.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(Long.valueOf(33_000), ListeningTimeManager.getInstance().getListeningTimes().get(radio));
    }

    @Test
    public void theSleepTimerTicksThenPausesOrIsCancelled() {
        final List<String> timer = new ArrayList<>();
        player.addCountDownListener(new Player.CountDownListener() {
            public void onStart(Player p, int total) { timer.add("start " + total); }
            public void onCancel(Player p) { timer.add("cancel"); }
            public void onTick(Player p, int total, int remain) { timer.add("tick " + remain); }
            public void onFinish(Player p, int total) { timer.add("finish"); }
        });
        player.play(radio);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // Set to TEN before the countdown; once the countdown finishes it reads CLOSE again.
        player.setTimingDuration(Player.TimingDuration.TEN);

        // The argument is in seconds: start 3, one tick per second down to 0, then finish, which
        // pauses playback and ends the countdown within the 4 s idled.
        player.startCountDownToStop(3);
        assertTrue(player.isCountDown());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[start 3, tick 2, tick 1, tick 0, finish]", timer.toString());
        assertFalse(player.isPlaying());
        assertFalse(player.isCountDown());
        assertEquals(Player.TimingDuration.CLOSE, player.getTimingDuration());

        timer.clear();
        player.startCountDownToStop(600);
        // idle() runs only tasks due now, yet tick 599 appears, so the first tick comes without
        // the clock advancing; after cancel, 5 s of idling add no ticks.
        shadowOf(getMainLooper()).idle();
        player.cancelCountDown();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[start 600, tick 599, cancel]", timer.toString());
        assertFalse(player.isCountDown());
    }
}
