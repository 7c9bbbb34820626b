/*
 * Checks HistoryManager's listening history: its order, one entry per radio, what survives a
 * reset, and a one-time move of the old three-list storage. Expected lists use null times, so they
 * match only because History equality does not depend on the time.
 */
package com.example.lichunyu.radio.bean;

import static org.junit.Assert.assertEquals;

import com.example.lichunyu.radio.MainApplication;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    private final Radio a = new Radio("甲", "http://a.example/a");
    private final Radio b = new Radio("乙", "http://a.example/b");

    @Before
    public void setUp() {
        Singletons.reset();
    }

    @Test
    public void historiesAreNewestFirstOncePerRadioAndKept() {
        HistoryManager manager = HistoryManager.getInstance();
        manager.getHistories();
        manager.addToHistories(new History(a, new Date(1000)));
        manager.addToHistories(new History(b, new Date(2000)));
        manager.addToHistories(new History(a, new Date(3000)));
        // Re-adding radio a at 3000 neither moves it nor adds a row: b (2000) stays ahead, and a
        // keeps its first time, 1000, checked below.
        assertEquals(Arrays.asList(new History(b, null), new History(a, null)), manager.getHistories());

        manager.removeFromHistories(new History(b, null));
        // After the removal, a fresh manager must load only a from storage.
        Singletons.reset();
        List<History> kept = HistoryManager.getInstance().getHistories();
        assertEquals(1, kept.size());
        assertEquals(a, kept.get(0).getRadio());
        assertEquals(new Date(1000), kept.get(0).getTime());
    }

    @Test
    public void theOldVersionsHistoryMovesOnceNewestFirstSkippingUnreadableTimes() {
        // the old version kept the newest last
        SpUtil.putList(MainApplication.getContext(), "historyName", Arrays.asList("甲", "乙", "丙"));
        SpUtil.putList(MainApplication.getContext(), "historyUrl", Arrays.asList("http://a.example/a", "http://a.example/b", "http://a.example/c"));
        // "yesterday" cannot be parsed, so the second radio is dropped, and the rest arrive
        // reversed, c before a.
        SpUtil.putList(MainApplication.getContext(), "historyTime", Arrays.asList("2018-03-01 08:30:00", "yesterday", "2018-03-02 09:00:00"));

        List<History> histories = HistoryManager.getInstance().getHistories();
        assertEquals(Arrays.asList(new History(new Radio("丙", "http://a.example/c"), null), new History(a, null)), histories);

        // Changing an old list and reloading still gives two entries, so the old lists are not
        // read a second time.
        SpUtil.putList(MainApplication.getContext(), "historyName", Arrays.asList("丙"));
        Singletons.reset();
        assertEquals(2, HistoryManager.getInstance().getHistories().size());
    }
}
