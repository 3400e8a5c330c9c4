package com.heytap.msp.mobad.api.listener;

/**
 * STAND-IN for the OPPO ads SDK's banner callbacks (the SDK is served by no registry).
 */
public interface IBannerAdListener {

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(String reason);

    void onAdFailed(int code, String msg);
}
