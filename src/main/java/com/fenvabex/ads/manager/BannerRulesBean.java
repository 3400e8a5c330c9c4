/*
 * Plain mutable holder for banner rules, filled either by a module's setters or by AdManager
 * parsing the backend answer; every field starts at zero, false or null.
 */
package com.fenvabex.ads.manager;

/**
 * banner 规则，间隔单位为秒
 */
public class BannerRulesBean {

    private boolean enableBannerClose;
    private int bannerShowInterval;
    private int bannerCloseButtonScale;
    private int bannerRefreshInterval;
    private String bannerPriority;
    private boolean enableBannerClickRefresh;

    public boolean isEnableBannerClose() {
        return enableBannerClose;
    }

    public void setEnableBannerClose(boolean enableBannerClose) {
        this.enableBannerClose = enableBannerClose;
    }

    public int getBannerShowInterval() {
        return bannerShowInterval;
    }

    public void setBannerShowInterval(int bannerShowInterval) {
        this.bannerShowInterval = bannerShowInterval;
    }

    public int getBannerCloseButtonScale() {
        return bannerCloseButtonScale;
    }

    public void setBannerCloseButtonScale(int bannerCloseButtonScale) {
        this.bannerCloseButtonScale = bannerCloseButtonScale;
    }

    public int getBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    public void setBannerRefreshInterval(int bannerRefreshInterval) {
        this.bannerRefreshInterval = bannerRefreshInterval;
    }

    /**
     * Pipe-separated names that BannerMultipleAd matches, exactly and left to right, against the
     * names passed to addAdElement. It must be non-null before a banner is shown, because it is
     * split.
     */
    public String getBannerPriority() {
        return bannerPriority;
    }

    public void setBannerPriority(String bannerPriority) {
        this.bannerPriority = bannerPriority;
    }

    public boolean isEnableBannerClickRefresh() {
        return enableBannerClickRefresh;
    }

    public void setEnableBannerClickRefresh(boolean enableBannerClickRefresh) {
        this.enableBannerClickRefresh = enableBannerClickRefresh;
    }
}
