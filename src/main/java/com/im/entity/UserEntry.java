/*
 * Persists one UserEntry per user and app key. save writes the object as JSON through
 * SharePreferenceHelper, and getUser reads the same key back into a new object.
 */
package com.im.entity;

import com.base.BeeFrameworkApp;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.google.gson.Gson;

/**
 * The IM user signed in on this device, kept as JSON in the app's preferences under
 * IM_USER + appKey + username.
 */
public class UserEntry {

    public String username;

    public String appKey;

    public UserEntry(String username, String appKey) {
        this.username = username;
        this.appKey = appKey;
    }

    /**
     * The stored entry for this user and app key, or null when none was saved.
     */
    public static UserEntry getUser(String username, String appKey) {
        String json = SharePreferenceHelper.getStringValue(BeeFrameworkApp.getInstance(), key(username, appKey));
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, UserEntry.class);
    }

    public void save() {
        // Saving again for the same user and app key overwrites the earlier entry.
        SharePreferenceHelper.setStringValue(BeeFrameworkApp.getInstance(), key(username, appKey), new Gson().toJson(this));
    }

    private static String key(String username, String appKey) {
        // For appKey k and username u, the key is IM_USER followed by _k_u.
        return SharePreferenceHelper.IM_USER + "_" + appKey + "_" + username;
    }
}
