package com.academy.coupling.okperm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags for OKPermission, kept in their own SharedPreferences file. OKPermission stores
 * true under a permission name once that permission has been asked for.
 */
public class Prefer {

    private static final String PREF_NAME = "okperm_preference";

    /**
     * Each call opens the same private file by name; the framework keeps one instance per name.
     */
    private static SharedPreferences open(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * false when the key was never stored.
     */
    public static boolean getPreferenceBoolean(String key, Context context) {
        return open(context).getBoolean(key, false);
    }

    public static void setPreferenceBoolean(String key, boolean value, Context context) {
        // apply writes to disk in the background; a get straight afterwards already sees the new
        // value.
        open(context).edit().putBoolean(key, value).apply();
    }
}
