/*
 * Stand-in for the maker's library class com.lafonapps.common.NotificationCenter
 * (not served): observers added under a name hear every post of that name until removed.
 */
package com.lafonapps.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class NotificationCenter {

    private static final NotificationCenter INSTANCE = new NotificationCenter();

    private final Map<String, List<Observer>> observers = new HashMap<>();

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list != null) {
            list.remove(observer);
        }
    }

    /** Posts a name without an argument. */
    public void a(String name) {
        postNotification(name, null);
    }

    public void postNotification(String name, Object arg) {
        List<Observer> list;
        synchronized (this) {
            list = observers.containsKey(name) ? new ArrayList<>(observers.get(name)) : new ArrayList<Observer>();
        }
        for (Observer observer : list) {
            observer.update(null, arg);
        }
    }
}
