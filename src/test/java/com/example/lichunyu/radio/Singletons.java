/*
 * Renews each singleton in place: the object stays the same, so references held elsewhere stay
 * valid. Its instance fields are overwritten with those of a freshly built instance. Static fields
 * are never touched, and the order of calls matters for the player and its listener.
 */
package com.example.lichunyu.radio;

import com.example.lichunyu.radio.bean.CurrentPlayInfo;
import com.example.lichunyu.radio.bean.HistoryManager;
import com.example.lichunyu.radio.bean.ListeningTimeManager;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.RadioManager;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.lafonapps.common.NotificationCenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The program's singletons outlive a test in Robolectric's class loader: each test starts them as
 * a new process would.
 */
public final class Singletons {

    public static void reset() {
        renew(RadioManager.getInstance());
        renew(HistoryManager.getInstance());
        renew(ListeningTimeManager.getInstance());
        // The bottom bar's fresh copy registers with the old player, which is renewed next.
        renew(CurrentPlayInfo.getInstance());
        renew(Player.getInstance());
        // The renewed player's fields come from a fresh instance, so the CurrentPlayInfo that
        // listens to it is added again here.
        Player.getInstance().addPlayListener(CurrentPlayInfo.getInstance());
        renew(SkinManager.getInstance());
        renew(NotificationCenter.getInstance());
    }

    private static void renew(Object singleton) {
        try {
            Class<?> type = singleton.getClass();
            // The private no-argument constructor is used, so its side effects run once more for
            // the throwaway instance.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object fresh = constructor.newInstance();
            for (Field field : type.getDeclaredFields()) {
                // Skipping static fields leaves the singleton's own instance field alone; copying
                // it would point getInstance at the discarded object.
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    // The copy is shallow: the singleton takes over the fresh instance's
                    // collections and objects.
                    field.set(singleton, field.get(fresh));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
