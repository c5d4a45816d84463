package com.valtavan.telemed.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Persistent key/value settings of the app, kept in one private SharedPreferences file. */
public class ConfigUtils {
    private static final String FILE = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The saved value with the type it was saved with, or defaultValue when absent. */
    public static Object getConfig(Context context, String key, Object defaultValue) {
        Object value = prefs(context).getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public static void saveConfig(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void removeConfig(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
