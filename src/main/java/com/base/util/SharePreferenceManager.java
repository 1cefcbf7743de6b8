/*
 * Writes the chat password through the Application instance into a private SharedPreferences file.
 */
package com.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.BeeFrameworkApp;

/**
 * Settings of the chat (IM) login, kept apart from SharePreferenceHelper's file.
 */
public class SharePreferenceManager {

    private static final String FILE_NAME = "IM_configs";

    private static final String CACHED_PSW = "CachedPsw";

    /**
     * Keeps the password of the last chat login.
     */
    public static void setCachedPsw(String psw) {
        // Needs BeeFrameworkApp to exist already, because getInstance() returns null before its
        // onCreate.
        SharedPreferences sp = BeeFrameworkApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // apply() returns at once and writes to disk in the background. A null psw removes the
        // key.
        sp.edit().putString(CACHED_PSW, psw).apply();
    }
}
