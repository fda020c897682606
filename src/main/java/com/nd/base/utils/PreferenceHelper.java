package com.nd.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.base.AppContext;

/**
 * One named SharedPreferences file of the app context (AppContext.init must have run). The put
 * methods apply at once; editor is there for callers that chain their own edits and apply.
 */
public class PreferenceHelper {

    public final SharedPreferences.Editor editor;
    private final SharedPreferences prefs;

    public PreferenceHelper(String prefsName) {
        prefs = AppContext.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
