/*
 * Keeps a count and a last time per ad type in one private SharedPreferences file, under "count_"
 * or "time_" plus the type, e.g. "count_banner". The singleton is made lazily on the first get,
 * which needs ModuleProvider's application.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvabex.modules.ModuleProvider;

/**
 * Ad exposure counts and last exposure times by ad type, kept across launches.
 */
public class AdsEventRecord {

    private static final String SP_NAME = "fenvabex_ads_event";
    private static AdsEventRecord instance;

    private final SharedPreferences mPreferences;

    private AdsEventRecord() {
        mPreferences = ModuleProvider.get().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AdsEventRecord get() {
        if (instance == null) {
            instance = new AdsEventRecord();
        }
        return instance;
    }

    public void recordAdExposureCount(String type) {
        // Reads, then writes with apply, so a type never recorded goes from 0 to 1; apply writes
        // to disk in the background.
        mPreferences.edit().putInt("count_" + type, getAdExposureCount(type) + 1).apply();
    }

    public int getAdExposureCount(String type) {
        return mPreferences.getInt("count_" + type, 0);
    }

    public void recordAdLastExposureTime(String type) {
        mPreferences.edit().putLong("time_" + type, System.currentTimeMillis()).apply();
    }

    public long getAdLastExposureTime(String type) {
        // 0 means no exposure of this type was ever recorded.
        return mPreferences.getLong("time_" + type, 0);
    }
}
