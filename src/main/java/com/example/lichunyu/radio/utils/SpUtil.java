/*
 * Each value is written with Java serialization, Base64-encoded without line breaks and stored as
 * a string under its key. The put methods copy into an ArrayList or LinkedHashMap first, and a
 * null value removes the key. Any failure to read comes back as null, the same as a missing key.
 */
package com.example.lichunyu.radio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists and maps kept in one SharedPreferences file, serialized, so that they come back as the
 * objects stored, in their order. A key never written gives null.
 */
public class SpUtil {

    private static final String NAME = "SpUtil";

    private static SharedPreferences preferences(Context context) {
        // The application context is used so every caller, whatever context it passes, reaches the
        // same file.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static <T> List<T> getList(Context context, String key) {
        // Unchecked cast: a stored list of another element type fails only when the caller uses an
        // element.
        return (List<T>) read(context, key);
    }

    public static void putList(Context context, String key, List<?> list) {
        // The copy makes the written object a serializable ArrayList whatever list was passed. Its
        // elements must be serializable too, or the IOException is caught below and nothing is
        // stored.
        write(context, key, list == null ? null : new ArrayList<>(list));
    }

    public static <K, V> Map<K, V> getMap(Context context, String key) {
        return (Map<K, V>) read(context, key);
    }

    public static void putMap(Context context, String key, Map<?, ?> map) {
        // A LinkedHashMap keeps the given map's iteration order through the round trip.
        write(context, key, map == null ? null : new LinkedHashMap<>(map));
    }

    private static Object read(Context context, String key) {
        String value = preferences(context).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void write(Context context, String key, Object object) {
        if (object == null) {
            preferences(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // apply updates the in-memory preferences at once and writes to disk later, so an
            // immediate read sees the value.
            preferences(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
