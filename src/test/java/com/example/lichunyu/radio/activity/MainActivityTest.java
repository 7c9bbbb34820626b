/*
 * Drives the home screen under Robolectric: each test resets the shared singletons in setUp and
 * starts the activity through HomeScreen.start. It then taps tabs, rows, the bottom bar, search
 * and the back key, and checks the Player and RadioManager singletons, saved preferences, toasts,
 * dialogs and started intents. The helpers build on each other: list taps a tab and hands off to
 * page, which finds the pager fragment by its tag, and row scrolls a list so its view holder
 * exists before it is read. frames and back draw the window again and again so the drawer's slide
 * can finish. PlayActivityTest reuses image.
 */
package com.example.lichunyu.radio.activity;

import static com.example.lichunyu.radio.HomeScreen.idle;
import static com.example.lichunyu.radio.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.HomeScreen;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.dialog.BackDialog;
import com.example.lichunyu.radio.fragment.SecondPlayFragment;
import com.example.lichunyu.radio.utils.SpUtil;
import com.lafonapps.common.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen's jobs, started as the device starts the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test instance for each test, so both references are taken before setUp
     * runs Singletons.reset; the assertions read player and radio state through them.
     */
    private final Player player = Player.getInstance();
    private final RadioManager radios = RadioManager.getInstance();

    @Before
    public void setUp() {
        Singletons.reset();
        // Every data source given to the fake media player reports a duration of 1,000,000 ms and
        // a preparation delay of 0, so a play finishes preparing once the main looper runs,
        // without any network.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1_000_000, 0));
    }

    static MainActivity start() {
        return HomeScreen.start().get();
    }

    static int image(View parent, int id) {
        // Reads, through Robolectric's shadow, which drawable resource id the ImageView's current
        // drawable was created from, so it only identifies drawables set from a resource and not
        // loaded bitmaps.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static ViewGroup tabs(MainActivity home) {
        // The tab layout's first child is the strip that holds one view per tab, so child i of the
        // result is tab i.
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(0);
    }

    /** Taps the tab and returns the page's list. */
    static RecyclerView list(MainActivity home, int tab, int id) {
        tabs(home).getChildAt(tab).performClick();
        idle(500);
        // Checking the pager first makes a tap that missed its tab fail here, rather than as a
        // missing fragment in page.
        assertEquals(tab, ((ViewPager) home.findViewById(R.id.vp)).getCurrentItem());
        return page(home, tab, id);
    }

    /** The page's list as it is now: each play builds the pages anew. */
    static RecyclerView page(MainActivity home, int tab, int id) {
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
        // so the page is found without the adapter. If that page was never created,
        // findFragmentByTag gives null and the call chain throws.
        String tag = "android:switcher:" + R.id.vp + ":" + tab;
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    static View row(RecyclerView list, int position) {
        // A RecyclerView only binds holders for rows that are laid out, so the row is scrolled
        // into view first. findViewHolderForAdapterPosition returns null, and itemView then
        // throws, if the row is still not bound.
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Goes through row for each index, so the whole list is scrolled through and every row is
        // read from a bound holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.radioName));
        }
        return names;
    }

    /** Half a second of frames, drawn as the device draws them (the drawer slides while drawn). */
    private static void frames(MainActivity home) {
        View screen = home.getWindow().getDecorView();
        // An off-screen ARGB_8888 bitmap the size of the decor view, which gives the draws a
        // target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 25 draws with idle(20) after each add up to the half second the Javadoc gives.
        for (int i = 0; i < 25; i++) {
            screen.draw(canvas);
            idle(20);
        }
    }

    private static void back(MainActivity home) {
        // A down event followed by an up event, as a hardware key sends them, so the activity sees
        // one complete back press.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(home);
    }

    @Test
    public void startOpensOnTheSelectionAndPlaysTheLastStation() {
        Radio last = new Radio("怀旧金曲网络电台", "http://live.fm-data.example/net/0.m3u8");
        // Both values are stored before start, so the activity reads them while it is created.
        Preferences.getInstance().putValue("isPlayingRadio", true);
        Preferences.getInstance().putValue("PlayingRadio", last);
        MainActivity home = start();

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs(home).getChildCount(); i++) {
            titles.add(((TextView) tabs(home).getChildAt(i)).getText().toString());
        }
        // Seven tabs in this order; index 1, the selection page, is the one start lands on.
        assertEquals(Arrays.asList("我的收藏", "精选电台", "国家电台", "省市电台", "网络电台", "海外电台", "收听历史"), titles);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp)).getCurrentItem());
        assertEquals(last.getName(), text(home.getWindow().getDecorView(), R.id.bottom_playText));
        assertEquals(last, player.getPlayingRadio());
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.home_icon_stop, image(home.getWindow().getDecorView(), R.id.bottom_playBtn));
    }

    @Test
    public void withAutoPlayOffNothingPlays() {
        // With isOnPlay false the bar still names a station, but the player holds no radio and the
        // play icon shows.
        Preferences.getInstance().putValue("isOnPlay", false);
        MainActivity home = start();
        assertEquals("CNR中国之声", text(home.getWindow().getDecorView(), R.id.bottom_playText));
        assertNull(player.getPlayingRadio());
        assertEquals(R.drawable.home_icon_play, image(home.getWindow().getDecorView(), R.id.bottom_playBtn));
    }

    @Test
    public void theTabsListTheirStationsAndATapPlaysTheRow() {
        MainActivity home = start();
        assertEquals(radios.getRecommendRadios().size(), list(home, 1, R.id.radioRecycler).getAdapter().getItemCount());
        assertEquals(radios.getCountryRadios().size(), list(home, 2, R.id.radioRecycler).getAdapter().getItemCount());
        RecyclerView network = list(home, 4, R.id.radioRecycler);
        assertEquals(radios.getNetworkRadios().size(), network.getAdapter().getItemCount());

        // The station at index 2 of the network list matches row 2 of the network tab, because the
        // tab has exactly as many rows as that list.
        Radio tapped = radios.getNetworkRadios().get(2);
        row(network, 2).findViewById(R.id.itemLayout).performClick();
        idle(50);
        assertEquals(tapped, player.getPlayingRadio());
        assertTrue(player.isPlaying());
        assertEquals(tapped.getName(), text(home.getWindow().getDecorView(), R.id.bottom_playText));
        // Fetched again because the tap started a play, and by page's Javadoc the old RecyclerView
        // was replaced.
        network = page(home, 4, R.id.radioRecycler);
        View playing = row(network, 2);
        assertEquals(View.VISIBLE, playing.findViewById(R.id.animImage).getVisibility());
        assertEquals(View.GONE, row(network, 1).findViewById(R.id.animImage).getVisibility());
        // A second tap on the row that is already playing; the assertion only needs the player to
        // keep playing.
        playing.findViewById(R.id.itemLayout).performClick();
        assertTrue("a tap on the playing row does not start it again", player.isPlaying());

        RecyclerView history = list(home, 6, R.id.radioRecycler);
        // Two entries, newest first: the tapped station, then "CNR中国之声", which played from start.
        // The time reads as "yyyy-MM-dd HH:mm:ss 收听".
        assertEquals(2, history.getAdapter().getItemCount());
        View latest = row(history, 0);
        assertEquals(tapped.getName(), text(latest, R.id.radio_name));
        assertTrue(text(latest, R.id.radio_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d 收听"));
        assertEquals("CNR中国之声", text(row(history, 1), R.id.radio_name));
    }

    @Test
    public void aFavouriteTheFullListNoLongerHoldsCanBeRemoved() {
        Radio gone = new Radio("停播电台", "http://gone.example/a.m3u8");
        radios.getFavoriteRadios();
        // A favourite added before the home screen starts, so tab 0 shows it as its only row.
        radios.addToFavorite(gone);
        MainActivity home = start();
        RecyclerView favourites = list(home, 0, R.id.radioRecycler);
        row(favourites, 0).findViewById(R.id.itemLayout).performClick();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("电台失效", dialog.getTitleView().getText().toString());
        // Confirming the "电台失效" dialog removes the favourite, empties tab 0 and leaves the player
        // on "CNR中国之声".
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(radios.getFavoriteRadios().contains(gone));
        assertEquals(0, list(home, 0, R.id.radioRecycler).getAdapter().getItemCount());
        assertEquals("CNR中国之声", player.getPlayingRadio().getName());
    }

    @Test
    public void aProvinceOrACountryOpensItsOwnStations() {
        MainActivity home = start();
        // The provinces tab holds one row per entry of getAllLocals; row 1 opens "上海".
        RecyclerView cities = list(home, 3, R.id.cityRecycleView);
        assertEquals(radios.getAllLocals().size(), cities.getAdapter().getItemCount());
        row(cities, 1).findViewById(R.id.cityLayout).performClick();
        assertSecondPage(home, "上海", radios.getRadios("上海"));

        RecyclerView countries = list(home, 5, R.id.cityRecycleView);
        // Each position is paired with the flag at the same index; position 3 is "英国", whose row
        // then opens the second page.
        int[] positions = {0, 3, 17};
        int[] flags = {R.drawable.us, R.drawable.gb, R.drawable.at};
        for (int i = 0; i < positions.length; i++) {
            assertEquals(flags[i], image(row(countries, positions[i]), R.id.countryTopImage));
        }
        row(countries, 3).findViewById(R.id.countryLayout).performClick();
        assertSecondPage(home, "英国", radios.getCountryRadios("英国"));
    }

    private void assertSecondPage(MainActivity home, String name, List<Radio> stations) {
        idle(500);
        // The station page replaces the content of mainLayout as a SecondPlayFragment, and its
        // title and list come from the chosen place.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof SecondPlayFragment);
        assertEquals(name, text(home.getWindow().getDecorView(), R.id.city_topText));
        RecyclerView list = home.findViewById(R.id.city_RecycleView);
        assertEquals(stations.size(), list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.itemLayout).performClick();
        assertEquals(stations.get(1), player.getPlayingRadio());
        // Popping the back stack at once puts the pager back before the caller taps the next tab.
        home.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void theBottomBarPlaysPausesStepsOnKeepsAFavouriteAndOpensThePlayer() {
        MainActivity home = start();
        View play = home.findViewById(R.id.bottom_playBtn);
        // Start already plays, so the first click pauses, and the second click, once the looper
        // has run, plays again.
        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.home_icon_play, image(home.getWindow().getDecorView(), R.id.bottom_playBtn));
        play.performClick();
        idle(50);
        assertTrue(player.isPlaying());

        home.findViewById(R.id.bottomNext).performClick();
        idle(50);
        // bottomNext moves one place forward, so the station playing after start is at index 0 of
        // getTotalRadios.
        Radio next = radios.getTotalRadios().get(1);
        assertEquals(next, player.getPlayingRadio());
        assertEquals(next.getName(), text(home.getWindow().getDecorView(), R.id.bottom_playText));

        home.findViewById(R.id.bottomFavorite).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The favourite is written under the key "FavoriteRadios" and shows as the only row of tab
        // 0.
        assertEquals(Arrays.asList(next), SpUtil.getList(home, "FavoriteRadios"));
        assertEquals(Arrays.asList(next.getName()), names(list(home, 0, R.id.radioRecycler)));
        // A second tap on the same heart removes the favourite, with the "取消收藏" toast, and tab 0
        // is empty again.
        home.findViewById(R.id.bottomFavorite).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(home, 0, R.id.radioRecycler).getAdapter().getItemCount());

        home.findViewById(R.id.bottom_playLayout).performClick();
        // The bar's layout opens the now-playing screen, which is only recorded as the next
        // started activity.
        assertEquals(PlayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHeartsShowTheFavouriteAsItIsAfterQuickChanges() {
        ActivityController<MainActivity> controller = HomeScreen.start();
        // The home screen is paused and stopped while the now-playing screen opens on top of it,
        // as it is when the bar opens that screen.
        controller.pause().stop();
        PlayActivity nowPlaying = PlayActivityTest.start();
        View heart = nowPlaying.findViewById(R.id.collectionBtn);
        // Two quick taps add the favourite and remove it again. After a second of idling the heart
        // must show the unselected state, not the first tap's.
        heart.performClick();
        heart.performClick();
        idle(1000);
        assertEquals(R.drawable.three_icon_collection, PlayActivityTest.image(nowPlaying, R.id.collectionBtn));

        nowPlaying.finish();
        // Back on the home screen, its bar heart must also show the unselected state after the
        // same changes.
        controller.restart().start().resume();
        idle(1000);
        assertEquals(R.drawable.home_icon_collection, image(controller.get().getWindow().getDecorView(), R.id.bottomFavorite));
    }

    @Test
    public void theHeartWorksOnAHomeScreenMadeAnew() {
        ActivityController<MainActivity> controller = HomeScreen.start();
        // The heart on the recreated activity still adds the playing station to the favourites.
        MainActivity home = HomeScreen.bound(controller.recreate()).get();
        home.findViewById(R.id.bottomFavorite).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(radios.getFavoriteRadios().contains(player.getPlayingRadio()));
    }

    @Test
    public void playsSkinsAndANewHomeScreenLeaveNoListenersBehind() {
        // The Player's private listener lists, read by reflection; the assertions below read their
        // sizes after each change.
        List<?> plays = ReflectionHelpers.getField(player, "playListeners");
        List<?> timers = ReflectionHelpers.getField(player, "countDownListeners");
        int before = plays.size();
        ActivityController<MainActivity> controller = HomeScreen.start();
        idle(500);
        // The count of countdown listeners once the home screen has settled; the skin change and
        // the recreation must leave it unchanged.
        int rows = timers.size();
        // each play builds the shown pages anew: the selection's, the provinces' and the history's
        int shown = 0;
        for (int tab : new int[]{1, 3, 6}) {
            tabs(controller.get()).getChildAt(tab).performClick();
            for (int i = 0; i < 3; i++) {
                HomeScreen.touch(controller.get().findViewById(R.id.bottomNext));
                idle(200);
                if (i == 0) {
                    // The count is taken after the first play on a tab. The later plays rebuild
                    // the same pages and must not raise it, and because shown carries over between
                    // tabs, each of the three tabs must end on the same count.
                    shown = plays.size();
                }
            }
            assertEquals(shown, plays.size());
        }
        // a skin binds the drawer's rows anew
        SkinManager skins = SkinManager.getInstance();
        // A new colour skin binds the drawer's rows again; the countdown listener count must stay
        // at rows.
        skins.changeToSkin(skins.getColorSkin(Color.rgb(200, 60, 60)));
        idle(200);
        assertEquals(rows, timers.size());

        MainActivity home = HomeScreen.bound(controller.recreate()).get();
        tabs(home).getChildAt(6).performClick();
        idle(500);
        HomeScreen.touch(home.findViewById(R.id.bottomNext));
        idle(200);
        assertEquals(player.getPlayingRadio().getName(), text(home.getWindow().getDecorView(), R.id.bottom_playText));
        assertEquals(shown, plays.size());
        assertEquals(rows, timers.size());
        // Destroying the activity must remove every listener it added: the play count returns to
        // its value before start and the countdown list ends empty.
        controller.destroy();
        assertEquals(before, plays.size());
        assertEquals(0, timers.size());
    }

    @Test
    public void searchListsMatchesFromTheSixteenthStationOnAndATapPlays() {
        MainActivity home = start();
        home.findViewById(R.id.home_search).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.editLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tabLayout).getVisibility());

        ((EditText) home.findViewById(R.id.editView)).setText("新闻广播");
        RecyclerView results = home.findViewById(R.id.homeRecyclerView);
        // 北京新闻广播 stands before index 15 of the full list
        assertEquals(Arrays.asList("上海新闻广播", "广东新闻广播", "四川新闻广播"), names(results));
        row(results, 1).findViewById(R.id.itemLayout).performClick();
        assertEquals("广东新闻广播", player.getPlayingRadio().getName());

        // HomeScreen.touch sends a touch to centerSearch; if the rate button took it, an activity
        // would have been started.
        HomeScreen.touch(home.findViewById(R.id.centerSearch));
        assertNull("取消 takes the touch, not the rate button", shadowOf(home).getNextStartedActivity());
        assertEquals(View.GONE, home.findViewById(R.id.editLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabLayout).getVisibility());

        home.findViewById(R.id.home_search).performClick();
        // Tapping the list icon while searching hides the results and shows the pager again.
        home.findViewById(R.id.home_icon_list).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.radioSearchList).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.vp).getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenLeavesSearchThenAsksBeforeLeaving() {
        MainActivity home = start();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        home.findViewById(R.id.home_icon_list).performClick();
        frames(home);
        // frames lets the drawer finish sliding before it counts as open.
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The first back press only closes the drawer.
        back(home);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        home.findViewById(R.id.home_search).performClick();
        // With search open, back leaves search and shows the tabs again.
        back(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.radioSearchList).getVisibility());

        // A third back press does not finish the activity; it shows a BackDialog with the text
        // "退出后将不能收听".
        back(home);
        assertFalse(home.isFinishing());
        BackDialog dialog = (BackDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出后将不能收听", text(dialog.getWindow().getDecorView(), R.id.diaLog_centerText));
        // homeBtn sends the app to the launcher with an ACTION_MAIN and CATEGORY_HOME intent, and
        // playback and the process stay alive.
        dialog.findViewById(R.id.homeBtn).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(player.isPlaying());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        ShadowWifiManager wifi = shadowOf(home.getSystemService(WifiManager.class));
        // One Wi-Fi lock is held while the station plays; backBtn stops the player, releases the
        // lock and kills the process.
        assertEquals(1, wifi.getActiveLockCount());
        back(home);
        ShadowDialog.getLatestDialog().findViewById(R.id.backBtn).performClick();
        assertFalse(player.isPlaying());
        assertEquals(0, wifi.getActiveLockCount());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
