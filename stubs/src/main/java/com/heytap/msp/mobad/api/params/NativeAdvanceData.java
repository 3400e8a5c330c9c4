/*
 * Serves fixed text and framework drawables built from the placement id, and bindMediaView plays
 * nothing, only posting start then complete, where the real SDK fills these from the served ad and
 * plays its video.
 */
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the OPPO ads SDK: the native ad that NativeAdvanceAd fills, built from the
 * placement id. Its pictures are framework drawables (android.resource URIs, which Picasso loads
 * locally). Valid for 30 minutes after the load.
 */
public class NativeAdvanceData implements INativeAdvanceData {

    private static final long VALID_MS = 30 * 60 * 1000L;
    private static final int CREATIVE_IMAGE = 3;

    private final String mPosId;
    private final long mLoadTime = System.currentTimeMillis();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    INativeAdvanceInteractListener mInteractListener;

    public NativeAdvanceData(String posId) {
        mPosId = posId;
    }

    private static List<INativeAdFile> file(int drawableId) {
        String url = "android.resource://android/" + drawableId;
        return Collections.singletonList(() -> url);
    }

    @Override
    public String getTitle() {
        return "Ad " + mPosId;
    }

    @Override
    public String getDesc() {
        return "Sponsored by placement " + mPosId;
    }

    @Override
    public List<INativeAdFile> getIconFiles() {
        return file(android.R.drawable.sym_def_app_icon);
    }

    @Override
    public List<INativeAdFile> getImgFiles() {
        return file(android.R.drawable.ic_menu_gallery);
    }

    @Override
    public String getClickBnText() {
        return "立即下载";
    }

    @Override
    public boolean isAdValid() {
        return System.currentTimeMillis() - mLoadTime < VALID_MS;
    }

    @Override
    public int getCreativeType() {
        return CREATIVE_IMAGE;
    }

    /** 绑定点击区域; 曝光在下一轮主线程回调 (监听通常在绑定之后才设置) */
    @Override
    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        container.bind(this, clickViews);
        mHandler.post(() -> {
            if (mInteractListener != null) mInteractListener.onShow();
        });
    }

    @Override
    public void setInteractListener(INativeAdvanceInteractListener listener) {
        mInteractListener = listener;
    }

    @Override
    public void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener) {
        mHandler.post(listener::onVideoPlayStart);
        mHandler.post(listener::onVideoPlayComplete);
    }
}
