/*
 * Keeps the play history in memory as a singleton list, newest first, and writes the whole list
 * through SpUtil under "Histories" after each change. The first getHistories call converts the
 * three older parallel lists into History entries and sets the "frontHistory" flag. Later calls
 * read the stored list once and keep it. add and remove work on the field directly, so
 * getHistories must run before them.
 */
package com.example.lichunyu.radio.bean;

import com.example.lichunyu.radio.MainApplication;
import com.example.lichunyu.radio.utils.SpUtil;
import com.lafonapps.common.Common;
import com.lafonapps.common.preferences.Preferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryManager {
    public List<History> histories;
    private static final HistoryManager HISTORY_MANAGER = new HistoryManager();

    private HistoryManager() {
    }

    private void frontHistories() {
        // Entry i of the name, url and time lists together form one record.
        List<String> name = SpUtil.getList(MainApplication.getContext(), "historyName");
        List<String> url = SpUtil.getList(MainApplication.getContext(), "historyUrl");
        List<String> date = SpUtil.getList(MainApplication.getContext(), "historyTime");
        if (histories == null) {
            histories = new ArrayList<History>();
        }
        if (name != null && url != null && date != null) {
            for (int i = 0; i < name.size(); i++) {
                Radio newRadio = new Radio(name.get(i), url.get(i));
                // Times use this pattern, and an entry whose time fails to parse is skipped while
                // the rest still load.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date time = df.parse(date.get(i));
                    History newHistory = new History(newRadio, time);
                    // 旧版本最新的在最后，倒序存入，最新的在前
                    histories.add(0, newHistory);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // The flag is set even when no old lists were found, so later calls take the stored-list
        // path.
        Preferences.getInstance().putValue("frontHistory", true);
        saveHistories();
    }

    public static HistoryManager getInstance() {
        return HISTORY_MANAGER;
    }

    private List<History> readHistories() {
        List<History> toReturn = SpUtil.getList(Common.a(), "Histories");
        return toReturn == null ? new ArrayList<History>() : toReturn;
    }

    private void saveHistories() {
        SpUtil.putList(Common.a(), "Histories", histories);
    }

    public void addToHistories(History history) {
        // New entries go first. Since History equality looks only at the radio, adding a radio
        // that is already listed changes nothing, and its earlier time is kept.
        if (!histories.contains(history)) {
            histories.add(0, history);
            saveHistories();
        }
    }

    public List<History> getHistories() {
        if ((Boolean) Preferences.getInstance().getValue("frontHistory", false)) {
            // Read from storage only once; later calls return the same list object.
            if (histories == null) {
                histories = readHistories();
            }
        } else {
            frontHistories();
        }
        return histories;
    }

    public void removeFromHistories(History history) {
        // Removes the entry for the same radio whatever its time, then saves the shorter list.
        if (histories.contains(history)) {
            histories.remove(history);
            saveHistories();
        }
    }
}
