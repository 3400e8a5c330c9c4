package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

/**
 * STAND-IN for the OPPO push SDK, which no package registry serves. Push is supported; register
 * answers (posted to the main looper) code 0 and one registration id per install.
 */
public class HeytapPushManager {

    private static final String TAG = "HeytapPushManager";

    public static void init(Context context, boolean needLog) {
        Log.d(TAG, "init " + context.getPackageName() + ", log: " + needLog);
    }

    public static boolean isSupportPush() {
        return true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        SharedPreferences sp = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String registerId = sp.getString("register_id", null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString();
            sp.edit().putString("register_id", registerId).apply();
        }
        Log.d(TAG, "register app key " + appKey);
        final String answer = registerId;
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(0, answer));
    }

    public static void requestNotificationPermission() {
        Log.d(TAG, "request notification permission");
    }
}
