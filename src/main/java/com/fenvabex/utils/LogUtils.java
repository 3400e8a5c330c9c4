/*
 * Thin wrappers that log at debug, info, warning and error level, all under MyApplication.TAG, so
 * one tag filters every message here.
 */
package com.fenvabex.utils;

import android.util.Log;

import com.fenvabex.MyApplication;

/**
 * 统一日志输出，标签为 MyApplication.TAG
 */
public class LogUtils {

    public static void D(String msg) {
        Log.d(MyApplication.TAG, msg);
    }

    public static void I(String msg) {
        Log.i(MyApplication.TAG, msg);
    }

    public static void W(String msg) {
        Log.w(MyApplication.TAG, msg);
    }

    public static void E(String msg) {
        Log.e(MyApplication.TAG, msg);
    }
}
