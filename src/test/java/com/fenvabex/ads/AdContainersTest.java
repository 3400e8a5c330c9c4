/*
 * Tests the multiple-ad containers for interstitial, rewarded and banner ads, and the retry timer
 * of AbstractRetryableAd. A recording Element implements all three ad interfaces and logs each
 * show and cache-check call into calls, so the tests can see which element a container picked.
 * Default rules set before each test give each container its priority string. The assertions show
 * that a container walks elements in that order, shows the first ready one, and calls doCacheCheck
 * on those that are not ready. The timing tests advance the main looper's clock with idle to check
 * the interstitial show interval and the growing retry delays.
 */
package com.fenvabex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvabex.AppTestBase;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ads.manager.BannerRulesBean;
import com.fenvabex.ads.manager.InterstitialRulesBean;
import com.fenvabex.ads.manager.RewardedAdRulesBean;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AdContainersTest extends AppTestBase {

    /**
     * Shared by all Elements of one test; JUnit builds a new test instance per test, so it starts
     * empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    /** An ad element that records what the container asks of it. */
    private class Element implements IGameInterstitial, IGameRewardedAd, IGameBanner {
        final String name;
        /**
         * Fixed at construction and used to answer all three readiness queries, so a test makes an
         * element unavailable by constructing it with false.
         */
        boolean ready;
        boolean shown;
        /**
         * Set by the container when the element is added; tests reach the container's cooldown
         * through it.
         */
        CDCalculator calculator;

        Element(String name, boolean ready) {
            this.name = name;
            this.ready = ready;
        }

        public void showInterstitial() { calls.add("show " + name); }
        public void showRewardedAd() { calls.add("show " + name); }
        /**
         * The banner container reads shown through isBannerShown, and hideBanner clears it, which
         * is how the test sees a previously shown banner hidden.
         */
        public void showBanner(String location) { calls.add("show " + name); shown = true; }
        public void hideBanner() { shown = false; }
        public void doCacheCheck() { calls.add("cache " + name); }
        public boolean isInterstitialReady() { return ready; }
        public boolean isRewardedAdReady() { return ready; }
        public boolean isBannerReady() { return ready; }
        public boolean isBannerShown() { return shown; }
        public String getBannerSize() { return "{" + name + "}"; }
        public void setCDCalculator(CDCalculator cdCalculator) { calculator = cdCalculator; }
        public void destroyInterstitial() { }
        public void destroyRewardedAd() { }
        public void destroyBanner() { }
    }

    @Before
    public void rules() {
        InterstitialRulesBean inter = new InterstitialRulesBean();
        // Priority strings are "|"-separated keys matching the names passed to addAdElement; an
        // interval of 4 fits the 3.9 s refused and 4.1 s allowed shows in the interval test.
        inter.setInterPriority("NATIVE|SDK_VIDEO|SDK");
        inter.setInterShowInterval(4);
        AdManager.get().setDefaultInterstitialRules(inter);
        RewardedAdRulesBean rewarded = new RewardedAdRulesBean();
        rewarded.setRewardedPriority("SDK_VIDEO|NATIVE|SDK");
        AdManager.get().setDefaultRewardedAdRules(rewarded);
        BannerRulesBean banner = new BannerRulesBean();
        banner.setBannerPriority("NATIVE|SDK");
        AdManager.get().setDefaultBannerRules(banner);
    }

    @Test
    public void containersShowTheFirstReadyInPriorityAndRefillTheRest() {
        InterstitialMultipleAd inter = new InterstitialMultipleAd();
        inter.addAdElement("SDK", new Element("SDK", true));
        inter.addAdElement("SDK_VIDEO", new Element("SDK_VIDEO", true));
        inter.addAdElement("NATIVE", new Element("NATIVE", false));
        // NATIVE comes first but is not ready, so SDK_VIDEO is shown, and SDK, though ready, is
        // never reached.
        inter.showInterstitial();
        assertEquals(List.of("show SDK_VIDEO"), calls);
        calls.clear();
        // The readiness query answers true from the ready elements while calling doCacheCheck only
        // on the not-ready NATIVE.
        assertTrue(inter.isInterstitialReady());
        assertEquals(List.of("cache NATIVE"), calls);

        calls.clear();
        RewardedMultipleAd rewarded = new RewardedMultipleAd();
        rewarded.addAdElement("NATIVE", new Element("NATIVE", true));
        Element video = new Element("SDK_VIDEO", false);
        rewarded.addAdElement("SDK_VIDEO", video);
        rewarded.showRewardedAd();
        assertEquals(List.of("show NATIVE"), calls);
        calls.clear();
        // Adding under an existing key replaces the element, so no ready rewarded element remains:
        // the show then shows nothing and cache-checks both.
        rewarded.addAdElement("NATIVE", new Element("NATIVE", false));
        rewarded.showRewardedAd();
        assertFalse(calls.contains("show NATIVE") || calls.contains("show SDK_VIDEO"));
        assertTrue(calls.contains("cache SDK_VIDEO") && calls.contains("cache NATIVE"));

        BannerMultipleAd banner = new BannerMultipleAd();
        Element sdk = new Element("SDK", true);
        Element nativeBanner = new Element("NATIVE", true);
        // SDK is marked as already showing so the test can see the container hide it when the
        // higher-priority NATIVE banner is shown.
        sdk.shown = true;
        banner.addAdElement("SDK", sdk);
        banner.addAdElement("NATIVE", nativeBanner);
        banner.showBanner("0,0,-1");
        assertTrue(nativeBanner.shown && !sdk.shown);
        // The size comes from the banner that is now showing, and the element received a cooldown
        // calculator when it was added.
        assertEquals("{NATIVE}", banner.getBannerSize());
        assertTrue(nativeBanner.calculator != null);
    }

    @Test
    public void interstitialWaitsTheShowIntervalAfterAnAdClosed() {
        InterstitialMultipleAd inter = new InterstitialMultipleAd();
        Element ad = new Element("NATIVE", true);
        inter.addAdElement("NATIVE", ad);
        // Marks an ad as just finished: with the 4 s interval, a show at 3.9 s is refused and a
        // show at 4.1 s goes through.
        ad.calculator.refreshOnPlayFinish();

        idle(3900);
        inter.showInterstitial();
        assertTrue(calls.isEmpty());
        idle(200);
        inter.showInterstitial();
        assertEquals(List.of("show NATIVE"), calls);
    }

    /**
     * Each execution counts itself and schedules the next retry, so a single startRetry exposes
     * the whole retry sequence.
     */
    private static class CountingAd extends AbstractRetryableAd {
        int executed;

        @Override
        protected void onExecute() {
            super.onExecute();
            executed++;
            startRetry();
        }
    }

    @Test
    public void retriesGrowAreBoundedAndCancel() {
        CountingAd ad = new CountingAd();
        // Traced from the asserts: the first run comes at 5 s and the second 10 s later, and a
        // long idle brings the total to 5, after which no further run happens.
        ad.startRetry();
        idle(4999);
        assertEquals(0, ad.executed);
        idle(1);
        assertEquals(1, ad.executed);
        idle(10_000);
        assertEquals(2, ad.executed);
        idle(1_000_000);
        assertEquals(5, ad.executed);
        // After the limit the task still reports running until cancelRetry stops it.
        assertTrue(ad.isRetryTaskRunning() && ad.isReachMaxRetryTime());

        ad.cancelRetry();
        assertFalse(ad.isRetryTaskRunning());
        // A startRetry immediately undone by cancelRetry schedules nothing, so the count stays at
        // 5.
        ad.startRetry();
        ad.cancelRetry();
        idle(1_000_000);
        assertEquals(5, ad.executed);
    }
}
