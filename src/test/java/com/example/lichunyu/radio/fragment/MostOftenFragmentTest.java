/*
 * Tests the listening-time ranking end to end from the home screen. It credits one listening
 * period to station 4 and three to station 5, then opens MostOftenFragment from page 0 of the home
 * ViewPager. It checks the total, the order with most time first and each row's time, that
 * clicking a row plays that station, and that the right image toggles the favourite. The count of
 * Player's PlayListeners is read by reflection before opening and after going back, to show the
 * ranking removes the listener it adds.
 */
package com.example.lichunyu.radio.fragment;

import static android.os.Looper.getMainLooper;
import static com.example.lichunyu.radio.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.HomeScreen;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.activity.MainActivity;
import com.example.lichunyu.radio.bean.ListeningTimeManager;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;
import com.lafonapps.common.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MostOftenFragmentTest {

    @Test
    public void theRankingShowsListeningTimeMostFirstPlaysAndTogglesTheFavourite() throws InterruptedException {
        Singletons.reset();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1_000_000, 0));
        // Set before the home screen starts, as part of the state the test begins from.
        Preferences.getInstance().putValue("isOnPlay", false);
        MainActivity home = HomeScreen.startWithPromptAnswered().get();
        List<Radio> stations = RadioManager.getInstance().getTotalRadios();
        Radio once = stations.get(4);
        Radio often = stations.get(5);
        ListeningTimeManager times = ListeningTimeManager.getInstance();
        // One credit shows as 00:03 and three as 01:03, so the total reads 01:06.
        times.addToListeningTimes(once);
        for (int i = 0; i < 3; i++) {
            times.addToListeningTimes(often);
        }

        ViewPager pager = home.findViewById(R.id.vp);
        pager.setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, here page 0.
        View favourites = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":0").getView();
        // The live list is kept; shown records its size before the ranking opens, for the check
        // after going back.
        List<?> listeners = ReflectionHelpers.getField(Player.getInstance(), "playListeners");
        int shown = listeners.size();
        favourites.findViewById(R.id.mostTopImage).performClick();
        // Applies the pending transaction so the ranking fragment is in mainLayout before the
        // instanceof check.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof MostOftenFragment);
        assertEquals("总收听时长: 01:06", ((TextView) home.findViewById(R.id.mostTotalTime)).getText().toString());

        RecyclerView list = HomeScreen.laidOut(home.findViewById(R.id.mostRecycler));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // Row 0 holds the station with the most time, row 1 the other.
        assertEquals(often.getName(), text(first, R.id.mostRadioName));
        assertEquals("累计收听时长: 01:03", text(first, R.id.mostRadioTime));
        assertEquals(once.getName(), text(second, R.id.mostRadioName));
        assertEquals("累计收听时长: 00:03", text(second, R.id.mostRadioTime));

        // Clicking a row makes its station the one Player plays.
        second.findViewById(R.id.mostLayout).performClick();
        assertEquals(once, Player.getInstance().getPlayingRadio());
        // The first click adds the station to favourites and the second removes it.
        first.findViewById(R.id.mostItemRightImage).performClick();
        assertTrue(RadioManager.getInstance().getFavoriteRadios().contains(often));
        first.findViewById(R.id.mostItemRightImage).performClick();
        assertFalse(RadioManager.getInstance().getFavoriteRadios().contains(often));

        // closing the ranking lets its list go
        home.onBackPressed();
        // After going back and idling, the listener count equals the earlier value.
        HomeScreen.idle(200);
        assertEquals(shown, listeners.size());
    }
}
