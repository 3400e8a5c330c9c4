/*
 * Wraps an SDK InterstitialAd so it can serve as either a plain interstitial or a rewarded ad,
 * chosen with setRewarded. The constructor creates the ad and starts a load. onAdReady marks it
 * ready and stops retrying, while each failure starts the retry cycle from AbstractRetryableAd,
 * whose onExecute reloads. Closing or clicking the ad starts a new load. Show and close send
 * different numeric messages to the native side depending on the rewarded flag, and only a
 * non-rewarded close refreshes the cooldown and records the exposure time. If the id fails
 * validation, mInter stays null and loading, showing and destroying do nothing.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.LogUtils;

import wj.utils.WJUtils;

public class OPPOGenInter extends AbstractRetryableAd implements IGameInterstitial, IGameRewardedAd,
        IInterstitialAdListener {

    private InterstitialAd mInter;
    private CDCalculator mCDCalculator;
    /**
     * Cleared whenever a load starts and set by onAdReady; both show methods and both readiness
     * checks use this one flag.
     */
    private boolean isReady = false;
    private OnInterstitialLisenter mLisenter;
    private boolean isRewarded = false;
    private long lastAdStateCheckTime;

    public OPPOGenInter(Activity activity, String id) {
        if (!Validator.idIsValid(id)) {
            LogUtils.W("id is empty.");
            return;
        }

        mInter = new InterstitialAd(activity, id);
        mInter.setAdListener(this);
        load();
    }

    public void setOnInterstitialLisenter(OnInterstitialLisenter lisenter) {
        mLisenter = lisenter;
    }

    public void setRewarded(boolean rewarded) {
        isRewarded = rewarded;
    }

    /**
     * Does the same as load; it is the entry point that the retry task's onExecute uses.
     */
    public void retryLoad() {
        if (mInter != null) {
            mInter.loadAd();
            isReady = false;
        }
    }

    private void load() {
        if (mInter != null) {
            mInter.loadAd();
            isReady = false;
        }
    }

    @Override
    public void doCacheCheck() {
        // A retry that is running and has not reached its maximum is left alone; otherwise any
        // retry is cancelled and a fresh load starts.
        if (isRetryTaskRunning() && !isReachMaxRetryTime()) {
            return;
        }
        cancelRetry();
        load();
    }

    @Override
    public void showInterstitial() {
        if (mInter != null && isReady) {
            mInter.showAd();
        }
    }

    @Override
    public void destroyInterstitial() {
        if (mInter != null) {
            mInter.destroyAd();
        }
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
        mCDCalculator = cdCalculator;
    }

    @Override
    public boolean isInterstitialReady() {
        return isReady;
    }

    @Override
    public void onAdReady() {
        LogUtils.D("onAdReady");
        isReady = true;
        cancelRetry();
    }

    @Override
    public void onAdClose() {
        LogUtils.D("onAdClose");
        if (mLisenter != null) mLisenter.onInterClose();
        // The rewarded flag selects which messages reach the native side; only the plain
        // interstitial path refreshes the cooldown calculator and records the exposure time.
        if (isRewarded) {
            WJUtils.sendMessageToCpp(55, "3");
        } else {
            if (mCDCalculator != null) mCDCalculator.refreshOnPlayFinish();
            WJUtils.sendMessageToCppOnlyUnity(120, "2");
            AdsEventRecord.get().recordAdLastExposureTime("interstitial");
        }
        // Reloads at once so the next show call finds a new ad; this also clears isReady until
        // onAdReady.
        load();
    }

    @Override
    public void onAdShow() {
        if (mLisenter != null) mLisenter.onInterShow();
        if (isRewarded) {
            WJUtils.sendMessageToCpp(54, "3");
            WJUtils.sendMessageToCpp(53, "3");
        } else {
            WJUtils.sendMessageToCppOnlyUnity(119, "2");
        }
    }

    @Override
    public void onAdFailed(String reason) {
        LogUtils.W("onAdFailed:" + reason);
        // A failure leaves isReady untouched; startRetry schedules onExecute, which reloads.
        startRetry();
    }

    @Override
    public void onAdFailed(int reason, String msg) {
        LogUtils.W("onAdFailed:" + msg);
        startRetry();
    }

    @Override
    public void onAdClick() {
        WJUtils.sendMessageToCppOnlyUnity(122, "2");
        // A click also starts a new load, which clears isReady right away.
        load();
    }

    @Override
    protected void onExecute() {
        LogUtils.D("reload.");
        retryLoad();
    }

    /**
     * Shares the ad object and readiness with showInterstitial, so one load serves whichever role
     * is asked first.
     */
    @Override
    public void showRewardedAd() {
        if (mInter != null && isReady) {
            mInter.showAd();
        }
    }

    @Override
    public boolean isRewardedAdReady() {
        return isReady;
    }

    @Override
    public void destroyRewardedAd() {
        if (mInter != null) {
            mInter.destroyAd();
        }
    }


}
