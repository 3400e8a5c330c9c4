/*
 * Wraps a native-ad SDK ad as a feed-list ad that the game can show, hide and destroy. The
 * constructor loads an ad and builds a NativeFeedListAd view. onAdSuccess copies the first
 * returned item's title, description, icon, image and button text into that view and cancels any
 * retry. Failures and empty results start AbstractRetryableAd's retry, which calls onExecute to
 * load again. Showing requires loaded, valid data. Clicks and closes trigger a reload, and the
 * game is notified of show, click and close through WJUtils.sendMessageToCpp.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameFeedListAd;
import com.fenvabex.ovlayout.NativeAdData;
import com.fenvabex.ovlayout.NativeFeedListAd;
import com.fenvabex.ovlayout.OnAdLisenter;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import wj.utils.WJUtils;

public class OPPOFeedListAd extends AbstractRetryableAd implements IGameFeedListAd, INativeAdvanceLoadListener, OnAdLisenter {
    private Activity mActivity;
    private NativeAdvanceAd mNativeAd;
    private NativeFeedListAd mFeedListAd;
    private INativeAdvanceData mAdData;
    /**
     * Set by a click; showClickAfter clears it only after a successful refresh.
     */
    private boolean isClick = false;
    /**
     * True only between a successful load and the next load call.
     */
    private boolean isAdReady = false;

    public OPPOFeedListAd(Activity activity, String id) {
        mActivity = activity;
        // With an invalid id, mNativeAd and mFeedListAd stay null, so load does nothing and hide
        // is skipped.
        if (!Validator.idIsValid(id)) {
            LogUtils.W("id is empty.");
            return;
        }
        mNativeAd = new NativeAdvanceAd(activity, id, this);
        load();
        FrameLayout sdkViewFrame = AdsUtils.getSDKViewFrame();
        NativeAdvanceContainer nativeContainer = new NativeAdvanceContainer(mActivity);
        mFeedListAd = new NativeFeedListAd(activity, sdkViewFrame, nativeContainer, this);
    }

    @Override
    protected void onExecute() {
        LogUtils.D("reload.");
        load();
    }

    private void load() {
        if (mNativeAd != null) {
            // Cleared before each load so that show and refresh never use data from the previous
            // ad.
            isAdReady = false;
            mNativeAd.loadAd();
        }
    }

    @Override
    public void showFeedListAd(String gravity) {
        // All three checks must pass: data exists, no reload is pending, and the SDK still reports
        // the ad as valid.
        if (mAdData != null && isAdReady && mAdData.isAdValid()) {
            mFeedListAd.show(gravity);
        }
    }

    @Override
    public void hideFeedListAd() {
        if (mFeedListAd != null) {
            mFeedListAd.dismiss();
        }
    }

    @Override
    public void destroyFeedListAd() {
        // Retries are cancelled before the SDK ad is destroyed, so no reload starts afterwards.
        cancelRetry();
        if (mNativeAd != null) {
            mNativeAd.destroyAd();
        }
    }

    @Override
    public void onAdClose() {
        WJUtils.sendMessageToCpp(142, "");
        // Preloads a fresh ad so the next show has new content.
        load();
    }

    @Override
    public void onAdClick(View view) {
        isClick = true;
        // A clicked ad is replaced. The new data is applied to the view only when showClickAfter
        // is called.
        load();
        WJUtils.sendMessageToCpp(122, "6");
    }

    @Override
    public void onAdShow(View view) {
        // Only NativeAdvanceContainer views are bound. Both the container and its down button are
        // registered as click targets.
        if (view instanceof NativeAdvanceContainer) {
            LogUtils.D("feedlist show.");
            NativeAdvanceContainer nativeAdContainer = (NativeAdvanceContainer) view;
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(nativeAdContainer);
            clickViewList.add(mFeedListAd.getDownButton());
            mAdData.bindToView(mActivity, nativeAdContainer, clickViewList);
            WJUtils.sendMessageToCpp(141, "");
        }
    }

    public void showClickAfter() {
        if (!isClick) {
            return;
        }

        // isClick stays true here, so a later call can refresh once the reload has finished.
        if (!isAdReady) {
            LogUtils.D("refresh failed ad not ready");
            return;
        }

        mFeedListAd.refreshData();
        isClick = false;
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> iNativeAdvanceDataList) {
        if (iNativeAdvanceDataList != null && !iNativeAdvanceDataList.isEmpty()) {
            isAdReady = true;
            // Only the first ad in the list is used; any others are ignored.
            mAdData = iNativeAdvanceDataList.get(0);
            LogUtils.D("data:" + mAdData.getTitle() + "," + (mAdData.getImgFiles() != null && !mAdData.getImgFiles().isEmpty()
                    ? mAdData.getImgFiles().get(0).getUrl() : null));
            NativeAdData ovAdData = new NativeAdData();
            ovAdData.setAdTitle(mAdData.getTitle());
            ovAdData.setAdDes(mAdData.getDesc());
            if (mAdData.getIconFiles() != null && !mAdData.getIconFiles().isEmpty()) {
                ovAdData.setAdIcon(mAdData.getIconFiles().get(0).getUrl());
            }
            if (mAdData.getImgFiles() != null && !mAdData.getImgFiles().isEmpty()) {
                ovAdData.setAdImage(mAdData.getImgFiles().get(0).getUrl());
            }
            ovAdData.setBtnText(mAdData.getClickBnText());
            mFeedListAd.data(ovAdData);
            // The down button is hidden for every loaded ad, yet it stays registered as a click
            // view in onAdShow.
            mFeedListAd.getDownButton().setVisibility(View.GONE);

            cancelRetry();
        } else {
            // An empty or null list is handled like a load failure.
            startRetry();
        }
    }

    @Override
    public void onAdFailed(int i, String s) {
        LogUtils.W("onAdFailed: code = " + i + ",msg = " + s);

        startRetry();
    }
}
