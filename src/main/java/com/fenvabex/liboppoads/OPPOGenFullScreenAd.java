/*
 * Shows a full-screen splash ad through the HeyTap ad SDK and reports how it ended to an
 * OnSplashLisenter. showSplash builds a bottom logo ImageView that stays hidden until the SDK
 * reports the ad as shown, then passes it with a 1000 ms fetch timeout to a landscape or portrait
 * splash object, and this object receives the SDK callbacks. A click sets a flag that skips the
 * normal dismissal path, so the caller must later call showClickAfter to destroy the ad and notify
 * the listener. The loadAdFailed flag limits failure reports to one and also blocks the dismissal
 * callback after a failure.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.fenvabex.ads.IGameSplashAd;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

class OPPOGenFullScreenAd implements IGameSplashAd, ISplashAdListener {

    private Activity mActivity;
    private OnSplashLisenter lisenter;
    /**
     * Set by the first failure callback and never reset, so onFailed fires at most once per
     * instance and onAdDismissed no longer sends onDismiss.
     */
    private boolean loadAdFailed = false;
    private boolean isClick = false;
    private String mAdId;

    /**
     * Holds either a SplashAd or a LandSplashAd, so it is typed Object and checked with instanceof
     * before each destroyAd; it stays null if the id fails validation or construction throws.
     */
    private Object mSplash;

    private ImageView mBottomIv;

    public OPPOGenFullScreenAd(Activity activity, String adId, OnSplashLisenter lisenter) {
        this.mActivity = activity;
        this.mAdId = adId;
        this.lisenter = lisenter;
    }

    @Override
    public void showSplash() {
        // An invalid id goes through onAdFailed, so the listener still receives onFailed instead
        // of waiting for a callback that never comes.
        if (!Validator.idIsValid(mAdId)) {
            onAdFailed("id is empty.");
            return;
        }

        mBottomIv = new ImageView(mActivity);
        mBottomIv.setScaleType(ImageView.ScaleType.FIT_XY);
        mBottomIv.setImageResource(R.drawable.botoom_logo);
        mBottomIv.setVisibility(View.GONE);
        // Full width, with a height of 136 dp converted to pixels.
        mBottomIv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dip2px(136)));

        SplashAdParams params = new SplashAdParams.Builder()
                .setFetchTimeout(1000)//开屏回调等待时长
                .setShowPreLoadPage(false)//是否显示预加载会场
                .setBottomArea(mBottomIv)//设置底部区域
                .build();

        String screenOrientation = MetaDataUtils.getStringValue("game_orientation");
        // Only "sensorLandscape" and "landscape" create a LandSplashAd; every other value creates a
        // SplashAd. The SDK reports back through this object's callbacks.
        switch (screenOrientation) {
            case "sensorLandscape":
            case "landscape":
                try {
                    mSplash = new LandSplashAd(mActivity, mAdId, this , params);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.E("load   LandSplashAd error:" + e.getMessage());
                    // Constructor exceptions join the same failure path as SDK failure callbacks,
                    // so loadAdFailed guards them too.
                    onAdFailed(e.getMessage());
                }
                break;
            default:
                try {
                    mSplash = new SplashAd(mActivity, mAdId, this , params);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.E("load   SplashAd error:" + e.getMessage());
                    onAdFailed(e.getMessage());
                }
                break;
        }
    }

    /**
     * Does nothing unless onAdClick ran; after a click onAdDismissed returns early, so this call
     * is what destroys the ad and sends onDismiss.
     */
    public void showClickAfter() {
        if (!isClick) return;
        if (mSplash instanceof SplashAd)
            ((SplashAd) mSplash).destroyAd();
        if (mSplash instanceof LandSplashAd)
            ((LandSplashAd) mSplash).destroyAd();
        lisenter.onDismiss();
    }

    @Override
    public void onAdDismissed() {
        // after a click, dismissal is handled by showClickAfter
        if (isClick) return;

        if (!loadAdFailed) {
            if (mSplash instanceof SplashAd)
                ((SplashAd) mSplash).destroyAd();
            if (mSplash instanceof LandSplashAd)
                ((LandSplashAd) mSplash).destroyAd();
            lisenter.onDismiss();
            LogUtils.D("on dismissed");
        }
    }

    @Override
    public void onAdClick() {
        isClick = true;
        LogUtils.D("onAdClick");
    }

    @Override
    public void onAdFailed(String failedReason) {
        LogUtils.W("onAdFailed:" + failedReason);
        if (!loadAdFailed) {
            loadAdFailed = true;
            lisenter.onFailed();
        }
    }

    @Override
    public void onAdFailed(int reason, String failedReason) {
        LogUtils.W("ad failed." + failedReason);
        if (!loadAdFailed) {
            loadAdFailed = true;
            lisenter.onFailed();
        }
    }

    @Override
    public void onAdShow(String token) {
        // The logo is revealed only once the SDK reports the ad as displayed, so a failed load
        // never shows it.
        mBottomIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdShow() {
        mBottomIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroySplash() {
        // Only releases the SDK object and sends nothing to the listener.
        if (mSplash != null) {
            if (mSplash instanceof SplashAd)
                ((SplashAd) mSplash).destroyAd();
            if (mSplash instanceof LandSplashAd)
                ((LandSplashAd) mSplash).destroyAd();
        }
    }
}
