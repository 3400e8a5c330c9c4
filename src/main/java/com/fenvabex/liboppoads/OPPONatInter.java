/*
 * Wraps a native SDK ad as an interstitial or, after setRewarded(true), a rewarded ad, shown
 * through one NativeInterstitialAd. onAdSuccess fills a NativeInterstitialData and marks the ad
 * ready. onAdFailed clears readiness and starts the retry cycle of AbstractRetryableAd, whose
 * onExecute reloads. Closing or clicking a shown ad triggers the next load, and the isClick flag
 * makes a click-started load refresh the visible view instead of setting readiness. Show, close
 * and click events go to the listener and to WJUtils messages that differ between the rewarded and
 * interstitial roles.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ovlayout.NativeInterstitialAd;
import com.fenvabex.ovlayout.NativeInterstitialData;
import com.fenvabex.ovlayout.OnAdLisenter;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import wj.utils.WJUtils;

public class OPPONatInter extends AbstractRetryableAd implements IGameInterstitial,IGameRewardedAd,INativeAdvanceLoadListener,OnAdLisenter {
    private OnInterstitialLisenter mLisenter;
    private boolean isAdReady = false;
    private boolean isRewarded = false;
    private boolean isClick = false;

    private Activity mActivity;
    private NativeAdvanceAd mNativeAd;

    private NativeInterstitialAd mInterstitialAd;
    private NativeInterstitialData mInterstitialData;

    private CDCalculator mCDCalculator;

    private INativeAdvanceData mAdData;
    private MediaView mMediaView;
    private ImageView mAdImage;


    public OPPONatInter(Activity activity,String interId){
        mActivity = activity;
        // With an invalid id the constructor returns before creating the SDK ad, view and data, so
        // those stay null; load, setRewarded and the destroy methods check for this.
        if (!Validator.idIsValid(interId)) {
            LogUtils.W("is is null. please check!");
            return;
        }

        mNativeAd = new NativeAdvanceAd(activity, interId, this);
        mNativeAd.loadAd();

        mInterstitialAd = new NativeInterstitialAd();
        mInterstitialAd.setLayoutRes(R.layout.layout_oppo_native_inter);
        mInterstitialAd.setOnAdLisenter(this);
        mInterstitialData = new NativeInterstitialData();
        mInterstitialData.setDelayShowCount(AdManager.get().getInterstitialRules().getInterCloseButtonShowDelay());
        mInterstitialData.setCountDownCount(AdManager.get().getInterstitialRules().getInterCountdown());
        // The close-button scale maps to a size by scale*20/100, truncated, so a scale of 150
        // gives 30 and a scale of 7 gives 1.
        int closeBtnSize = (int) (AdManager.get().getInterstitialRules().getInterCloseButtonScale()*20/100f);
        mInterstitialAd.setCloseBtnSize(closeBtnSize);
        mInterstitialAd.addContainer(new NativeAdvanceContainer(mActivity));
    }

    public void setOnInterstitialLisenter(OnInterstitialLisenter lisenter){
        mLisenter = lisenter;
    }

    /**
     * Overwrites the constructor's interstitial timing and close-button size with the rewarded
     * rules, using the same scale*20/100 mapping. It also switches which messages onAdClose,
     * onAdShow and the click handler send.
     */
    public void setRewarded(boolean rewarded) {
        isRewarded = rewarded;
        if(mInterstitialData != null){
            mInterstitialData.setDelayShowCount(AdManager.get().getRewardedAdRules().getRewardedInterCloseButtonShowDelay());
            mInterstitialData.setCountDownCount(AdManager.get().getRewardedAdRules().getRewardedInterCountdown());
            int closeBtnSize = (int) (AdManager.get().getRewardedAdRules().getRewardedInterCloseButtonScale() * 20 / 100f);
            mInterstitialAd.setCloseBtnSize(closeBtnSize);
        }
    }

    @Override
    protected void onExecute() {
        LogUtils.D("reload.");
        retryLoad();
    }

    public void retryLoad() {
        if(mNativeAd != null) mNativeAd.loadAd();
    }
    /**
     * Cancels any scheduled retry before requesting, so this load replaces it.
     */
    private void load(){
        cancelRetry();
        if(mNativeAd != null) mNativeAd.loadAd();
    }

    @Override
    public void doCacheCheck() {
        // A retry that is still running and under its limit is left to continue; otherwise the
        // retry state is reset and a fresh load starts.
        if (isRetryTaskRunning() && !isReachMaxRetryTime()) {
            return;
        }
        cancelRetry();
        if (mNativeAd != null) {
            mNativeAd.loadAd();
        }
    }

    @Override
    public void showInterstitial() {
        // isAdReady is set by onAdSuccess and cleared only by onAdFailed, so the SDK's isAdValid
        // check also catches data that is no longer valid. If either check fails, a new load is
        // requested instead of a show.
        if(isAdReady  && mAdData.isAdValid()){
            mInterstitialAd.show(mActivity.getFragmentManager());
        }else{
            load();
        }
    }

    @Override
    public void destroyInterstitial() {
        if(mInterstitialAd != null){
            // On API 23 and above the view is destroyed only when getHost returns a host; on older
            // versions it is destroyed unconditionally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(mInterstitialAd.getHost() != null){
                    mInterstitialAd.onDestroy();
                }
            }else {
                mInterstitialAd.onDestroy();
            }
        }
        if(mNativeAd != null) mNativeAd.destroyAd();
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
        mCDCalculator = cdCalculator;
    }

    @Override
    public boolean isInterstitialReady() {
        return isAdReady;
    }

    @Override
    public void onAdClose() {
        if(mLisenter != null) {
            LogUtils.D("onAdClose");
            mLisenter.onInterClose();
        }
        // A rewarded close sends only message 55. An interstitial close also restarts the
        // cooldown, records the last exposure time under "interstitial" and sends 120. Either way
        // the next ad is loaded afterwards.
        if(isRewarded){
            WJUtils.sendMessageToCpp(55, "3");
        }else{
            if(mCDCalculator != null) mCDCalculator.refreshOnPlayFinish();
            AdsEventRecord.get().recordAdLastExposureTime("interstitial");
            WJUtils.sendMessageToCppOnlyUnity(120,"2");
        }
        load();
    }

    @Override
    public void onAdClick(View view) {
    }

    @Override
    public void onAdShow(View view) {
        if(mAdData != null){
            // The layout's video container and image view are looked up on each show, and the ad
            // container is the only click view.
            View interView = mInterstitialAd.getLayoutView();
            mMediaView = interView.findViewById(R.id.video_container);
            mAdImage = interView.findViewById(R.id.iv_ad_img);

            if(view instanceof NativeAdvanceContainer){
                NativeAdvanceContainer adContainer = (NativeAdvanceContainer)view;
                List<View> clickViews = new ArrayList<>();
                clickViews.add(adContainer);
                mAdData.bindToView(mActivity,adContainer, clickViews);
                mAdData.setInteractListener(new INativeAdvanceInteractListener() {
                    @Override
                    public void onClick() {
                        LogUtils.D("onClick");
                        // A click starts a new load and sets isClick, so the following onAdSuccess
                        // refreshes the view already on screen rather than only marking readiness.
                        isClick = true;
                        load();
                        if(isRewarded) {
                            WJUtils.sendMessageToCpp(122, "3");
                        }else{
                            WJUtils.sendMessageToCppOnlyUnity(122, "2");
                        }
                    }

                    @Override
                    public void onShow() {
                        LogUtils.D("onShow");
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtils.D("onError: code="+i+", msg = "+s);
                    }
                });
                LogUtils.D("ad type :"+mAdData.getCreativeType());
                // Creative type 13 shows the video container, hides the image and binds the media;
                // every other type shows the image view instead.
                if(mAdData.getCreativeType() == 13){
                    mMediaView.setVisibility(View.VISIBLE);
                    mAdImage.setVisibility(View.GONE);
                    mAdData.bindMediaView(mActivity, mMediaView, new INativeAdvanceMediaListener() {
                        @Override
                        public void onVideoPlayStart() {
                            LogUtils.D("onVideoPlayStart");
                        }

                        @Override
                        public void onVideoPlayComplete() {
                            LogUtils.D("onVideoPlayComplete");
                        }

                        @Override
                        public void onVideoPlayError(int i, String s) {
                            LogUtils.D("onVideoPlayError code:"+i +", msg : "+s);
                        }
                    });
                }else{
                    mMediaView.setVisibility(View.GONE);
                    mAdImage.setVisibility(View.VISIBLE);
                }
            }
        }
        // The listener and messages fire on every show, even when no data was bound; a rewarded
        // show sends 54 then 53.
        if(mLisenter != null){
            mLisenter.onInterShow();
        }else{
            LogUtils.D("mLisenter is null");
        }
        if(isRewarded){
            WJUtils.sendMessageToCpp(54, "3");
            WJUtils.sendMessageToCpp(53, "3");
        }else{
            WJUtils.sendMessageToCppOnlyUnity(119, "2");
        }
    }

    @Override
    public void showRewardedAd() {
        // Uses the same readiness check as showInterstitial, since both roles display through the
        // one NativeInterstitialAd.
        if(isAdReady  && mAdData.isAdValid()){
            mInterstitialAd.show(mActivity.getFragmentManager());
        }else{
            load();
        }
    }

    @Override
    public boolean isRewardedAdReady() {
        return isAdReady;
    }

    @Override
    public void destroyRewardedAd() {
        if(mInterstitialAd != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(mInterstitialAd.getHost() != null){
                    mInterstitialAd.onDestroy();
                }
            }else {
                mInterstitialAd.onDestroy();
            }
        }
        if(mNativeAd != null) mNativeAd.destroyAd();
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> list) {
        if(list != null && !list.isEmpty()){
            mAdData = list.get(0);
            // Only the first ad is used, with the first icon and first image URLs when those lists
            // are non-empty. A null or empty list changes nothing and starts no retry.
            mInterstitialData.setAdTitle(mAdData.getTitle());
            mInterstitialData.setAdDes(mAdData.getDesc());
            if(mAdData.getIconFiles() != null && !mAdData.getIconFiles().isEmpty()){
                INativeAdFile iconAdFile = mAdData.getIconFiles().get(0);
                mInterstitialData.setAdIcon(iconAdFile.getUrl());
            }
            if(mAdData.getImgFiles() != null && !mAdData.getImgFiles().isEmpty()){
                INativeAdFile imgAdFile = mAdData.getImgFiles().get(0);
                mInterstitialData.setAdImage(imgAdFile.getUrl());
            }
            mInterstitialAd.data(mInterstitialData);
            // After a click-started load, the shown view is refreshed with the new data and
            // isAdReady keeps its value; otherwise the ad becomes ready. In both cases isClick is
            // cleared and any pending retry is cancelled.
            if(isClick){
                LogUtils.D("refresh data.");
                mInterstitialAd.refreshData();
            }else{
                isAdReady = true;
            }
            isClick = false;
            cancelRetry();
        }
    }

    @Override
    public void onAdFailed(int i, String s) {
        // Readiness is cleared before retrying, so show calls fall through to load until a later
        // onAdSuccess.
        isAdReady = false;
        LogUtils.W("onAdError: code="+i+", msg = "+s);
        startRetry();
    }
}
