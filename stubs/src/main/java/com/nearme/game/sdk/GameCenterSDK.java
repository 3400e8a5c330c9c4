package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.pay.PayInfo;

/**
 * STAND-IN for the OPPO game SDK's entry point (sign-in, pay, exit window, casual-games page),
 * which no package registry serves. Answers are posted to the main looper. Sign-in answers signed
 * in; pay answers "not paid" unless a test's own call (setNextPayResult) makes the next pay answer
 * paid or cancelled.
 */
public class GameCenterSDK {

    public static final String TAG = "GameCenterSDK";

    // 支付结果码
    public static final int RESULT_PAID = 0;
    public static final int RESULT_CANCELLED = 1;
    public static final int RESULT_NOT_PAID = 2;

    private static GameCenterSDK sInstance;
    private static int sNextPayResult = RESULT_NOT_PAID;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static void init(String appSecret, Context context) {
        sInstance = new GameCenterSDK();
        Log.d(TAG, "init " + context.getPackageName() + ", app secret set: " + (appSecret != null));
    }

    public static GameCenterSDK getInstance() {
        return sInstance;
    }

    /** A test's own call: the next pay answers this result, later ones "not paid" again. */
    public static void setNextPayResult(int result) {
        sNextPayResult = result;
    }

    public void doLogin(Context context, ApiCallback callback) {
        mMainHandler.post(() -> callback.onSuccess("signed in"));
    }

    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        int result = sNextPayResult;
        sNextPayResult = RESULT_NOT_PAID;
        Log.d(TAG, "pay " + payInfo.getOrderId() + " " + payInfo.getProductName() + " " + payInfo.getAmount());
        mMainHandler.post(() -> {
            if (result == RESULT_PAID) {
                callback.onSuccess("paid " + payInfo.getOrderId());
            } else {
                callback.onFailure((result == RESULT_CANCELLED ? "cancelled " : "not paid ") + payInfo.getOrderId(), result);
            }
        });
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("游戏中心")
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> callback.exitGame())
                .setNegativeButton("取消", null)
                .show();
    }

    public void jumpLeisureSubject() {
        Log.i(TAG, "casual games page opened");
    }
}
