package com.heytap.msp.mobad.api.listener;

/**
 * STAND-IN for the OPPO ads SDK's reward video callbacks (the SDK is served by no registry).
 */
public interface IRewardVideoAdListener {

    void onAdSuccess();

    void onAdFailed(String reason);

    void onAdFailed(int code, String msg);

    void onAdClick(long playedMs);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    void onVideoPlayClose(long playedMs);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... objs);
}
