/*
 * Connects the game-facing ad hooks inherited from AbstractGameAdsModule to concrete ad units. On
 * activity creation it registers default banner, interstitial and rewarded rules. It then fills
 * three keyed priority containers (rewarded, interstitial, banner) with SDK and native elements,
 * and also builds a feed-list ad and a promotional interstitial. Banner visibility depends on two
 * flags: one set when the game hides the banner, and one set when this module hides it while an
 * interstitial or promo is up. Close callbacks re-show the banner at the last location the game
 * asked for. onActivityCreate must run before the show, hide, size and readiness methods, because
 * they dereference the containers it builds.
 */
package com.fenvabex.liboppoads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.MobAdManager;
import com.fenvabex.ads.AbstractGameAdsModule;
import com.fenvabex.ads.BannerMultipleAd;
import com.fenvabex.ads.InterstitialMultipleAd;
import com.fenvabex.ads.RewardedMultipleAd;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ads.manager.BannerRulesBean;
import com.fenvabex.ads.manager.InterstitialRulesBean;
import com.fenvabex.ads.manager.RewardedAdRulesBean;
import com.fenvabex.libpromo.IPromoteAdListener;
import com.fenvabex.libpromo.PromoteInterstitialAd;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.AppHelper;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.NetworkUtils;

import wj.utils.WJUtils;

public class OPPOGameAdsModule extends AbstractGameAdsModule implements IPromoteAdListener, OnInterstitialLisenter {

    /**
     * Created in onActivityCreate. onActivityResume null-checks it, but showFeedListAd and
     * hideFeedListAd do not.
     */
    private OPPOFeedListAd mFeedlist;
    private PromoteInterstitialAd promoInter;
    /**
     * Stays zero until the first pause, which lets onActivityResume skip the hot splash on the
     * very first resume.
     */
    private long onPauseTime = 0;
    // banner上次的状态
    private String bannerLoaction;
    private OPPONatInter promoSupplementInter;
    private InterstitialMultipleAd mInterstitial;
    private boolean isClickPromo;
    private BannerMultipleAd mBanner;
    private RewardedMultipleAd mRewarded;
    private OPPORewardedVideo rewardedVideo;
    /**
     * Read once at the end of createDefaltParams and used as the modulus in
     * showPromoteInterstitial, so a rule value of zero there would throw ArithmeticException.
     */
    private int promoAdShowTime;

    // 上次时间
    private long lastTime;
    private boolean lastInterReady = false;

    @Override
    public void onApplicationCreate() {
        super.onApplicationCreate();
        AppHelper.addNeedHideNavigationBarClass(
                "com.bytedance.sdk.openadsdk.activity.base.TTFullScreenExpressVideoActivity",
                "com.bytedance.sdk.openadsdk.activity.base.TTRewardExpressVideoActivity",
                "com.opos.mobad.activity.VideoActivity"
    );

    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        // Defaults must be registered before promoAdShowTime is read from the rules at the end of
        // createDefaltParams.
        createDefaltParams();

        Activity act = ModuleProvider.get().getActivity();

        // 推广补充原生插屏
        promoSupplementInter = new OPPONatInter(act,OPPOIds.SUPPLEMENT_PROMO_NATIVE_INTER);
        promoSupplementInter.setOnInterstitialLisenter(this);
        // 激励视频
        mRewarded = new RewardedMultipleAd();

        // sdk视频
        rewardedVideo = new OPPORewardedVideo(act, OPPOIds.REWARDED_SDK_VIDEO);
        rewardedVideo.setOnInterstitialLisenter(this);
        mRewarded.addAdElement("SDK_VIDEO", rewardedVideo);

        // 原生插屏
        OPPONatInter natInter = new OPPONatInter(act, OPPOIds.REWARDED_NATIVE_INTER);
        // The rewarded flag separates this instance from the plain native interstitial built below
        // from the same class and listener.
        natInter.setRewarded(true);
        natInter.setOnInterstitialLisenter(this);
        mRewarded.addAdElement("NATIVE", natInter);

        // sdk插屏
        OPPOGenInter genInter = new OPPOGenInter(act, OPPOIds.REWARDED_SDK_INTER);
        genInter.setRewarded(true);
        genInter.setOnInterstitialLisenter(this);
        mRewarded.addAdElement("SDK", genInter);
        // 插屏初始化
        mInterstitial = new InterstitialMultipleAd();
        {
            // 视频插屏
            OPPOInterstitialVideo sdkVideo = new OPPOInterstitialVideo(act, OPPOIds.SDK_VIDEO_INTER);
            // The video interstitial gets no listener, so it does not hide and restore the banner
            // through onInterShow and onInterClose as the native and SDK interstitials do.
            mInterstitial.addAdElement("SDK_VIDEO", sdkVideo);

            // 原生插屏
            OPPONatInter nativeInter = new OPPONatInter(act, OPPOIds.NATIVE_INTER);
            nativeInter.setOnInterstitialLisenter(this);
            mInterstitial.addAdElement("NATIVE", nativeInter);

            // sdk插屏
            OPPOGenInter sdkInter = new OPPOGenInter(act, OPPOIds.SDK_INTER);
            sdkInter.setOnInterstitialLisenter(this);
            mInterstitial.addAdElement("SDK", sdkInter);
        }

        // Banner 初始化
        OnBannerLisenter lisenter = new OnBannerLisenter() {
            @Override
            public void onClose() {
                nativeHideBanner();
                int bannerShowInterval = AdManager.get().getBannerRules().getBannerShowInterval();
                // A Handler created without a Looper posts to the looper of the thread that runs
                // onClose.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.D("android show banner.");
                        nativeShowBanner();
                    }
                }, bannerShowInterval * 1000L);
            }
        };
        mBanner = new BannerMultipleAd();
        OPPOGenBnAd genBanner = new OPPOGenBnAd(act, OPPOIds.SDK_BANNER);
        genBanner.setOnBannerLisenter(lisenter);
        mBanner.addAdElement("SDK", genBanner);

        OPPONatBnAd natBanner = new OPPONatBnAd(act, OPPOIds.NATIVE_BANNER);
        natBanner.setOnBannerLisenter(lisenter);
        mBanner.addAdElement("NATIVE", natBanner);

        mFeedlist = new OPPOFeedListAd(act, OPPOIds.FEED_LIST);

        // Loading starts immediately. The shown, close and click callbacks land on onShown,
        // onClose and onClick at the end of this class.
        promoInter = new PromoteInterstitialAd(act);
        promoInter.loadAd();
        promoInter.setClickClose(true);
        promoInter.setPromoteAdListener(this);
    }

    /**
     * These beans are only registered as defaults. Every later read goes through the AdManager
     * getters, not through these objects.
     */
    private void createDefaltParams() {
        // 默认banner参数
        BannerRulesBean bannerRulesBean = new BannerRulesBean();
        bannerRulesBean.setEnableBannerClose(false);
        // banner展示间隔
        bannerRulesBean.setBannerShowInterval(45);
        bannerRulesBean.setBannerCloseButtonScale(100);
        bannerRulesBean.setBannerRefreshInterval(45);
        // Priority strings list container keys separated by '|', in the order the keys appear.
        bannerRulesBean.setBannerPriority("NATIVE|SDK");
        bannerRulesBean.setEnableBannerClickRefresh(false);
        AdManager.get().setDefaultBannerRules(bannerRulesBean);

        // 插屏参数
        InterstitialRulesBean interstitialRulesBean = new InterstitialRulesBean();
        interstitialRulesBean.setInterCloseButtonScale(100);
        interstitialRulesBean.setInterCloseButtonShowDelay(0);
        interstitialRulesBean.setInterCountdown(0);
        interstitialRulesBean.setInterShowInterval(4);
        interstitialRulesBean.setInterPriority("NATIVE|SDK_VIDEO|SDK");
        interstitialRulesBean.setPromoteAdShowTime(6);
        interstitialRulesBean.setInterVacancyValue(5);
        interstitialRulesBean.setNativeInterProbabilityValue(15);
        interstitialRulesBean.setSdkInterProbabilityValue(15);
        AdManager.get().setDefaultInterstitialRules(interstitialRulesBean);


        // 激励视频参数
        RewardedAdRulesBean rewardedAdRulesBean = new RewardedAdRulesBean();
        rewardedAdRulesBean.setEnableRewardImmediately(false);
        rewardedAdRulesBean.setRewardedInterCloseButtonScale(100);
        rewardedAdRulesBean.setRewardedPriority("SDK_VIDEO|NATIVE|SDK");
        rewardedAdRulesBean.setRewardedInterCountdown(5);
        rewardedAdRulesBean.setRewardedInterCloseButtonShowDelay(0);
        AdManager.get().setDefaultRewardedAdRules(rewardedAdRulesBean);

        // 多少次插屏后展示推广广告
        promoAdShowTime = AdManager.get().getInterstitialRules().getPromoteAdShowTime();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();

        // Set by onClick when the promo ad was tapped. It is consumed here, so the supplementary
        // interstitial is shown once, on the next resume only.
        if (isClickPromo) {
            isClickPromo = false;
            promoSupplementInter.showInterstitial();
        }

        if (mFeedlist != null) {
            mFeedlist.showClickAfter();
        }
        // If the rewarded video was playing, the resume counts as returning from the video and no
        // hot splash is started.
        boolean isRewardedVideoPlaying = false;
        if (rewardedVideo != null) {
            isRewardedVideoPlaying = rewardedVideo.isVideoPlay;
            LogUtils.D("isRewardedVideoPlaying = "+isRewardedVideoPlaying);
            // Called after isVideoPlay has been read, so the check below still sees the value from
            // before this call.
            rewardedVideo.onVideoCompleteClose();
        }
        if (!isRewardedVideoPlaying) {
            boolean showHot = false;
            // 展示热启动
            if ((System.currentTimeMillis() - onPauseTime) > (1000 * 90)) {
                if (onPauseTime != 0) {
                    showHot = true;
                }
            }
            LogUtils.D("show hot splash." + showHot);
            if (showHot) {
                showHotSplash();
            }
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        onPauseTime = System.currentTimeMillis();
    }

    /**
     * Launches OPPOSplashActivity over the current activity with isHotSplash set to true.
     */
    public void showHotSplash() {
        Activity act = ModuleProvider.get().getActivity();
        Intent it = new Intent(act, OPPOSplashActivity.class);
        it.putExtra("isHotSplash", true);
        act.startActivity(it);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        mBanner.destroyBanner();
        mInterstitial.destroyInterstitial();
        Activity act = ModuleProvider.get().getActivity();
        // MobAdManager's exit runs after the banner and interstitial containers have been torn
        // down.
        MobAdManager.getInstance().exit(act);
    }

    @Override
    public void onReceiveCppMessage(int msgId, String msg) {
        // Messages with id 7000 are consumed here and never reach the base class handler.
        if (msgId == 7000) {
            return;
        }
        super.onReceiveCppMessage(msgId, msg);
    }

    @Override
    public String onReceiveCppMessageAndReturn(int msgId, String msg) {
        return super.onReceiveCppMessageAndReturn(msgId, msg);
    }

    // banner 是否被原生侧隐藏
    private boolean isNativeHideBanner;

    @Override
    protected boolean isInterstitialReady() {
        // Offline returns false without touching the cache, so the next online call may still get
        // a cached answer.
        if (!NetworkUtils.isInternetConnected()) {
            return false;
        }
        long cur = System.currentTimeMillis();
        // The answer is cached for CALL_REWARDED_LIMIT_TIME (10 s). For example, with queries at 0
        // s, 4 s and 12 s, the one at 4 s returns the result from 0 s and the one at 12 s asks
        // mInterstitial again.
        if (cur - lastTime < CALL_REWARDED_LIMIT_TIME) {
            return lastInterReady;
        }
        lastTime = cur;
        lastInterReady = mInterstitial.isInterstitialReady();
        return lastInterReady;
    }

    @Override
    protected void showInterstitial(int interCallTime) {
        // Values 0, 1 and 2 never reach the base implementation; from 3 upward the base class
        // decides.
        if (interCallTime == 0 || interCallTime == 1 || interCallTime == 2) {
            return;
        }

        super.showInterstitial(interCallTime);
    }

    @Override
    protected void showMonetizeInterstitial(int interCallTime) {
        // 插屏广告开关
        if (!AdManager.get().isEnableInterstitialAd()) {
            return;
        }
        mInterstitial.showInterstitial();
    }

    @Override
    protected boolean showPromoteInterstitial(int interCallTime) {
        // 插屏广告次数
        AdsEventRecord.get().recordAdExposureCount("interstitial");
        // The count is recorded before it is read, so it already includes this call. With
        // promoAdShowTime 6, the promote ad is due at counts 6, 12, 18 and so on.
        int exposureCount = AdsEventRecord.get().getAdExposureCount("interstitial");
        // If the promo is due but not loaded yet, a load starts and false is returned. The promo
        // then waits for the next multiple of promoAdShowTime.
        if ((exposureCount % promoAdShowTime) == 0) {
            if (promoInter.isLoaded()) {
                promoInter.show();
                return true;
            }
            promoInter.loadAd();
        }
        LogUtils.D("Promote inter isn't time to show.");
        return false;
    }


    // 上次调用激励的时间
    private long rewardLastTime;
    // 10s限制调用激励
    private final long CALL_REWARDED_LIMIT_TIME = 10 * 1000;
    // 上次广告是否准备
    private boolean lastRewardReady = false;

    @Override
    protected boolean isRewardedAdReady() {
        if (!NetworkUtils.isInternetConnected()) {
            return false;
        }

        // With immediate reward on, this reports ready without asking the containers, which
        // matches showRewardedAd sending the reward messages instead of showing an ad.
        if (AdManager.get().getRewardedAdRules().isEnableRewardImmediately()) {
            return true;
        }

        long cur = System.currentTimeMillis();
        if (cur - rewardLastTime < CALL_REWARDED_LIMIT_TIME) {
            return lastRewardReady;
        }
        // The timestamp is updated before the query, so the next ten seconds return
        // lastRewardReady.
        rewardLastTime = cur;
        lastRewardReady = mRewarded.isRewardedAdReady();
        return mRewarded.isRewardedAdReady();
    }

    @Override
    protected void showRewardedAd() {
        if (!AdManager.get().isEnableRewardedAd()) {
            return;
        }

        // 直接发放奖励
        if (AdManager.get().getRewardedAdRules().isEnableRewardImmediately()) {
            // Sends ids 54, 53 and 55, in that order, each with payload "3", and shows no ad.
            WJUtils.sendMessageToCpp(54, "3");
            WJUtils.sendMessageToCpp(53, "3");
            WJUtils.sendMessageToCpp(55, "3");
            return;
        }
        mRewarded.showRewardedAd();
    }

    // native banner show
    private void nativeShowBanner() {
        if (!AdManager.get().isEnableBannerAd()) {
            return;
        }
        if (TextUtils.isEmpty(bannerLoaction)) {
            LogUtils.W("banner params is empty");
            return;
        }
        isNativeHideBanner = false;
        if (isHideBanner) {
            LogUtils.D("game hide banner not show.");
            return;
        }
        mBanner.showBanner(bannerLoaction);
    }

    // banner是否被外部游戏调用隐藏
    private boolean isHideBanner;


    @Override
    protected void showBanner(String s) {
        // While this module holds the banner hidden, a game request only records the location and
        // clears isHideBanner. The banner appears later when nativeShowBanner runs on close. This
        // branch runs before the enable and empty checks.
        if (isNativeHideBanner) {// 内部隐藏banner
            LogUtils.D("native hide banner game call show. not show.");
            bannerLoaction = s;
            isHideBanner = false;
            return;
        }
        if (!AdManager.get().isEnableBannerAd()) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            LogUtils.W("banner params is empty");
            return;
        }

        // 展示间隔(秒)
        int bannerShowInterval = AdManager.get().getBannerRules().getBannerShowInterval();
        // 最后一次曝光时间
        long adLastExposureTime = AdsEventRecord.get().getAdLastExposureTime("banner");
        // 距上次曝光未超过展示间隔
        if ((System.currentTimeMillis() - adLastExposureTime) < bannerShowInterval * 1000L) {
            LogUtils.D("banner show but current time not support.");
            return;
        }
        isHideBanner = false;
        bannerLoaction = s;
        mBanner.showBanner(s);
    }

    @Override
    public void onInterClose() {
        LogUtils.D("onInterClose. show banner");
        nativeShowBanner();
    }

    @Override
    public void onInterShow() {
        LogUtils.D("onInterShow  hinde banner");
        nativeHideBanner();
    }


    // native不主动显示banner
    private void nativeHideBanner() {
        isNativeHideBanner = true;
        mBanner.hideBanner();
    }

    // game hide banner
    @Override
    protected void hideBanner() {
        mBanner.hideBanner();
        isHideBanner = true;
    }

    @Override
    protected boolean bannerIsShown() {
        return mBanner.isBannerShown();
    }

    @Override
    protected String getBannerSize() {
        // A banner that is shown reports its own size. Otherwise, Unity or landscape games reserve
        // 82 dp of height, and all other games report "{0,0}".
        if (mBanner.isBannerShown()) {
            return mBanner.getBannerSize();
        }
        if (GameUtils.isUnityGame() || isLandscape()) {
            int height = ConvertUtils.dip2px(82);
            return "{0," + height + "}";
        }
        return "{0,0}";
    }

    private boolean isLandscape() {
        String orientation = MetaDataUtils.getStringValue("game_orientation");
        // Only "landscape" and "sensorLandscape" count as landscape; any other value is treated as
        // portrait.
        switch (orientation) {
            case "landscape":
            case "sensorLandscape":
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void removeAllAds() {
        super.removeAllAds();
    }

    @Override
    protected void showFeedListAd(String s) {
        super.showFeedListAd(s);
        // mFeedlist is not null-checked here, so this relies on onActivityCreate having run.
        mFeedlist.showFeedListAd(s);
    }

    @Override
    protected void hideFeedListAd() {
        super.hideFeedListAd();
        mFeedlist.hideFeedListAd();
    }


    @Override
    public void onShown() {
        // Promo interstitial shown: the banner is held hidden until onClose calls
        // nativeShowBanner.
        nativeHideBanner();
        WJUtils.sendMessageToCppOnlyUnity(119, "2");
    }

    @Override
    public void onClose() {
        nativeShowBanner();
        WJUtils.sendMessageToCppOnlyUnity(120, "2");
    }

    @Override
    public void onClick() {
        // The flag is consumed by the next onActivityResume, which shows promoSupplementInter.
        isClickPromo = true;
        WJUtils.sendMessageToCppOnlyUnity(122, "2");
    }
}
