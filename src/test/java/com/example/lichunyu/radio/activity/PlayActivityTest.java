/*
 * Checks the now-playing screen under Robolectric: each test resets the singletons, opens the
 * activity with a plain intent, then clicks its buttons or drives Player directly and reads views,
 * drawables, toasts, dialogs and started intents. Resource-backed images are checked through
 * MainActivityTest.image. The favourite heart loaded by Glide has no resource id, so it is checked
 * by comparing the colour of its centre pixel instead. One test serves station data from a stub
 * server on port 443 and waits for the update dialog that follows.
 */
package com.example.lichunyu.radio.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.lichunyu.radio.HomeScreen;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;
import com.example.lichunyu.radio.bean.skin.SkinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import fmdata.DataServer;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    private RadioManager radioManager;
    private Player player;

    @Before
    public void setUp() {
        // The fake media player reports a preparation delay of 0, so a play completes once the
        // main looper is idled.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1_000_000, 0));
        Singletons.reset();
        radioManager = RadioManager.getInstance();
        player = Player.getInstance();
    }

    /** As the home screen's bottom bar starts it. */
    public static PlayActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are ready to click.
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    static String text(PlayActivity activity, int id) {
        return HomeScreen.text(activity.getWindow().getDecorView(), id);
    }

    static int image(PlayActivity activity, int id) {
        return MainActivityTest.image(activity.getWindow().getDecorView(), id);
    }

    /** Waits for Glide's load of the default skin's selected heart and tells whether it shows. */
    private static boolean showsSelectedHeart(PlayActivity activity) throws InterruptedException {
        ImageView heart = activity.findViewById(R.id.collectionBtn);
        // Glide decodes off the main thread, so the loop sleeps and then idles the main looper to
        // deliver Glide's result. It polls up to 250 times at 20 ms, about 5 seconds, before
        // giving up.
        for (int i = 0; i < 250 && !(heart.getDrawable() instanceof GlideBitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        if (!(heart.getDrawable() instanceof GlideBitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((GlideBitmapDrawable) heart.getDrawable()).getBitmap();
        Bitmap selected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_collection_selected);
        // Only the centre pixels are compared. The sum of the red, green and blue differences must
        // stay under 48; a difference of 20, 10 and 10 gives 40 and passes.
        int a = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        int b = selected.getPixel(selected.getWidth() / 2, selected.getHeight() / 2);
        // near, not equal: Glide's disk cache may hand back a JPEG copy
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 48;
    }

    private static boolean animating(PlayActivity activity) {
        // The centre image's background is an AnimationDrawable that runs while a station plays.
        return ((AnimationDrawable) activity.findViewById(R.id.play_centerImage).getBackground()).isRunning();
    }

    @Test
    public void showsThePlayingStationAndFollowsThePlayer() throws InterruptedException {
        Radio radio = radioManager.getPlayingRadio();
        // The playing station is made a favourite before the screen opens, so the heart must start
        // selected.
        radioManager.getFavoriteRadios();
        radioManager.addToFavorite(radio);

        PlayActivity activity = start();
        assertEquals(radio.getName(), text(activity, R.id.play_topText));
        assertEquals(radio.getName(), text(activity, R.id.play_centerText));
        assertTrue(showsSelectedHeart(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.playLoad).getVisibility());

        player.play(radio);
        // The loading view shows as soon as play is called and hides once the looper finishes
        // preparation; the animation and the stop icon follow.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playLoad).getVisibility());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.playLoad).getVisibility());
        assertTrue(animating(activity));
        assertEquals(R.drawable.three_icon_stop, image(activity, R.id.play_Btn));
    }

    @Test
    public void playClickPlaysTheStationAndPausesIt() {
        PlayActivity activity = start();
        View playButton = activity.findViewById(R.id.play_Btn);

        playButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(radioManager.getPlayingRadio(), player.getPlayingRadio());
        assertTrue(animating(activity));

        playButton.performClick();
        assertFalse(player.isPlaying());
        assertFalse(animating(activity));
        assertEquals(R.drawable.three_icon_play, image(activity, R.id.play_Btn));
    }

    @Test
    public void lastAndNextPlayTheNeighbouringStations() {
        // The station list is parsed first so getTotalRadios is filled. Starting at index 1 means
        // both next (index 2) and last (back to 1) have a station.
        radioManager.parseRadios(RuntimeEnvironment.getApplication());
        List<Radio> stations = radioManager.getTotalRadios();
        radioManager.setPlayingRadio(stations.get(1));
        PlayActivity activity = start();

        activity.findViewById(R.id.playNextImage).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(stations.get(2), player.getPlayingRadio());
        assertTrue(player.isPlaying());
        assertEquals(stations.get(2).getName(), text(activity, R.id.play_topText));
        assertEquals(stations.get(2).getName(), text(activity, R.id.play_centerText));

        activity.findViewById(R.id.playLastImage).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(stations.get(1), player.getPlayingRadio());
        assertEquals(stations.get(1).getName(), text(activity, R.id.play_topText));
    }

    @Test
    public void collectionClickTogglesTheFavourite() throws InterruptedException {
        Radio radio = radioManager.getPlayingRadio();
        PlayActivity activity = start();
        assertEquals(R.drawable.three_icon_collection, image(activity, R.id.collectionBtn));

        activity.findViewById(R.id.collectionBtn).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(showsSelectedHeart(activity));
        // After the reset a new RadioManager still lists the radio, so the favourite was stored
        // and not only kept in memory.
        Singletons.reset();
        assertTrue(RadioManager.getInstance().getFavoriteRadios().contains(radio));

        // A fresh screen, since the reset replaced the singletons the first screen read.
        activity = start();
        activity.findViewById(R.id.collectionBtn).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.three_icon_collection, image(activity, R.id.collectionBtn));
        Singletons.reset();
        assertFalse(RadioManager.getInstance().getFavoriteRadios().contains(radio));
    }

    @Test
    public void shareOffersTheAppsMarketLink() {
        PlayActivity activity = start();
        activity.findViewById(R.id.playShareImage).performClick();

        // Share starts a chooser titled "分享到" that wraps a text ACTION_SEND carrying the market
        // link built from the package name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/*", send.getType());
        assertEquals("market://details?id=" + activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theBackButtonAndTheBackKeyCloseTheScreenUpwards() {
        PlayActivity activity = start();
        activity.findViewById(R.id.play_backImage).performClick();
        assertTrue(activity.isFinishing());
        // Closing with the back image also sets move_out_top as the exit animation.
        assertEquals(R.anim.move_out_top, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        // The host's Activity.onBackPressed finishes the screen without calling its finish()
        activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newStationDataFromTheServerShowsTheUpdateDialog() throws Exception {
        // The stub server runs on port 443 with the keystore under target/stub-server and serves
        // the file VersionData_2.o.
        DataServer server = new DataServer(new File("target/stub-server/keystore.jks"), 443);
        try {
            server.serve(new File("stubs/server/VersionData_2.o"));
            // a screen opened and closed before hears of it no more
            Robolectric.buildActivity(PlayActivity.class).setup().destroy();
            PlayActivity activity = start();
            radioManager.parseRadios(activity);
            // Polls up to 500 times at 20 ms, about 10 seconds, for the dialog, idling the main
            // looper each time so the server's reply can be handled.
            for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Exactly one dialog is shown, so the screen destroyed earlier showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("电台更新", dialog.getTitleView().getText().toString());
        assertEquals("电台已更新到最新版本，重新打开可更新电台", dialog.getContentView().getText().toString());
    }

    @Test
    public void theCurrentSkinColoursTheScreen() {
        PlayActivity activity = start();
        // The default skin's background colour, background image and title text colour.
        assertEquals(Color.parseColor("#ff1e2d79"), ((ColorDrawable) activity.findViewById(R.id.playBgLayout).getBackground()).getColor());
        assertEquals(R.drawable.home_bg, image(activity, R.id.playBgImage));
        assertEquals(Color.parseColor("#fff3f5fc"), ((TextView) activity.findViewById(R.id.play_topText)).getCurrentTextColor());

        int red = Color.parseColor("#ffd03030");
        SkinManager skinManager = SkinManager.getInstance();
        skinManager.changeToSkin(skinManager.getColorSkin(red));
        activity = start();
        assertEquals(red, ((ColorDrawable) activity.findViewById(R.id.playBgLayout).getBackground()).getColor());
        // With a colour skin, the background image's colour is the skin colour blended 80% toward
        // white, and the play button is tinted with SRC_ATOP.
        assertEquals(ColorUtils.blendARGB(red, Color.WHITE, 0.8f),
                ((ColorDrawable) activity.findViewById(R.id.playBgImage).getBackground()).getColor());
        assertEquals(new PorterDuffColorFilter(red, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) activity.findViewById(R.id.play_Btn)).getDrawable().getColorFilter());
        assertEquals(skinManager.getCurrentSkin().getListTextColor(),
                ((TextView) activity.findViewById(R.id.play_centerText)).getCurrentTextColor());

        Bitmap picture = Bitmap.createBitmap(320, 640, Bitmap.Config.ARGB_8888);
        skinManager.changeToSkin(skinManager.getImageSkin(50, 10, "/sdcard/skin.jpg"));
        // An image skin with an alpha of 50. The picture is set on the SkinManager and the screen
        // must show that same Bitmap instance, over a black overlay with alpha 50.
        skinManager.setBgBitmap(picture);
        activity = start();
        shadowOf(getMainLooper()).idle();
        assertSame(picture, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.playBgImage)).getDrawable()).getBitmap());
        assertEquals(ColorUtils.setAlphaComponent(Color.BLACK, 50),
                ((ColorDrawable) activity.findViewById(R.id.playBgAlphaView).getBackground()).getColor());
        ImageView strip = activity.findViewById(R.id.playTopImage);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertNotNull(skinManager.getTopBitmap());
        assertTrue(skinManager.getToolbarHeight() > 0);
        // The top strip is visible and as tall as the SkinManager's toolbar height, which must be
        // above 0.
        assertEquals(skinManager.getToolbarHeight(), strip.getLayoutParams().height);
    }

    @Test
    public void theCountdownReadsHoursMinutesAndSeconds() {
        assertEquals("00:00:00", PlayActivity.secondsToHMS(0));
        // 3725 seconds are 1 hour (3600), 2 minutes (120) and 5 seconds, which gives "01:02:05".
        assertEquals("01:02:05", PlayActivity.secondsToHMS(3725));
        // 360000 seconds are 100 hours; the hours field is not limited to two digits.
        assertEquals("100:00:00", PlayActivity.secondsToHMS(360000));
    }

    @Test
    public void openedWhileAStationPlaysTheScreenShowsItPlaying() {
        // Play is started and prepared before the screen opens, so the screen must show the
        // playing state from the first frame.
        player.play(radioManager.getPlayingRadio());
        shadowOf(getMainLooper()).idle();

        PlayActivity activity = start();
        assertEquals(R.drawable.three_icon_stop, image(activity, R.id.play_Btn));
        assertTrue(animating(activity));
    }

    @Test
    public void aStationThatFailsToPlayStopsTheLoadingAndSaysSo() {
        // A preparation delay of -1 instead of 0, so the play does not finish preparing by itself
        // and the test raises the error.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1_000_000, -1));
        final ShadowMediaPlayer[] media = new ShadowMediaPlayer[1];
        // Keeps the shadow of the most recently created MediaPlayer, so the test can fire that
        // player's error listener.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> media[0] = shadow);
        Singletons.reset();
        PlayActivity activity = start();

        Player.getInstance().play(RadioManager.getInstance().getPlayingRadio());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playLoad).getVisibility());
        // The error hides the loading view, puts back the play icon, stops the animation and shows
        // a dialog reading "播放失败".
        media[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.playLoad).getVisibility());
        assertEquals(R.drawable.three_icon_play, image(activity, R.id.play_Btn));
        assertFalse(animating(activity));
        assertEquals("播放失败", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }
}
