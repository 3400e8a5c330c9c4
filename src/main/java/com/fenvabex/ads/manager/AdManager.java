/*
 * Holds one eager singleton whose getters choose, for each ad type, between a module-set default
 * bean and the matching part of the backend answer stored by init. init returns at once; its HTTP
 * callback parses the body and publishes it through a volatile field. A failed fetch or parse only
 * logs, and whatever rules were in use stay in place.
 */
package com.fenvabex.ads.manager;

import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.JacksonUtils;
import com.fenvabex.utils.LogUtils;

import java.io.IOException;

/**
 * Ad rules and switches. Modules set default rules; the online rules fetched by init win over
 * them once they arrive. Every ad type is enabled until the backend switches it off.
 */
public class AdManager {

    private static final String RULES_PATH = "/ad/rules";

    private static AdManager instance = new AdManager();
    /**
     * This flag only controls whether the raw online body is logged.
     */
    private static boolean debugModule;

    /**
     * Until a module sets them, these beans have zero, false and null fields, so their priority
     * getters return null.
     */
    private BannerRulesBean defaultBannerRules = new BannerRulesBean();
    private InterstitialRulesBean defaultInterstitialRules = new InterstitialRulesBean();
    private RewardedAdRulesBean defaultRewardedAdRules = new RewardedAdRulesBean();
    private SplashRulesBean defaultSplashRules = new SplashRulesBean();

    // 线上规则，拉取成功后覆盖默认规则
    private volatile OnlineRules onlineRules;

    public static AdManager get() {
        return instance;
    }

    public static void setDebugModule(boolean debug) {
        debugModule = debug;
    }

    // 拉取线上广告规则与开关
    public static void init() {
        HttpUtils.get(RULES_PATH, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    // A successful parse replaces the whole stored answer, and a later init can
                    // replace it again.
                    instance.onlineRules = JacksonUtils.stringAsBean(body, OnlineRules.class);
                    if (debugModule) {
                        LogUtils.D("online ad rules: " + body);
                    }
                } catch (IOException e) {
                    LogUtils.W("online ad rules can't be read, defaults stay: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtils.W("online ad rules not fetched, defaults stay: " + error);
            }
        });
    }

    public void setDefaultBannerRules(BannerRulesBean rules) {
        defaultBannerRules = rules;
    }

    public void setDefaultInterstitialRules(InterstitialRulesBean rules) {
        defaultInterstitialRules = rules;
    }

    public void setDefaultRewardedAdRules(RewardedAdRulesBean rules) {
        defaultRewardedAdRules = rules;
    }

    public void setDefaultSplashRules(SplashRulesBean rules) {
        defaultSplashRules = rules;
    }

    public BannerRulesBean getBannerRules() {
        // The volatile field is read once, so the null check and the return use the same object.
        // An online bean replaces the default whole, not field by field: if the answer has banner
        // rules without a priority, the priority is null even when the default bean has one.
        OnlineRules online = onlineRules;
        return online != null && online.banner != null ? online.banner : defaultBannerRules;
    }

    public InterstitialRulesBean getInterstitialRules() {
        OnlineRules online = onlineRules;
        return online != null && online.interstitial != null ? online.interstitial : defaultInterstitialRules;
    }

    public RewardedAdRulesBean getRewardedAdRules() {
        OnlineRules online = onlineRules;
        return online != null && online.rewarded != null ? online.rewarded : defaultRewardedAdRules;
    }

    public SplashRulesBean getSplashRules() {
        OnlineRules online = onlineRules;
        return online != null && online.splash != null ? online.splash : defaultSplashRules;
    }

    public boolean isEnableBannerAd() {
        OnlineRules online = onlineRules;
        // The switches are read separately from the rule beans, so an answer can turn a type off
        // while that type's rules still come from the defaults.
        return online == null || online.enableBanner;
    }

    public boolean isEnableInterstitialAd() {
        OnlineRules online = onlineRules;
        return online == null || online.enableInterstitial;
    }

    public boolean isEnableRewardedAd() {
        OnlineRules online = onlineRules;
        return online == null || online.enableRewarded;
    }

    public boolean isEnableSplashAd() {
        OnlineRules online = onlineRules;
        return online == null || online.enableSplash;
    }

    /**
     * The backend's answer; a missing rule keeps the default, a missing switch is on.
     */
    public static class OnlineRules {
        public BannerRulesBean banner;
        public InterstitialRulesBean interstitial;
        public RewardedAdRulesBean rewarded;
        public SplashRulesBean splash;
        public boolean enableBanner = true;
        public boolean enableInterstitial = true;
        public boolean enableRewarded = true;
        public boolean enableSplash = true;
    }
}
