/*
 * Posts named events with their params to the tracking path through HttpUtils. init must run
 * first: appContext stays null until then, and any event sent before it is dropped with a warning.
 * The device id in each event comes from OAID or ANDROID_ID, chosen by the static deviceIdSource.
 * debugModule only adds a log line per event.
 */
package com.fenvabex.statistics;

import android.content.Context;
import android.provider.Settings;

import com.fenvabex.mdidsupport.MdidSupport;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.LogUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the app's events to the studio's tracking endpoint. Nothing is sent before init, which
 * runs only after the user agreed to the privacy policy.
 */
public class FenvabexTracking {

    // 设备标识来源：0 国内 OAID，1 海外 ANDROID_ID
    public static final int DEVICE_ID_SOURCE_DOMESTIC = 0;
    public static final int DEVICE_ID_SOURCE_FOREIGN = 1;

    private static final String TRACK_PATH = "/track";

    private static boolean debugModule;
    private static int deviceIdSource = DEVICE_ID_SOURCE_DOMESTIC;
    private static Context appContext;

    public static void setDebugModule(boolean debug) {
        debugModule = debug;
    }

    public static void setDeviceIdSource(int source) {
        deviceIdSource = source;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        LogUtils.D("tracking init.");
    }

    public static void trackThirdPlatformPayEvent(String eventName, String[] params) {
        if (appContext == null) {
            LogUtils.W("tracking not init, drop event: " + eventName);
            return;
        }
        // LinkedHashMap keeps insertion order, so the logged event reads event, params, deviceId,
        // package.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", eventName);
        // params must not be null, since Arrays.asList would throw; the list is backed by the
        // caller's array.
        event.put("params", Arrays.asList(params));
        event.put("deviceId", getDeviceId());
        event.put("package", appContext.getPackageName());
        if (debugModule) {
            LogUtils.D("track event: " + event);
        }
        HttpUtils.post(TRACK_PATH, event, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String body) {
            }

            @Override
            public void onFailure(String error) {
                // Failures are only logged; the event isn't queued or sent again.
                LogUtils.W("track event failed: " + eventName + " " + error);
            }
        });
    }

    private static String getDeviceId() {
        // Only the value 1 selects ANDROID_ID; 0 and any other value use the OAID.
        if (deviceIdSource == DEVICE_ID_SOURCE_FOREIGN) {
            return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return MdidSupport.getOaid();
    }
}
