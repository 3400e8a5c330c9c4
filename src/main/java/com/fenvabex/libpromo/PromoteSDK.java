package com.fenvabex.libpromo;

import android.content.Context;

import com.fenvabex.utils.LogUtils;

/**
 * 推广 SDK：初始化时不访问网络，推广广告在展示前才请求推广列表
 */
public class PromoteSDK {

    private static boolean debugModule;

    public static void setDebugModule(boolean debug) {
        debugModule = debug;
    }

    static boolean isDebugModule() {
        return debugModule;
    }

    public static void init(Context context) {
        LogUtils.D("promote sdk init.");
    }
}
