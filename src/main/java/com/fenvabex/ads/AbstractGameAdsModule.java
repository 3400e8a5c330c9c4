/*
 * Routes numeric ad messages from the game's native side to hooks that a channel's ads module
 * implements. Messages that need no answer go through onReceiveCppMessage, and queries go through
 * onReceiveCppMessageAndReturn, which answers with a string. The feed-list and promote hooks do
 * nothing by default, so a subclass only has to supply interstitial, rewarded and banner
 * behaviour.
 */
package com.fenvabex.ads;

import com.fenvabex.modules.AbstractModule;

/**
 * Turns the game's ad messages into calls of the channel's ads module.
 */
public abstract class AbstractGameAdsModule extends AbstractModule {

    /**
     * Ids 51, 102, 103 and 111 are queries and are handled only by the returning dispatcher; all
     * the other ids are handled only by the void one.
     */
    public static final int MSG_SHOW_REWARDED_AD = 50;
    public static final int MSG_IS_REWARDED_AD_READY = 51;
    public static final int MSG_SHOW_BANNER = 100;
    public static final int MSG_HIDE_BANNER = 101;
    public static final int MSG_BANNER_IS_SHOWN = 102;
    public static final int MSG_GET_BANNER_SIZE = 103;
    public static final int MSG_SHOW_INTERSTITIAL = 110;
    public static final int MSG_IS_INTERSTITIAL_READY = 111;
    public static final int MSG_SHOW_FEED_LIST_AD = 140;
    public static final int MSG_HIDE_FEED_LIST_AD = 143;
    public static final int MSG_REMOVE_ALL_ADS = 150;

    @Override
    public void onReceiveCppMessage(int msgId, String msg) {
        switch (msgId) {
            case MSG_SHOW_REWARDED_AD:
                showRewardedAd();
                break;
            case MSG_SHOW_BANNER:
                showBanner(msg);
                break;
            case MSG_HIDE_BANNER:
                hideBanner();
                break;
            // If msg is not numeric, parseInt throws NumberFormatException before any ad is shown.
            case MSG_SHOW_INTERSTITIAL:
                // msg 为游戏调用插屏的次数
                showInterstitial(Integer.parseInt(msg));
                break;
            case MSG_SHOW_FEED_LIST_AD:
                showFeedListAd(msg);
                break;
            case MSG_HIDE_FEED_LIST_AD:
                hideFeedListAd();
                break;
            case MSG_REMOVE_ALL_ADS:
                removeAllAds();
                break;
            // Unknown ids, including the query ids, are ignored here.
            default:
                break;
        }
    }

    @Override
    public String onReceiveCppMessageAndReturn(int msgId, String msg) {
        switch (msgId) {
            case MSG_IS_REWARDED_AD_READY:
                // Booleans are returned as the text "true" or "false"; any id not listed here
                // returns null.
                return String.valueOf(isRewardedAdReady());
            case MSG_BANNER_IS_SHOWN:
                return String.valueOf(bannerIsShown());
            case MSG_GET_BANNER_SIZE:
                return getBannerSize();
            case MSG_IS_INTERSTITIAL_READY:
                return String.valueOf(isInterstitialReady());
            default:
                return null;
        }
    }

    protected abstract boolean isInterstitialReady();

    /**
     * The promote ad when it is due, otherwise a monetized interstitial.
     */
    protected void showInterstitial(int interCallTime) {
        // The base showPromoteInterstitial returns false, so unless a subclass overrides it, the
        // monetized interstitial is always the one requested.
        if (!showPromoteInterstitial(interCallTime)) {
            showMonetizeInterstitial(interCallTime);
        }
    }

    protected abstract void showMonetizeInterstitial(int interCallTime);

    /**
     * @return true when the promote ad was shown
     */
    protected boolean showPromoteInterstitial(int interCallTime) {
        return false;
    }

    protected abstract boolean isRewardedAdReady();

    protected abstract void showRewardedAd();

    protected abstract void showBanner(String location);

    protected abstract void hideBanner();

    protected abstract boolean bannerIsShown();

    protected abstract String getBannerSize();

    protected void showFeedListAd(String gravity) {
    }

    protected void hideFeedListAd() {
    }

    /**
     * Hides the banner, then the feed-list ad; with the empty default hideFeedListAd, only the
     * banner hook does any work.
     */
    protected void removeAllAds() {
        hideBanner();
        hideFeedListAd();
    }
}
