package com.fenvabex.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenvabex.modules.ModuleProvider;

/**
 * Reads the application's manifest meta-data.
 */
public class MetaDataUtils {

    private static Bundle getMetaData() {
        try {
            android.app.Application app = ModuleProvider.get().getApplication();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * aapt stores a numeric value as Integer or Float, so any value is returned as its String
     * form, or null when the key is absent.
     */
    public static String getValueCaseToString(String key) {
        Object value = getMetaData().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static String getStringValue(String key) {
        return getMetaData().getString(key);
    }

    public static boolean getBooleanValue(String key) {
        return getMetaData().getBoolean(key);
    }
}
