/*
 * Wraps one SharedPreferences object with typed getters and setters for strings and ints, each
 * write going through its own editor.
 */
package com.almeza.andrea.migliorsmartphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A small store over the context's default SharedPreferences: values put here stay for every later
 * TinyDB on the same context.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context context)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Returns null for a key that was never stored. */
    public String getString(String key)
    {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value)
    {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following get on this store already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    /** Returns 0 for a key that was never stored. */
    public int getInt(String key)
    {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value)
    {
        preferences.edit().putInt(key, value).apply();
    }
}
