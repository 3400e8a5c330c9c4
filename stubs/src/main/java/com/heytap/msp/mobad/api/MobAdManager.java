package com.heytap.msp.mobad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IInitListener;

/**
 * STAND-IN for the OPPO ads SDK's entry point (the SDK is served by no registry). The local ad
 * service needs no set-up, so init answers success, posted on the main thread as the SDK does.
 */
public class MobAdManager {

    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params, final IInitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    /** 本地广告服务没有常驻资源, 退出时无需释放 */
    public void exit(Activity activity) {
    }
}
