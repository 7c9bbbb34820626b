/*
 * Stand-in for the maker's library class com.lafonapps.common.preferences.Preferences
 * (not served): typed values in the application's SharedPreferences; any other
 * Serializable value is stored serialized. The default comes back for a key never written.
 */
package com.lafonapps.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lafonapps.common.Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Preferences {

    private static final Preferences INSTANCE = new Preferences();

    public static Preferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return Common.a().getSharedPreferences("lafonapps_preferences", Context.MODE_PRIVATE);
    }

    public Object getValue(String key, Object defaultValue) {
        SharedPreferences sp = preferences();
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, false);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, 0);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, 0L);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, 0f);
        } else if (defaultValue instanceof String) {
            return sp.getString(key, null);
        }
        try {
            byte[] bytes = Base64.decode(sp.getString(key, ""), Base64.NO_WRAP);
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            return defaultValue;
        }
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Serializable) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (IOException e) {
                throw new IllegalArgumentException("cannot store " + key, e);
            }
        } else if (value == null) {
            editor.remove(key);
        } else {
            throw new IllegalArgumentException("cannot store " + value.getClass());
        }
        editor.apply();
    }
}
