package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * STAND-IN for Umeng's analytics SDK, which no package registry serves. Pre-initialisation
 * collects nothing; it only logs that it ran.
 */
public class UMConfigure {

    public static void preInit(Context context, String appKey, String channel) {
        Log.d("UMConfigure", "preInit " + context.getPackageName());
    }
}
