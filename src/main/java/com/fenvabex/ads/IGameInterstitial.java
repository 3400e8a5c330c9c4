package com.fenvabex.ads;

public interface IGameInterstitial {
    void showInterstitial();

    void destroyInterstitial();

    void setCDCalculator(CDCalculator cdCalculator);

    boolean isInterstitialReady();

    /**
     * Asked when the ad isn't ready: starts a load unless a retry is already under way.
     */
    void doCacheCheck();
}
