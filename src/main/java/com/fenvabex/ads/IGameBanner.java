/*
 * One banner source that BannerMultipleAd drives by name and hands its shared cooldown calculator.
 */
package com.fenvabex.ads;

public interface IGameBanner {
    void showBanner(String location);

    void hideBanner();

    void destroyBanner();

    boolean isBannerShown();

    boolean isBannerReady();

    String getBannerSize();

    void setCDCalculator(CDCalculator cdCalculator);
}
