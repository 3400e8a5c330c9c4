/*
 * Keeps named interstitials in insertion order with one shared cooldown calculator.
 * showInterstitial checks the cooldown first, then shows the first ready ad in the rules'
 * priority. When no ad is ready, it runs the readiness scan so the unready ads start caching.
 */
package com.fenvabex.ads;

import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Interstitials by name; shows the first ready one in the rules' priority
 * ("NATIVE|SDK_VIDEO|SDK"), once the show interval has passed since the last one closed.
 */
public class InterstitialMultipleAd {

    private final Map<String, IGameInterstitial> mElements = new LinkedHashMap<>();
    private final CDCalculator mCalculator = new CDCalculator();

    public void addAdElement(String name, IGameInterstitial ad) {
        ad.setCDCalculator(mCalculator);
        mElements.put(name, ad);
    }

    public void showInterstitial() {
        // The interval is in seconds. Example: with an interval of 30 and the last play finished
        // 10 s ago, 10000 < 30000 ms, so nothing is shown. Before any play has finished, the
        // calculator never reports cooling.
        if (mCalculator.isCoolingDown(AdManager.get().getInterstitialRules().getInterShowInterval())) {
            LogUtils.D("interstitial is cooling down.");
            return;
        }
        for (String name : AdManager.get().getInterstitialRules().getInterPriority().split("\\|")) {
            IGameInterstitial ad = mElements.get(name);
            if (ad != null && ad.isInterstitialReady()) {
                LogUtils.D("show interstitial: " + name);
                ad.showInterstitial();
                return;
            }
        }
        LogUtils.D("no interstitial ready.");
        isInterstitialReady();
    }

    // 任一广告可用即为可用，未就绪的广告检查缓存
    public boolean isInterstitialReady() {
        // The scan does not stop at the first ready ad, so every unready ad gets its cache check;
        // an empty map gives false.
        boolean ready = false;
        for (IGameInterstitial ad : mElements.values()) {
            if (ad.isInterstitialReady()) {
                ready = true;
            } else {
                ad.doCacheCheck();
            }
        }
        return ready;
    }

    public void destroyInterstitial() {
        for (IGameInterstitial ad : mElements.values()) {
            ad.destroyInterstitial();
        }
    }
}
