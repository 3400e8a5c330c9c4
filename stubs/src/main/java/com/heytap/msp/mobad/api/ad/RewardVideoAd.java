package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * STAND-IN for the OPPO ads SDK's reward video (the SDK is served by no registry). A loaded video
 * is ready until shown; showing plays it through: start, reward, complete, close.
 */
public class RewardVideoAd {

    private final Activity mActivity;
    private final IRewardVideoAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady = false;

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        AdNet.answer(mHandler, mActivity, () -> {
            mReady = true;
            mListener.onAdSuccess();
        }, (code, msg) -> mListener.onAdFailed(code, msg));
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd() {
        mReady = false;
        final long start = System.currentTimeMillis();
        mHandler.post(mListener::onVideoPlayStart);
        mHandler.post(() -> mListener.onReward());
        mHandler.post(mListener::onVideoPlayComplete);
        mHandler.post(() -> mListener.onVideoPlayClose(System.currentTimeMillis() - start));
    }

    public void destroyAd() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
