/*
 * Accumulates per-radio listening time in milliseconds, kept in one shared instance and persisted
 * through SpUtil under "listeningTimes". getListeningTimes loads the map on first use and reorders
 * it by time; each addToListeningTimes call updates one entry and writes the whole map back.
 */
package com.example.lichunyu.radio.bean;

import android.util.Log;

import com.example.lichunyu.radio.MainApplication;
import com.example.lichunyu.radio.utils.SpUtil;
import com.lafonapps.common.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListeningTimeManager {

    private static final ListeningTimeManager LISTENING_TIME_MANAGER = new ListeningTimeManager();

    /**
     * Null until getListeningTimes first runs; that method returns this same object, not a copy.
     */
    private Map<Radio, Long> listentingTimeMap;

    private ListeningTimeManager() {

    }

    public static ListeningTimeManager getInstance() {
        return LISTENING_TIME_MANAGER;
    }

    /**
     * Falls back to an empty LinkedHashMap when nothing is stored.
     */
    private Map<Radio, Long> readListeningTimes() {
        listentingTimeMap = SpUtil.getMap(MainApplication.getContext(),"listeningTimes");

        if (listentingTimeMap == null) {
            listentingTimeMap = new LinkedHashMap<>();
        }

       return listentingTimeMap;
    }

    private void saveListeningTimes() {
        SpUtil.putMap(Common.a(),"listeningTimes", listentingTimeMap);
    }

    /**
     * Ignored while the map is null. A radio's first call stores 3000 ms, and later calls add
     * 30000 each: three calls give 63000.
     */
    public void addToListeningTimes(Radio radio) {

        if (listentingTimeMap == null) {
        }else {

            Long preLongTime = listentingTimeMap.get(radio);

            Long longTime;
            if (preLongTime == null) {
                longTime = 1000L * 3;
            } else {
                longTime = preLongTime + 1000L * 30;
            }

            listentingTimeMap.put(radio, longTime);

            Log.v("=====longTime=====", longTime + "");

            //保存该电台的听的时间
            saveListeningTimes();
        }

    }

    public Map<Radio, Long> getListeningTimes() {

        if (listentingTimeMap == null) {
            listentingTimeMap = readListeningTimes();
        }

        // Descending by time; Collections.sort is stable, so tied radios keep their relative
        // order.
        List<Map.Entry<Radio, Long>> entries = new ArrayList<>(listentingTimeMap.entrySet());

        //排序
        Collections.sort(entries, new Comparator<Map.Entry<Radio, Long>>() {
            public int compare(Map.Entry<Radio, Long> o1, Map.Entry<Radio, Long> o2) {
                if (o1.getValue() > o2.getValue()){
                    return -1;
                }
                else if (o1.getValue() < o2.getValue()){
                    return 1;
                }
                else{
                    return 0;
                }
            }
        });


        //重新循序普通Map存放时间数据
        listentingTimeMap.clear();
        // Refilled in sorted order, which holds only if the map keeps insertion order, as the
        // LinkedHashMap fallback does.
        for (Map.Entry<Radio,Long> entry : entries){
            listentingTimeMap.put(entry.getKey(),entry.getValue());
        }


        return listentingTimeMap;
    }

}
