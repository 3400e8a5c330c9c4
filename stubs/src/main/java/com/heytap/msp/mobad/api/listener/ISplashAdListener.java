package com.heytap.msp.mobad.api.listener;

/**
 * STAND-IN for the OPPO ads SDK's splash callbacks (the SDK is served by no registry).
 */
public interface ISplashAdListener {

    void onAdShow();

    void onAdShow(String token);

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdFailed(int code, String msg);
}
