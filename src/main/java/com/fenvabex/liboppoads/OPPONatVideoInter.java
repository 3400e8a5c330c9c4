/*
 * Loads one native ad through the SDK's NativeAdvanceAd and shows it in an OPPONatVideoInterAd
 * dialog, serving as either an interstitial or a rewarded interstitial. The constructor starts the
 * first load and sets the close-button delay, countdown and size from AdManager's interstitial
 * rules; setRewarded swaps in the rewarded rules. onAdSuccess copies the first ad's fields into
 * one shared NativeInterstitialData and marks the ad ready, while failures call startRetry, whose
 * retries come back through onExecute. The dialog calls back onAdShow to bind the ad to its
 * containers and onAdClose to notify native code and load again. After a click, the next
 * successful load refreshes the open dialog instead of setting the ready flag.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ovlayout.NativeInterstitialData;
import com.fenvabex.ovlayout.OnAdLisenter;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import wj.utils.WJUtils;

public class OPPONatVideoInter extends AbstractRetryableAd implements IGameInterstitial, IGameRewardedAd, OnAdLisenter, INativeAdvanceLoadListener {

    private NativeAdvanceAd mNativeAd;
    private OPPONatVideoInterAd mInterstitialAd;
    private NativeInterstitialData mInterstitialData;

    private INativeAdvanceData mAdData;

    private Activity mActivity;
    private OnInterstitialLisenter mLisenter;
    private CDCalculator mCDCalculator;

    private boolean isAdReady = false;
    private boolean isRewarded = false;
    private boolean isClick = false;

    /**
     * The activity is stored before the id check, but with an invalid id the ad, dialog and data
     * objects stay null, and the null checks elsewhere turn loads into no-ops.
     */
    public OPPONatVideoInter(Activity activity, String id) {
        mActivity = activity;
        if (!Validator.idIsValid(id)) {
            LogUtils.W("is is null. please check!");
            return;
        }
        mNativeAd = new NativeAdvanceAd(activity, id, this);
        mNativeAd.loadAd();
        mInterstitialAd = new OPPONatVideoInterAd();
        mInterstitialAd.setOnAdLisenter(this);
        mInterstitialData = new NativeInterstitialData();
        mInterstitialData.setDelayShowCount(AdManager.get().getInterstitialRules().getInterCloseButtonShowDelay());
        mInterstitialData.setCountDownCount(AdManager.get().getInterstitialRules().getInterCountdown());
        // Scale is a percentage of a 20 dp base, and the cast truncates: scale 150 gives
        // 150*20/100 = 30, scale 125 gives 25, and scale 0 gives 0.
        int closeBtnSize = (int) (AdManager.get().getInterstitialRules().getInterCloseButtonScale() * 20 / 100.0f);
        mInterstitialAd.setCloseBtnSize(closeBtnSize);
    }

    public void setOnInterstitialLisenter(OnInterstitialLisenter callback) {
        mLisenter = callback;
    }

    /**
     * The flag also picks which messages go to native code on show, click and close. Call this
     * before the dialog is bound, because bindView reads the delay and countdown from the shared
     * data when it runs.
     */
    public void setRewarded(boolean rewarded) {
        isRewarded = rewarded;
        // With an invalid id there is no dialog to style.
        if (null == mInterstitialAd) return;
        //设置激励插屏样式
        mInterstitialData.setDelayShowCount(AdManager.get().getRewardedAdRules().getRewardedInterCloseButtonShowDelay());
        mInterstitialData.setCountDownCount(AdManager.get().getRewardedAdRules().getRewardedInterCountdown());
        int closeBtnSize = (int) (AdManager.get().getRewardedAdRules().getRewardedInterCloseButtonScale() * 20 / 100.0f);
        mInterstitialAd.setCloseBtnSize(closeBtnSize);
    }

    @Override
    protected void onExecute() {
        LogUtils.D("reload.");
        retryLoad();
    }


    /**
     * Unlike load, this leaves the retry task running, so the retry count keeps advancing while
     * retries fire.
     */
    private void retryLoad() {
        if (null != mNativeAd) {
            mNativeAd.loadAd();
        }
    }

    /**
     * Cancels any pending retry before a fresh load, so a user-driven reload does not race a
     * scheduled retry.
     */
    private void load() {
        cancelRetry();
        if (null != mNativeAd) {
            mNativeAd.loadAd();
        }
    }

    @Override
    public void doCacheCheck() {
        // While a retry task is running and has not reached its retry limit, it is left to finish.
        // Otherwise any retry is cancelled and a new load starts.
        if(isRetryTaskRunning() && !isReachMaxRetryTime()){
            return;
        }
        cancelRetry();
        if (null != mNativeAd) {
            mNativeAd.loadAd();
        }
    }

    @Override
    public void showInterstitial() {
        // The dialog is shown only when a load has succeeded and the SDK still reports the ad data
        // as valid. In every other case a new load is started and nothing is shown.
        if (isAdReady) {
            if (mAdData.isAdValid()) {
                mInterstitialAd.show(mActivity.getFragmentManager());
                return;
            }
        }
        load();
    }

    @Override
    public void destroyInterstitial() {
        if (null != mInterstitialAd) {
            // From M onward the dialog is destroyed only when getHost() is non-null. Below M,
            // onDestroy is called without that check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(mInterstitialAd.getHost() != null){
                    mInterstitialAd.onDestroy();
                }
            }else{
                mInterstitialAd.onDestroy();
            }
        }
        if (null != mNativeAd) {
            mNativeAd.destroyAd();
        }
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
        this.mCDCalculator = cdCalculator;
    }

    @Override
    public boolean isInterstitialReady() {
        return isAdReady;
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> list) {
        // A null or empty result returns without setting the ready flag and without scheduling a
        // retry.
        if (null == list || list.isEmpty()) {
            return;
        }
        // Only the first ad in the list is used.
        mAdData = list.get(0);
        mInterstitialData.setAdTitle(mAdData.getTitle());
        mInterstitialData.setAdDes(mAdData.getDesc());
        // The icon and image are set only when their lists are non-empty. Because the same data
        // object is reused, a value from an earlier ad is not cleared here.
        if (null != mAdData.getIconFiles() && !mAdData.getIconFiles().isEmpty()) {
            mInterstitialData.setAdIcon(mAdData.getIconFiles().get(0).getUrl());
        }
        if (null != mAdData.getImgFiles() && !mAdData.getImgFiles().isEmpty()) {
            mInterstitialData.setAdImage(mAdData.getImgFiles().get(0).getUrl());
        }
        // A null button text becomes an empty string.
        mInterstitialData.setBtnText(mAdData.getClickBnText() != null ? mAdData.getClickBnText() : "");
        mInterstitialAd.data(mInterstitialData);
        // isClick is set by the click handler, which also starts a reload. That load's success
        // refreshes the dialog already on screen, and isAdReady keeps its earlier value.
        if(isClick){
            LogUtils.D("refresh data.");
            mInterstitialAd.refreshData();
        }else {
            isAdReady = true;
        }
        isClick = false;
        cancelRetry();
    }

    @Override
    public void onAdFailed(int i, String msg) {
        // Clearing the flag makes show calls load again. startRetry later drives onExecute and
        // then retryLoad.
        isAdReady = false;
        LogUtils.W("onAdFailed:"+msg+", code:"+i);
        startRetry();
    }

    @Override
    public void onAdClose() {
        if (null != mLisenter) {
            mLisenter.onInterClose();
        }
        // Rewarded closes send message 55. Plain interstitial closes refresh the cooldown
        // calculator, if one was set, and record the exposure time under "interstitial". Both
        // paths then load the next ad.
        if (isRewarded) {
            WJUtils.sendMessageToCpp(55, "3");
        } else {
            if (null != mCDCalculator) {
                mCDCalculator.refreshOnPlayFinish();
            }
            WJUtils.sendMessageToCppOnlyUnity(120, "2");
            AdsEventRecord.get().recordAdLastExposureTime("interstitial");
        }
        load();
    }

    @Override
    public void onAdShow(final View layoutView) {
        if (null != mLisenter) {
            mLisenter.onInterShow();
        }
        // The whole layout view is the only clickable view passed to bindToView, together with the
        // dialog's native container.
        List<View> clickView = new ArrayList<>();
        clickView.add(layoutView);
        mAdData.bindToView(mActivity, mInterstitialAd.nativeContainer, clickView);
        mAdData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                LogUtils.D("onClick");
                // The flag is set before load() so that the coming onAdSuccess calls refreshData
                // instead of marking the ad ready.
                isClick = true;
                load();
                if (isRewarded) {
                    WJUtils.sendMessageToCpp(122, "3");
                } else {
                    WJUtils.sendMessageToCppOnlyUnity(122, "2");
                }
            }

            @Override
            public void onShow() {
                LogUtils.D("onShow");
            }

            @Override
            public void onError(int i, String msg) {
                LogUtils.W("onError: code=" + i+", msg = "+msg);
            }
        });
        // A media view is bound into the video container only when the creative type equals 13.
        // Other types show just the image and text fields.
        if (mAdData.getCreativeType() == 13) {
            mAdData.bindMediaView(mActivity, mInterstitialAd.videoContainer, new INativeAdvanceMediaListener() {
                @Override
                public void onVideoPlayStart() {
                    LogUtils.D("onVideoPlayStart");
                }

                @Override
                public void onVideoPlayComplete() {
                    LogUtils.D("onVideoPlayComplete");
                }

                @Override
                public void onVideoPlayError(int i, String msg) {
                    LogUtils.D("onVideoPlayError code:" + i + ", msg : " + msg);
                }
            });
        }
        // In rewarded mode, messages 54 and 53 are both sent as soon as the dialog shows.
        if (isRewarded) {
            WJUtils.sendMessageToCpp(54, "3");
            WJUtils.sendMessageToCpp(53, "3");
        } else {
            WJUtils.sendMessageToCppOnlyUnity(119, "2");
        }
    }

    @Override
    public void onAdClick(View view) {

    }

    /************************************************************
     激励视频代码实现
     *************************************************************/
    @Override
    public void showRewardedAd() {
        // Same gate as showInterstitial: show only a ready and still valid ad, otherwise load
        // again.
        if (isAdReady) {
            if (mAdData.isAdValid()) {
                mInterstitialAd.show(mActivity.getFragmentManager());
                return;
            }
        }
        load();
    }

    @Override
    public boolean isRewardedAdReady() {
        return isAdReady;
    }

    @Override
    public void destroyRewardedAd() {
        // Same teardown as destroyInterstitial, so whichever role is destroyed releases the shared
        // dialog and native ad.
        if (null != mInterstitialAd) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(mInterstitialAd.getHost() != null){
                    mInterstitialAd.onDestroy();
                }
            }else{
                mInterstitialAd.onDestroy();
            }
        }
        if (null != mNativeAd) {
            mNativeAd.destroyAd();
        }
    }
}
