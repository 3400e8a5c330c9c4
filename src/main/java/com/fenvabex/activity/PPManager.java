/*
 * Stores the user's privacy-agreement state in private shared preferences. alreadyAuthorized reads
 * only the instance that init opened, while update opens its own through the given context.
 */
package com.fenvabex.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 隐私协议授权状态管理
 */
public class PPManager {

    private static final String SP_NAME = "fenvabex_privacy";
    private static final String KEY_STATE = "privacy_state";

    // 1: 已同意
    public static final int STATE_AGREED = 1;

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean alreadyAuthorized() {
        // This is false before init, or when nothing is stored (the value reads as 0); only the
        // stored value 1 counts as agreed.
        return preferences != null && preferences.getInt(KEY_STATE, 0) == STATE_AGREED;
    }

    public static void update(Context context, int state) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_STATE, state).apply();
    }
}
