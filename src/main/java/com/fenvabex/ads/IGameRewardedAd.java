package com.fenvabex.ads;

public interface IGameRewardedAd {
    void showRewardedAd();

    boolean isRewardedAdReady();

    void destroyRewardedAd();

    /**
     * Asked when the ad isn't ready: starts a load unless a retry is already under way.
     */
    void doCacheCheck();
}
