/*
 * Drives the main screen's side drawer through Robolectric. It checks the rows the menu holds and
 * how that depends on the battery exemption and the survey, and what each row does: skins, sleep
 * timer, favourites and history pages, share, headset, feedback mail. open() sets the shared
 * controller and activity that every helper reads, so it must run first in each test. setUp leaves
 * each test with fresh singletons, media that prepares at once and no battery exemption.
 */
package com.example.lichunyu.radio.fragment;

import static android.os.Looper.getMainLooper;
import static com.example.lichunyu.radio.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.HomeScreen;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.activity.MainActivity;
import com.example.lichunyu.radio.activity.SkinActivity;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;
import com.example.lichunyu.radio.dialog.TimingDialog;
import com.lafonapps.common.feedback.activity.WenJuanActivity;
import com.lafonapps.common.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SidebarFragmentTest {

    /**
     * Kept so a test can put the same activity through stop, restart and resume, and then see the
     * menu it rebuilds.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() {
        Singletons.reset();
        // MediaInfo takes a duration and a preparation delay in milliseconds. A delay of 0 makes a
        // stream prepared on the next idle.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1_000_000, 0));
        // Without the exemption the menu has nine rows, with the battery row first. Tests that
        // call exempt(true) before open() get eight, with every row moved up one.
        exempt(false);
    }

    private void open() throws InterruptedException {
        controller = HomeScreen.startWithPromptAnswered();
        home = controller.get();
        home.findViewById(R.id.home_icon_list).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the drawer slides in as the screen is drawn
        View screen = home.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height, so this step needs the window to
        // be laid out already.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(getMainLooper()).idle();
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.LEFT));
    }

    /**
     * Idles first, so queued adapter changes reach the list before rows are read.
     */
    private RecyclerView menu() {
        shadowOf(getMainLooper()).idle();
        return HomeScreen.laidOut(home.findViewById(R.id.cehuaRecycler));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no bound holder, so asking
     * for a row that is not laid out fails with a NullPointerException.
     */
    private View row(int position) {
        return menu().findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position) {
        row(position).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Applies the transaction a tap committed before looking it up. The result is null once
     * nothing occupies mainLayout.
     */
    private Fragment page() {
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
    }

    /** The history page's row that shows the station, as the page is laid out now. */
    private View historyRow(Radio radio) {
        // Matches by name among the attached children, not by position, because playing a station
        // reorders the history list.
        RecyclerView rows = HomeScreen.laidOut(home.findViewById(R.id.classify_recycler_item));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (radio.getName().equals(text(rows.getChildAt(i), R.id.radio_name))) {
                return rows.getChildAt(i).findViewById(R.id.historyLayout);
            }
        }
        // The station's name becomes the failure message when no attached row shows it.
        throw new AssertionError(radio.getName());
    }

    private static void exempt(boolean exempt) {
        // Sets the shadow PowerManager's answer for this package only; the screen is expected to
        // read it when it builds the menu.
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(RuntimeEnvironment.getApplication().getPackageName(), exempt);
    }

    @Test
    public void theAutoPlaySwitchIsReadAtTheNextStart() throws InterruptedException {
        open();
        Switch autoPlay = home.findViewById(R.id.play_switch);
        assertTrue(autoPlay.isChecked());
        assertTrue(Player.getInstance().isPlaying());

        // The click stores false under isOnPlay. The reset and the second open() then act as a
        // fresh start that must read that value.
        autoPlay.performClick();
        assertEquals(false, Preferences.getInstance().getValue("isOnPlay", true));
        Singletons.reset();
        open();
        assertFalse(((Switch) home.findViewById(R.id.play_switch)).isChecked());
        assertFalse(Player.getInstance().isPlaying());
    }

    @Test
    public void theBatteryEntryAsksForTheExemptionAndGoesOnceExempt() throws InterruptedException {
        open();
        // Nine rows because setUp left the app without the exemption.
        assertEquals(9, menu().getAdapter().getItemCount());
        assertEquals("优化后台播放", text(row(0), R.id.radio_name));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.round_red).getVisibility());

        tap(0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("后台播放", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, settings.getAction());
        assertEquals(Uri.parse("package:" + home.getPackageName()), settings.getData());

        exempt(true);
        // A full stop/restart/resume cycle is used because the count only drops to eight after the
        // screen comes back from it.
        controller.pause().stop().restart().start().resume();
        assertEquals(8, menu().getAdapter().getItemCount());
        assertEquals("个性换肤", text(row(0), R.id.radio_name));
    }

    @Test
    public void theSleepTimerRowShowsTheTimeLeft() throws InterruptedException {
        open();
        // The battery row is present here, so the timer row is at position 2 and not 1.
        assertEquals("定时设置", text(row(2), R.id.radio_name));
        assertEquals("关闭", text(row(2), R.id.homeTimeText));

        tap(2);
        TimingDialog dialog = (TimingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.timingTenLayout).performClick();
        // The expected text below is tied to this three-second idle after choosing ten minutes.
        // Changing the idle changes the string.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.homeTimeText).getVisibility());
        assertEquals("00:09:56", text(row(2), R.id.homeTimeText));
    }

    @Test
    public void rowsOpenTheSkinsThePagesAndTheFeedbackMail() throws InterruptedException {
        exempt(true);
        open();
        RadioManager radios = RadioManager.getInstance();
        // After the reset this station is the only favourite, so it is row 0 of the favourites
        // page.
        Radio favourite = radios.getTotalRadios().get(3);
        radios.addToFavorite(favourite);

        tap(0);
        assertEquals(SkinActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With the exemption, rows 0 to 7 are skins, timer, favourites, history, share, headset,
        // feedback and survey.
        tap(2);
        assertEquals(4, page().getArguments().getInt("index"));
        RecyclerView favourites = HomeScreen.laidOut(home.findViewById(R.id.classify_recycler_item));
        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemLayout).performClick();
        assertEquals(favourite, Player.getInstance().getPlayingRadio());

        tap(3);
        assertTrue(page() instanceof ClassifyFragment);
        assertEquals(5, page().getArguments().getInt("index"));
        tap(4);
        assertTrue(page() instanceof ShareFragment);
        tap(5);
        assertTrue(page() instanceof HeadsetFragment);

        tap(6);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getData().toString());
    }

    @Test
    public void aPageOpenedFromTheDrawerStandsInFrontOfItAndTakesTheTouches() throws InterruptedException {
        exempt(true);
        open();
        List<Radio> stations = RadioManager.getInstance().getTotalRadios();
        // Playing a station first gives the history page rows to touch.
        Player.getInstance().play(stations.get(2));
        tap(3);
        HomeScreen.idle(500);
        RecyclerView rows = home.findViewById(R.id.classify_recycler_item);
        assertEquals(stations.get(0).getName(), text(rows.getChildAt(1), R.id.radio_name));
        HomeScreen.touch(rows.getChildAt(1));
        assertEquals(stations.get(0), Player.getInstance().getPlayingRadio());

        // Going back removes the page, so nothing is left in mainLayout, and the drawer is still
        // open behind it.
        HomeScreen.touch(home.findViewById(R.id.classifyBackImage));
        assertEquals(null, page());
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.LEFT));
    }

    /** Streams take 200 ms to prepare; the played station's entry moves to the front then. */
    @Test
    public void aHistoryRowPlaysTheStationItShowsAfterAnotherRowPlayed() throws InterruptedException {
        // Preparing now takes 200 ms, so each 300 ms idle lets a play finish before the next one.
        // After stations 1, 2 and 3, history shows 3, 2, 1 from the front.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1_000_000, 200));
        exempt(true);
        open();
        List<Radio> stations = RadioManager.getInstance().getTotalRadios();
        for (int i = 1; i <= 3; i++) {
            HomeScreen.idle(300);
            Player.getInstance().play(stations.get(i));
        }
        HomeScreen.idle(300);
        tap(3);

        // Playing station 1 moves its entry to the front once prepared. Station 3's row is then
        // looked up again by name, since its position has changed.
        historyRow(stations.get(1)).performClick();
        HomeScreen.idle(300);
        historyRow(stations.get(3)).performClick();
        HomeScreen.idle(300);
        assertEquals(stations.get(3), Player.getInstance().getPlayingRadio());
    }

    @Test
    public void theSurveyRowAndTheRedDotGoOnceTheSurveyIsDone() throws InterruptedException {
        exempt(true);
        open();
        // The red dot on the list icon shows while the survey is still open; row 7 is the survey
        // because the battery row is gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_icon_list_rad).getVisibility());
        assertEquals("问卷调查", text(row(7), R.id.radio_name));

        tap(7);
        Intent survey = shadowOf(home).getNextStartedActivity();
        assertEquals(WenJuanActivity.class.getName(), survey.getComponent().getClassName());
        // Setting up the survey activity with the intent the row sent is enough to mark the survey
        // done.
        Robolectric.buildActivity(WenJuanActivity.class, survey).setup();
        assertTrue(WenJuanActivity.hasDoneSurvey(home));

        controller.pause().stop().restart().start().resume();
        // Eight exempt rows minus the survey row gives seven.
        assertEquals(7, menu().getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.home_icon_list_rad).getVisibility());
    }

    /** Native graphics: MediaStore decodes the picture it is given. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAsksForStorageThenSendsThePictureThroughAChooser() throws InterruptedException {
        exempt(true);
        open();
        tap(4);
        View share = home.findViewById(R.id.shareImage);
        share.performClick();
        // The storage permission is the second one requested.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
        // Takes whatever the first click started off the queue, so the next read returns the
        // chooser.
        shadowOf(home).getNextStartedActivity();

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("邀请好友", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("扫描下载收音机", send.getStringExtra(Intent.EXTRA_TEXT));
        // "media" is the MediaStore content authority, so the picture was inserted there before
        // being shared.
        assertEquals("media", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }
}
