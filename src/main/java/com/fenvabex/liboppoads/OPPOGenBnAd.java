/*
 * Wraps one SDK BannerAd in a FrameLayout that starts hidden. Portrait, non-Unity games get the
 * container in the activity's root view; Unity or landscape games get it in the shared SDK view
 * frame. SDK callbacks drive isAdReady: load clears it, onAdReady sets it and cancels retries, and
 * failures start the inherited retry cycle, whose onExecute loads again. showBanner makes the
 * container visible only while isAdReady is true. Closing the banner reloads it and notifies the
 * owner through OnBannerLisenter.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameBanner;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

import wj.utils.WJUtils;

public class OPPOGenBnAd extends AbstractRetryableAd implements IGameBanner, IBannerAdListener {
    private FrameLayout mAdContainer;
    private BannerAd mBanner;
    private Activity mActivity;
    private OnBannerLisenter lisenter;
    private boolean isAdReady = false;
    private CDCalculator mCalculator;

    public OPPOGenBnAd(Activity activity, String id) {
        // On an invalid id the constructor returns early and leaves mBanner and mAdContainer null.
        // The methods that use them null-check them, and isAdReady stays false, so the object
        // stays inert.
        if(!Validator.idIsValid(id)){
            LogUtils.D("ad id is empty.");
            return;
        }
        mActivity = activity;
        mBanner = new BannerAd(activity, id);
        mBanner.setAdListener(this);

        mAdContainer = new FrameLayout(activity);
        View adView = mBanner.getAdView();
        // If getAdView returns null, the container is still created and hidden but never attached
        // to a parent.
        if (adView != null) {
            mAdContainer.addView(adView);
            // 添加到游戏view中
            if (!GameUtils.isUnityGame() && !isLandscape()) {
                ViewGroup rootViewGroup = AdsUtils.getActivityRootViewGroup(activity);
                rootViewGroup.addView(mAdContainer);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAdContainer.getLayoutParams();
                layoutParams.topMargin = 100;
                // Starts at bottom centre; showBanner may later switch the gravity to the top.
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                mAdContainer.requestLayout();
            } else {
                FrameLayout view = AdsUtils.getSDKViewFrame();
                // 添加view
                view.addView(mAdContainer);
            }
        }
        // Kept hidden until showBanner runs while an ad is loaded.
        mAdContainer.setVisibility(View.GONE);
        load();
    }

    private boolean isLandscape() {
        String orientation = MetaDataUtils.getStringValue("game_orientation");
        switch (orientation) {
            case "landscape":
            case "sensorLandscape":
                return true;
            default:
                return false;
        }
    }

    public void setOnBannerLisenter(OnBannerLisenter lisenter) {
        this.lisenter = lisenter;
    }

    private void load() {
        if (mBanner != null) {
            // Cleared before the request so the banner cannot be shown between a new load and
            // onAdReady.
            isAdReady = false;
            mBanner.loadAd();
        }
    }

    @Override
    public void showBanner(String s) {
        if(isAdReady){
            if (mAdContainer != null) {
                if (!GameUtils.isUnityGame() && !isLandscape()) {
                    // The location is split on commas, and a third field of "-1" puts the banner
                    // at the top. For example, "0,0,-1" gives top, while "0,0,1" or a string with
                    // fewer than three fields gives bottom.
                    String[] array = s.split(",");
                    boolean isTop = false;
                    if(array.length >= 3){
                        isTop = "-1".equals(array[2]);
                    }
                    ViewGroup.LayoutParams layoutParams = mAdContainer.getLayoutParams();
                    if (layoutParams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                        LogUtils.D("sdk banner show isTop:"+isTop);
                        if(isTop){
                            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        }else {
                            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        }
                    }
                    mAdContainer.requestLayout();
                } else {
                    // 获得banner位置
                    AdsUtils.changeBannerTopOrBottomAlign(s, mAdContainer);
                }
                mAdContainer.setVisibility(View.VISIBLE);
            }else {
                LogUtils.W("ad not ready.");
            }
        }
    }

    @Override
    public void hideBanner() {
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyBanner() {
        cancelRetry();
        if (mBanner != null) {
            mBanner.destroyAd();
        }
    }

    @Override
    public boolean isBannerShown() {
        // View.isShown is false if the container or any ancestor is not visible.
        return isAdReady && mAdContainer != null && mAdContainer.isShown();
    }

    @Override
    public boolean isBannerReady() {
        return isAdReady;
    }

    @Override
    public String getBannerSize() {
        // For example, a 150 px tall container gives "{100,150}". Portrait, non-Unity games always
        // get "{0,0}".
        if ((GameUtils.isUnityGame() || isLandscape()) && mAdContainer != null) {
            return "{100," + mAdContainer.getHeight() + "}";
        }
        return "{0,0}";
    }

    @Override
    public void setCDCalculator(CDCalculator cal) {
        mCalculator = cal;
    }

    @Override
    public void onAdReady() {
        isAdReady = true;
        cancelRetry();
    }

    @Override
    public void onAdClose() {
        if(mCalculator != null){
            mCalculator.refreshOnPlayFinish();
        }
        load();
        // 关闭后再次展示
        if(lisenter != null){
            lisenter.onClose();
        }
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdFailed(String s) {
        LogUtils.W("sdk banner onAdFailed:" + s);
        startRetry();
    }

    @Override
    public void onAdFailed(int code, String msg) {
        LogUtils.W("sdk banner onAdFailed:"+msg);
        startRetry();
    }

    @Override
    public void onAdClick() {
        if (GameUtils.isUnityGame()) {
            WJUtils.sendMessageToCppOnlyUnity(122, "1");
        }
        // Click refresh is off in the module's default rules, so a click normally does not reload.
        if(AdManager.get().getBannerRules().isEnableBannerClickRefresh()){
            load();
        }

    }

    @Override
    protected void onExecute() {
        LogUtils.D("reload.");
        load();
    }
}
