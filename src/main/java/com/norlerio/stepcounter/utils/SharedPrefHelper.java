/*
 * Static wrapper over the app's default SharedPreferences, caching the instance in a static field
 * on first use. Later calls reuse that cached instance whatever Context they pass. Values are
 * stored and read only as strings, and writes go through apply, so they are queued rather than
 * committed before the method returns.
 */
package com.norlerio.stepcounter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SharedPrefHelper {

    private static SharedPreferences preferences = null;

    private SharedPrefHelper() {}

    private static SharedPreferences getSharedPreferences(Context context){
        if(preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences;
    }

    public static void setSharedPreference(String name, String value, Context context){
        if(preferences == null)
            preferences = getSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Returns def when the key is absent, and an empty string rather than null when def is null.
     */
    public static String getStringPreference(Context context, String key, String def){
        if(preferences == null)
            preferences = getSharedPreferences(context);
        String value = preferences.getString(key, def);
        if(value == null) return "";
        else return value;
    }

    /**
     * Clears every entry in the default preferences file, not only the keys listed in PrefKeys.
     */
    public static void deleteAllSharedPreference(Context context){
        if(preferences == null)
            preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

}
