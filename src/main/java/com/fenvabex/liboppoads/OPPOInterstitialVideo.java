/*
 * Shows an SDK InterstitialVideoAd as a game interstitial. The constructor creates the ad with
 * this object as listener and starts loading through doCacheCheck. onAdReady marks the ad ready
 * and cancels retries, and failures start the retry cycle from AbstractRetryableAd, whose
 * onExecute calls retryLoad. When the user closes the ad, the cooldown calculator is refreshed,
 * the exposure time recorded, a message sent to the native side and the next load started. With an
 * invalid id the ad object stays null and loads do nothing.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.LogUtils;

import wj.utils.WJUtils;

public class OPPOInterstitialVideo extends AbstractRetryableAd implements IGameInterstitial,
        IInterstitialVideoAdListener {

    private InterstitialVideoAd mInterstitialAd;

    /**
     * Cleared before every loadAd and set by onAdReady; showInterstitial checks only this flag.
     */
    private boolean isAdReady = false;

    private CDCalculator mCDCalculator;

    public OPPOInterstitialVideo(Activity activity, String id) {
        if (!Validator.idIsValid(id)) {
            LogUtils.W("id is empty.");
            return;
        }
        mInterstitialAd = new InterstitialVideoAd(activity, id, this);
        doCacheCheck();
    }

    @Override
    public void doCacheCheck() {
        // A retry still under its limit is left to finish; only otherwise is it cancelled and
        // replaced by a fresh load.
        if (isRetryTaskRunning() && !isReachMaxRetryTime()) {
            return;
        }
        cancelRetry();

        if (mInterstitialAd != null) {
            isAdReady = false;
            mInterstitialAd.loadAd();
        }
    }

    /**
     * Loads without touching the retry state, because it runs from the retry task itself.
     */
    private void retryLoad() {
        if (mInterstitialAd != null) {
            isAdReady = false;
            mInterstitialAd.loadAd();
        }
    }

    @Override
    public void onVideoPlayComplete() {
        LogUtils.D("onVideoPlayComplete");
        // The ad stays on screen after completion; the close handling and the reload wait for
        // onAdClose.
    }

    @Override
    public void onAdReady() {
        LogUtils.D("onAdReady");
        isAdReady = true;
        cancelRetry();
    }

    @Override
    public void onAdClose() {
        LogUtils.D("onAdClose");
        if (mCDCalculator != null) mCDCalculator.refreshOnPlayFinish();
        WJUtils.sendMessageToCppOnlyUnity(120, "2");
        AdsEventRecord.get().recordAdLastExposureTime("interstitial");
        // The reload goes through doCacheCheck, so a retry still under its limit takes precedence
        // over it.
        doCacheCheck();
    }

    @Override
    public void onAdShow() {
        LogUtils.D("onAdShow");
        WJUtils.sendMessageToCppOnlyUnity(119, "2");
    }

    @Override
    public void onAdFailed(String reason) {
        LogUtils.W("onAdFailed:" + reason);
        startRetry();
    }

    @Override
    public void onAdFailed(int reason, String msg) {
        LogUtils.W("onAdFailed:" + msg);
        // Both failure overloads only log and start the retry cycle; isAdReady was already cleared
        // when the load began.
        startRetry();
    }

    @Override
    public void onAdClick() {
        LogUtils.D("onAdClick");
        WJUtils.sendMessageToCppOnlyUnity(122, "2");
    }

    @Override
    protected void onExecute() {
        LogUtils.I("retry load.");
        retryLoad();
    }

    @Override
    public void showInterstitial() {
        if (isAdReady) {
            mInterstitialAd.showAd();
        }
    }

    @Override
    public void destroyInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
        }
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
        mCDCalculator = cdCalculator;
    }

    @Override
    public boolean isInterstitialReady() {
        return isAdReady;
    }
}
