/*
 * Shows a native ad as a banner. The SDK NativeAdvanceAd supplies ad data, which is copied into a
 * NativeInterstitialData and drawn by a NativeBannerAd view inside a FrameLayout added to the SDK
 * view frame. A Timer reloads the ad at the interval set in the banner rules, and failures start
 * the retry cycle from AbstractRetryableAd. onAdSuccess fills the banner data from the first ad
 * and marks it ready, refreshing the view if it is already on screen; onAdShow then binds that ad
 * to the container so the SDK sees taps on it. The banner rules also decide whether the close
 * button appears, how big it is, and whether a click restarts the timed reloads.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameBanner;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ovlayout.NativeBannerAd;
import com.fenvabex.ovlayout.NativeInterstitialData;
import com.fenvabex.ovlayout.OnAdLisenter;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import wj.utils.WJUtils;

public class OPPONatBnAd extends AbstractRetryableAd implements IGameBanner, INativeAdvanceLoadListener, OnAdLisenter {

    private NativeAdvanceAd mNativeAd;
    private NativeBannerAd mBannerAd;
    private FrameLayout mContainer;
    private CDCalculator mCdCalculator;
    private OnBannerLisenter lisenter;
    private boolean isAdReady = false;
    private NativeInterstitialData mBannerData;
    private INativeAdvanceData mAdData;
    private Activity mActivity;
    private NativeAdvanceContainer mAdContainer;

    /**
     * The timer and its task are always replaced together by requestData; destroyBanner cancels
     * the timer.
     */
    private Timer timer = null;
    private TimerTask requestTask;

    private String position = "";

    public OPPONatBnAd(Activity activity, String id) {
        if (!Validator.idIsValid(id)) {
            LogUtils.W("native banner id is empty.");
            return;
        }
        mActivity = activity;
        mNativeAd = new NativeAdvanceAd(activity, id, this);
        mNativeAd.loadAd();
        mAdContainer = new NativeAdvanceContainer(activity);
        mContainer = new FrameLayout(activity);
        mBannerAd = new NativeBannerAd(activity, mContainer, mAdContainer, this);
        // The close button is hidden when the banner rules disable closing.
        if (!AdManager.get().getBannerRules().isEnableBannerClose()) {
            mBannerAd.hideCloseButton();
        }
        // The rules give a scale as a percentage of 20 dp; for example a scale of 150 gives 150 *
        // 20 / 100 = 30 dp, which is then converted to pixels.
        mBannerAd.closeButtonSize(ConvertUtils.dip2px(AdManager.get().getBannerRules().getBannerCloseButtonScale() * 20 / 100), true);
        mBannerData = new NativeInterstitialData();
        requestData();
        // The container is attached when the object is built, so the banner view exists before any
        // show call.
        AdsUtils.getSDKViewFrame().addView(mContainer);
    }

    public void setOnBannerLisenter(OnBannerLisenter lisenter) {
        this.lisenter = lisenter;
    }

    private void requestData() {
        // Cancels any earlier timer and task so only one periodic load stays active; a cancelled
        // Timer cannot schedule again, so a new one is made below.
        if (timer != null) {
            timer.cancel();
            timer = null;
            LogUtils.D("reset timer.");
        }

        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
            LogUtils.D("reset request task.");
        }

        requestTask = new TimerTask() {
            @Override
            public void run() {
                load();
            }
        };

        timer = new Timer();
        // The first load runs immediately, then once every refresh interval (seconds in the rules),
        // on the timer's background thread. Timer rejects a zero or negative period.
        timer.schedule(requestTask, 0, AdManager.get().getBannerRules().getBannerRefreshInterval() * 1000L);

    }

    @Override
    protected void onExecute() {
        // A retry reloads without cancelRetry, so the retry cycle keeps running until a success
        // cancels it.
        super.onExecute();
        retryLoad();
    }

    private void load() {
        // A timed reload cancels any pending retry first, so retries and the timer do not both
        // reload.
        cancelRetry();
        LogUtils.D("native banner load");
        if (mNativeAd != null) mNativeAd.loadAd();
    }

    private void retryLoad() {
        LogUtils.D("native retryLoad");
        if (mNativeAd != null) mNativeAd.loadAd();
    }

    @Override
    public void showBanner(String position) {
        this.position = position;
        // Nothing is shown until onAdSuccess has set isAdReady, but the position is still stored.
        if (isAdReady) {
            if (mBannerAd != null) {
                String[] poses = position.split(",");
                // A third comma field of "-1" places the banner at the top, e.g. "0,0,-1", as in
                // OPPOGenBnAd. Anything else, or fewer than three fields, means the bottom.
                boolean atBottom = !(poses.length >= 3 && "-1".equals(poses[2]));
                mBannerAd.show(atBottom);
            } else {
                LogUtils.W("native banner ad not ready.");
            }
        }
    }

    @Override
    public void hideBanner() {
        if (mBannerAd != null) mBannerAd.hide();
    }

    @Override
    public void destroyBanner() {
        if (timer != null) timer.cancel();
        cancelRetry();
        if (mNativeAd != null) mNativeAd.destroyAd();
    }

    @Override
    public boolean isBannerShown() {
        return mBannerAd != null && mBannerAd.isShown();
    }

    @Override
    public boolean isBannerReady() {
        return isAdReady;
    }

    @Override
    public String getBannerSize() {
        if (mBannerAd != null) {
            // Reports a width of 100 and the view's current height, e.g. "{100,150}"; "{100,0}"
            // when the banner view was never built.
            return "{100," + mBannerAd.getHeight() + "}";
        } else {
            return "{100,0}";
        }
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
        mCdCalculator = cdCalculator;
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> list) {
        // A null or empty list leaves the previous data and ready state unchanged and starts no
        // retry.
        if (list != null && !list.isEmpty()) {
            mAdData = list.get(0);
            mBannerData.setAdTitle(mAdData.getTitle());
            mBannerData.setAdDes(mAdData.getDesc());
            LogUtils.D("native banner load success:" + mAdData.getTitle());
            // Icon and image are optional; only the URL of the first file of each is used.
            if (mAdData.getIconFiles() != null && !mAdData.getIconFiles().isEmpty()) {
                mBannerData.setAdIcon(mAdData.getIconFiles().get(0).getUrl());
            }
            if (mAdData.getImgFiles() != null && !mAdData.getImgFiles().isEmpty()) {
                mBannerData.setAdImage(mAdData.getImgFiles().get(0).getUrl());
            }
            // An empty click-button text falls back to a fixed default label.
            mBannerData.setBtnText(mAdData.getClickBnText().isEmpty() ? "立即下载" : mAdData.getClickBnText());
            mBannerAd.data(mBannerData);
            isAdReady = true;
            // A banner already on screen is redrawn with the new data now; otherwise the data is
            // used at the next show.
            if (mBannerAd.isShown()) {
                LogUtils.D("refresh data.");
                mBannerAd.refreshData();
            }
            cancelRetry();
        }
    }

    @Override
    public void onAdFailed(int error, String errMsg) {
        // Clearing readiness stops showBanner from showing until the next success, and startRetry
        // schedules reloads meanwhile.
        isAdReady = false;
        LogUtils.W("oppo native banner onAdError: code=" + error + ", msg = " + errMsg);
        startRetry();
    }

    @Override
    public void onAdClose() {
        // Closing refreshes the cooldown and records the exposure time before the listener hears
        // of it.
        mCdCalculator.refreshOnPlayFinish();
        AdsEventRecord.get().recordAdLastExposureTime("banner");
        if (lisenter != null) lisenter.onClose();
    }

    @Override
    public void onAdShow(View view) {
        if (mAdData != null) {
            // The whole container is the only click view, so a tap anywhere on the banner counts
            // as an ad click.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(mAdContainer);
            mAdData.bindToView(mActivity, mAdContainer, clickViews);
            mAdData.setInteractListener(new INativeAdvanceInteractListener() {
                @Override
                public void onClick() {
                    // When the rules allow it, a click restarts the timer through requestData,
                    // which reloads at once and resets the refresh interval.
                    if (AdManager.get().getBannerRules().isEnableBannerClickRefresh()) {
                        LogUtils.D("onClick refresh");
                        requestData();
                    } else {
                        LogUtils.D("onClick");
                    }
                    // The click message goes to the native side only in Unity games.
                    if(GameUtils.isUnityGame()) WJUtils.sendMessageToCppOnlyUnity(122, "1");
                }

                @Override
                public void onShow() {
                    LogUtils.D("onShow");
                }

                @Override
                public void onError(int i, String s) {
                    LogUtils.D("onError: code=" + i + ", msg = " + s);
                }
            });
        }
    }

    @Override
    public void onAdClick(View view) {

    }
}
