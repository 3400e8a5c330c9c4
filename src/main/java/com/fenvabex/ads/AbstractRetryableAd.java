package com.fenvabex.ads;

import android.os.Handler;
import android.os.Looper;

import com.fenvabex.utils.LogUtils;

/**
 * Retries a failed load: onExecute runs on the main thread after a delay that doubles each time
 * (5 s, 10 s, 20 s ...), at most MAX_RETRY_TIME times, until cancelRetry.
 */
public abstract class AbstractRetryableAd {

    private static final int MAX_RETRY_TIME = 5;
    private static final long FIRST_RETRY_DELAY = 5000;

    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRetryTask = this::onExecute;
    // 已发起的重试次数，0 表示没有重试在进行
    private volatile int mRetryTime = 0;

    protected void startRetry() {
        if (isReachMaxRetryTime()) {
            LogUtils.W("reach max retry time.");
            return;
        }
        long delay = FIRST_RETRY_DELAY << mRetryTime;
        mRetryTime++;
        mRetryHandler.removeCallbacks(mRetryTask);
        mRetryHandler.postDelayed(mRetryTask, delay);
    }

    protected void cancelRetry() {
        mRetryHandler.removeCallbacks(mRetryTask);
        mRetryTime = 0;
    }

    /**
     * True from the first retry until cancelRetry, also once the retries are used up.
     */
    protected boolean isRetryTaskRunning() {
        return mRetryTime > 0;
    }

    protected boolean isReachMaxRetryTime() {
        return mRetryTime >= MAX_RETRY_TIME;
    }

    protected void onExecute() {
        LogUtils.D("retry " + mRetryTime + " of " + MAX_RETRY_TIME);
    }
}
