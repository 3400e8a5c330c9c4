/*
 * Tells whether at least one activity on the device resolves the intent, queried through the
 * application's package manager with no flags.
 */
package com.fenvabex.utils;

import android.content.Intent;

import com.fenvabex.modules.ModuleProvider;

public class ActivityUtils {

    // 是否有页面能响应该意图
    public static boolean specifiedActivityAvailable(Intent intent) {
        return !ModuleProvider.get().getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }
}
