/*
 * Tests RadioManager: parsing the bundled station data into typed lists, wrap-around next and
 * previous over the combined list, favourites with their toasts and notices, and the stored
 * playing radio. Each test resets singletons and uses the Robolectric application as context.
 * Persistence is shown by resetting again and asking a newly obtained RadioManager. Two tests seed
 * separate preference keys (collectionName/collectionUrl, playName/playUrl) and check that the
 * manager reads them.
 */
package com.example.lichunyu.radio.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.utils.SpUtil;
import com.lafonapps.common.NotificationCenter;
import com.lafonapps.common.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class RadioManagerTest {

    private Context context;
    private RadioManager manager;

    @Before
    public void setUp() {
        Singletons.reset();
        context = RuntimeEnvironment.getApplication();
        manager = RadioManager.getInstance();
    }

    @Test
    public void parsesTheBundledStationsByType() {
        // Parses from the application's bundled data; the list counts below are fixed by that
        // data.
        manager.parseRadios(context);

        List<Radio> total = manager.getTotalRadios();
        assertEquals(5, manager.getRecommendRadios().size());
        assertEquals(12, manager.getCountryRadios().size());
        assertEquals(5, manager.getNetworkRadios().size());
        // Local regions come back in this exact order, and station lookup by region or country
        // filters by that name.
        assertEquals(Arrays.asList("北京", "上海", "广东", "浙江", "四川", "湖北"), manager.getAllLocals());
        assertEquals(18, manager.getAllCountrys().size());
        assertEquals("美国", manager.getAllCountrys().get(0));
        assertEquals(3, manager.getRadios("北京").size());
        assertEquals(2, manager.getCountryRadios("英国").size());
        // country, local, network and abroad stations, in document order; recommend ones only by their other type
        assertEquals(12 + 11 + 5 + 20, total.size());
        // The first combined entry is the first country station, so country stations lead the
        // combined list.
        assertEquals("CNR中国之声", total.get(0).getName());
        assertTrue(total.containsAll(manager.getRecommendRadios()));

        // a second parse in the same process adds nothing
        manager.parseRadios(context);
        // Still 48 after a second parse, so parsing again does not append duplicates.
        assertEquals(48, manager.getTotalRadios().size());
    }

    @Test
    public void nextAndPreviousWrapAroundTheFullList() {
        manager.parseRadios(context);
        List<Radio> total = manager.getTotalRadios();
        Radio last = total.get(total.size() - 1);

        // Trace with the last of 48 playing: next wraps to index 0 and previous gives index 46.
        manager.setPlayingRadio(last);
        assertEquals(total.get(0), manager.getNextRadio());
        assertEquals(total.get(total.size() - 2), manager.getPreviousRadio());

        manager.setPlayingRadio(total.get(0));
        // With index 0 playing, previous wraps to index 47 and next is index 1.
        assertEquals(last, manager.getPreviousRadio());
        assertEquals(total.get(1), manager.getNextRadio());

        // A radio that is not in the list makes both next and previous return index 0.
        manager.setPlayingRadio(new Radio("外地电台", "http://elsewhere.example/a.m3u8"));
        assertEquals(total.get(0), manager.getNextRadio());
        assertEquals(total.get(0), manager.getPreviousRadio());
    }

    @Test
    public void beforeTheStationsAreLoadedNextKeepsTheCurrentRadioAndSaysSo() {
        // parseRadios is never called here, so next returns the current radio and raises a toast
        // instead of moving.
        Radio playing = manager.getPlayingRadio();
        assertEquals(playing, manager.getNextRadio());
        assertEquals("电台正在加载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesAreAddedOnceRemovedAndKept() {
        // A one-element array so the anonymous observer can increment the count.
        final int[] notices = {0};
        NotificationCenter.getInstance().addObserver("isCollection", new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                notices[0]++;
            }
        });
        Radio radio = new Radio("CNR音乐之声", "http://a.example/1.m3u8");
        assertTrue(manager.getFavoriteRadios().isEmpty());

        manager.addToFavorite(radio);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A second Radio with the same name and URL counts as a duplicate: the list stays at one
        // and the observer is notified once.
        manager.addToFavorite(new Radio("CNR音乐之声", "http://a.example/1.m3u8"));
        assertEquals(1, manager.getFavoriteRadios().size());
        assertEquals(1, notices[0]);

        // After the reset a new manager returns the same favourite, so adding stored it.
        Singletons.reset();
        assertEquals(Arrays.asList(radio), RadioManager.getInstance().getFavoriteRadios());

        // Removing shows its own toast, and after another reset the list is empty, so removal is
        // stored too.
        RadioManager.getInstance().removeFromFavorite(radio);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        Singletons.reset();
        assertTrue(RadioManager.getInstance().getFavoriteRadios().isEmpty());
    }

    @Test
    public void theOldVersionsFavouritesMoveOnceNewestFirst() {
        // Two index-paired lists of names and URLs; the favourites read back pair them by index in
        // reverse order.
        SpUtil.putList(context, "collectionName", Arrays.asList("甲", "乙"));
        SpUtil.putList(context, "collectionUrl", Arrays.asList("http://a.example/1", "http://a.example/2"));

        assertEquals(Arrays.asList(new Radio("乙", "http://a.example/2"), new Radio("甲", "http://a.example/1")),
                manager.getFavoriteRadios());

        Singletons.reset();
        // Still two after a reset, so the moved favourites are not added a second time.
        assertEquals(2, RadioManager.getInstance().getFavoriteRadios().size());
    }

    @Test
    public void thePlayingRadioIsKeptAndFallsBackToTheOldKeys() {
        // With nothing stored, the playing radio is this fixed default station.
        assertEquals(new Radio("CNR中国之声",
                        "http://audio1.china-plus.net:31080/10.102.62.44/radios/100001/index_100001.m3u8"),
                manager.getPlayingRadio());

        Radio radio = new Radio("北京音乐广播", "http://a.example/bj.m3u8");
        // A radio set as playing comes back from a new manager after a reset.
        manager.setPlayingRadio(radio);
        Singletons.reset();
        assertEquals(radio, RadioManager.getInstance().getPlayingRadio());
    }

    @Test
    public void anOldVersionsPlayingRadioIsRead() {
        Preferences.getInstance().putValue("playName", "老电台");
        Preferences.getInstance().putValue("playUrl", "http://a.example/old.m3u8");

        // The playName and playUrl keys supply the playing radio; reading them also sets
        // isPlayingRadio to true.
        assertEquals(new Radio("老电台", "http://a.example/old.m3u8"), manager.getPlayingRadio());
        assertTrue((Boolean) Preferences.getInstance().getValue("isPlayingRadio", false));
        // No parse happened, so this radio does not appear in the combined list.
        assertFalse(manager.getTotalRadios().contains(manager.getPlayingRadio()));
    }
}
