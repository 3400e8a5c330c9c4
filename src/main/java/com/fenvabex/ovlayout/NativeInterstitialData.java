/*
 * Ad data with two values in seconds for the interstitial close button, the delay before it
 * appears and its countdown, both 0 until set, plus a type derived from whether an image is
 * present.
 */
package com.fenvabex.ovlayout;

import android.text.TextUtils;

/**
 * 插屏/横幅的数据: 图片作为背景读出, 另有关闭按钮的延时与倒计时(单位: 秒)
 */
public class NativeInterstitialData extends NativeAdData {
    private int mDelayShowCount;
    private int mCountDownCount;

    public String getAdBackground() {
        return getAdImage();
    }

    /**
     * @return 2 图片类 (has an image), 1 纯文字类
     */
    public int getDataType() {
        // A null or empty image gives 1 and any other value gives 2; getAdBackground returns that
        // same image.
        return TextUtils.isEmpty(getAdImage()) ? 1 : 2;
    }

    public int getDelayShowCount() {
        return mDelayShowCount;
    }

    public void setDelayShowCount(int seconds) {
        mDelayShowCount = seconds;
    }

    public int getCountDownCount() {
        return mCountDownCount;
    }

    public void setCountDownCount(int seconds) {
        mCountDownCount = seconds;
    }
}
