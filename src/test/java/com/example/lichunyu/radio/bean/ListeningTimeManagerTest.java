/*
 * Checks that ListeningTimeManager totals listening per radio, keeps the totals across a reset and
 * lists the radio with the most time first.
 */
package com.example.lichunyu.radio.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.lichunyu.radio.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListeningTimeManagerTest {

    @Before
    public void setUp() {
        Singletons.reset();
    }

    @Test
    public void timesAccumulateAreKeptAndListMostFirst() {
        Radio a = new Radio("甲", "http://a.example/a");
        Radio b = new Radio("乙", "http://a.example/b");
        ListeningTimeManager manager = ListeningTimeManager.getInstance();

        manager.addToListeningTimes(a);
        // A single add leaves no entry yet.
        assertTrue(manager.getListeningTimes().isEmpty());

        manager.addToListeningTimes(a);
        manager.addToListeningTimes(b);
        manager.addToListeningTimes(b);
        manager.addToListeningTimes(b);

        // Reset so the totals are read by a fresh manager.
        Singletons.reset();
        Map<Radio, Long> times = ListeningTimeManager.getInstance().getListeningTimes();
        assertEquals(Arrays.asList(b, a), new ArrayList<>(times.keySet()));
        // Two adds for a total 3,000 and three for b total 63,000, so b comes first.
        assertEquals(Long.valueOf(63_000), times.get(b));
        assertEquals(Long.valueOf(3_000), times.get(a));
    }
}
