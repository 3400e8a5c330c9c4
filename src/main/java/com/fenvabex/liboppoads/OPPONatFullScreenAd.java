/*
 * Loads one native ad through the ad SDK and copies its title, description, button text and first
 * icon and image URLs into a NativeAdData for a NativeSplashAd view, which is shown as soon as the
 * data arrives. The SDK calls back onAdSuccess or onAdFailed. The view calls back onAdShow, where
 * the SDK data is bound to the displayed container, and onAdClose. A 4000 ms timer and the
 * loadAdFailed flag, which the timer, onAdFailed and onAdSuccess share, keep the timer and
 * onAdFailed from both reporting failure.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.fenvabex.ads.IGameSplashAd;
import com.fenvabex.ovlayout.NativeAdData;
import com.fenvabex.ovlayout.NativeSplashAd;
import com.fenvabex.ovlayout.OnAdLisenter;
import com.fenvabex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OPPONatFullScreenAd implements IGameSplashAd,OnAdLisenter, INativeAdvanceLoadListener {
    private Activity mActivity;
    private NativeSplashAd splashAd;

    private OnSplashLisenter mLisenter;

    private NativeAdvanceAd nativeAd;

    private INativeAdvanceData mAdData = null;
    private NativeAdvanceContainer mAdContainer;

    private boolean loadAdFailed = false;
    private Handler timeOutHandler;
    public OPPONatFullScreenAd(Activity activity, NativeAdvanceContainer adContainer, long skipTime, String splashId, OnSplashLisenter lisenter){
        mLisenter = lisenter;
        // An invalid id reports failure at once and returns, which leaves the ad, view and timer
        // fields null; destroySplash checks for that.
        if (!Validator.idIsValid(splashId)) {
            LogUtils.W("id is empty.");
            mLisenter.onFailed();
            return;
        }

        // Skip times below 3000 ms are raised to it, so 1000 becomes 3000 while 5000 stays 5000.
        if(skipTime < MIN_SKIP_TIME){
            skipTime = MIN_SKIP_TIME;
            LogUtils.W("skipTime ="+MIN_SKIP_TIME);
        }
        mActivity = activity;
        mAdContainer = adContainer;
        LogUtils.D("OPPONatFullScreenAd create.");
        // Loading starts before the view is built, and the timeout is armed last, so the 4000 ms
        // count begins after the request is issued.
        nativeAd = new NativeAdvanceAd(activity, splashId, this);
        nativeAd.loadAd();
        splashAd = new NativeSplashAd(mActivity,adContainer,skipTime,this);

        checkTimeOut();
    }

    private final static long MIN_SKIP_TIME = 3000;


    /**
     * Reports failure if no ad data has arrived 4000 ms after construction, unless destroySplash
     * ran first. The no-argument Handler binds to the constructing thread's Looper, so the
     * constructor must run on a thread that has one.
     */
    private void checkTimeOut(){
        timeOutHandler = new Handler();
        timeOutHandler.postDelayed(new Runnable(){
            public void run() {
                if(mAdData == null){
                    LogUtils.D("mAdData is null");
                    // Shares the flag with onAdFailed, so the listener is told of failure once and
                    // a late ad is not shown.
                    if(!loadAdFailed) {
                        loadAdFailed = true;
                        mLisenter.onFailed();
                    }
                }
            }
        }, 4000);
    }
    @Override
    public void showSplash() {
        // Needs data that the SDK still reports as valid. Otherwise the listener gets onFailed, so
        // a call made before onAdSuccess, or after the ad stops being valid, counts as a failure.
        if (mAdData != null && mAdData.isAdValid() ) {
            splashAd.show();
        }else{
            mLisenter.onFailed();
        }
    }

    @Override
    public void destroySplash() {
        if(timeOutHandler != null){
            timeOutHandler.removeCallbacksAndMessages(null);
        }
        if(nativeAd != null){
            nativeAd.destroyAd();
        }
    }

    @Override
    public void onAdClick(View view) {
    }

    @Override
    public void onAdClose() {
        // Closing the view, or an empty load result, reaches the caller as onDismiss.
        mLisenter.onDismiss();
    }

    @Override
    public void onAdShow(View view) {
        // The ad is bound only if the shown view is a NativeAdvanceContainer, and that container
        // is the single click view, so the whole ad area is clickable. Interaction events are only
        // logged.
        if(mAdData != null){
            List<View> clickViews = new ArrayList<>();
            clickViews.add(view);
            if(view instanceof NativeAdvanceContainer){
                LogUtils.D("onAdShow.");
                mAdData.bindToView(mActivity, (NativeAdvanceContainer) view, clickViews);
                mAdData.setInteractListener(new INativeAdvanceInteractListener() {
                    @Override
                    public void onClick() {
                        LogUtils.D("onClick");
                    }

                    @Override
                    public void onShow() {
                        LogUtils.D("onShow");
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtils.D("onError:"+s+",code:"+i);
                    }
                });
            }
        }
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> list) {
        LogUtils.D("onAdSuccess");
        if(list != null && !list.isEmpty()){
            // Only the first ad in the list is used. A blank button text falls back to a fixed
            // label, and only the first icon and first image file give their URLs, each skipped
            // when its list is null or empty.
            mAdData = list.get(0);
            NativeAdData adData = new NativeAdData();
            adData.setAdTitle(mAdData.getTitle());
            adData.setAdDes(mAdData.getDesc());
            adData.setBtnText(TextUtils.isEmpty(mAdData.getClickBnText())? "立即下载":mAdData.getClickBnText());

            if(mAdData.getIconFiles() != null && !mAdData.getIconFiles().isEmpty()){
                INativeAdFile iconAdFile = mAdData.getIconFiles().get(0);
                adData.setAdIcon(iconAdFile.getUrl());
            }

            if(mAdData.getImgFiles() != null && !mAdData.getImgFiles().isEmpty()){
                INativeAdFile imgAdFile = mAdData.getImgFiles().get(0);
                adData.setAdImage(imgAdFile.getUrl());
            }

            splashAd.data(adData);
            //auto show, unless failure was already reported
            if(!loadAdFailed) showSplash();
        }else{
            // A null or empty result is reported as a dismissal, not a failure, and does not set
            // loadAdFailed.
            onAdClose();
        }
    }

    @Override
    public void onAdFailed(int i, String s) {
        LogUtils.D("onAdFailed: code="+i+", msg = "+s);
        if(!loadAdFailed){
            loadAdFailed = true;
            mLisenter.onFailed();
        }
    }
}
