/*
 * Keeps named rewarded ads in insertion order, with no cooldown. showRewardedAd shows the first
 * ready ad in the rules' priority; when no ad is ready, it runs the readiness scan so the unready
 * ads start caching.
 */
package com.fenvabex.ads;

import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rewarded ads by name; shows the first ready one in the rules' priority ("SDK_VIDEO|NATIVE|SDK").
 */
public class RewardedMultipleAd {

    private final Map<String, IGameRewardedAd> mElements = new LinkedHashMap<>();

    public void addAdElement(String name, IGameRewardedAd ad) {
        mElements.put(name, ad);
    }

    public void showRewardedAd() {
        // The priority string must be non-null; names with no registered ad are skipped.
        for (String name : AdManager.get().getRewardedAdRules().getRewardedPriority().split("\\|")) {
            IGameRewardedAd ad = mElements.get(name);
            if (ad != null && ad.isRewardedAdReady()) {
                LogUtils.D("show rewarded ad: " + name);
                ad.showRewardedAd();
                return;
            }
        }
        LogUtils.D("no rewarded ad ready.");
        // This call is made only for its side effect; the result is dropped.
        isRewardedAdReady();
    }

    // 任一广告可用即为可用，未就绪的广告检查缓存
    public boolean isRewardedAdReady() {
        boolean ready = false;
        for (IGameRewardedAd ad : mElements.values()) {
            if (ad.isRewardedAdReady()) {
                ready = true;
            } else {
                ad.doCacheCheck();
            }
        }
        return ready;
    }
}
