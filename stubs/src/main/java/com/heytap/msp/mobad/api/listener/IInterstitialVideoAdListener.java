package com.heytap.msp.mobad.api.listener;

/**
 * STAND-IN for the OPPO ads SDK's interstitial video callbacks (the SDK is served by no registry):
 * the interstitial ones plus the end of the video.
 */
public interface IInterstitialVideoAdListener extends IInterstitialAdListener {

    void onVideoPlayComplete();
}
