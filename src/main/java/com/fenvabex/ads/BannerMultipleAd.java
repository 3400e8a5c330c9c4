/*
 * Keeps named banner implementations in insertion order, all sharing one cooldown calculator.
 * showBanner walks the rules' priority names, shows the first registered banner that is ready,
 * then hides every other banner. The shown and size queries return the first banner that reports
 * itself shown.
 */
package com.fenvabex.ads;

import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Banners by name; shows the first ready one in the rules' priority ("NATIVE|SDK") and hides the
 * others.
 */
public class BannerMultipleAd {

    private final Map<String, IGameBanner> mElements = new LinkedHashMap<>();
    private final CDCalculator mCalculator = new CDCalculator();

    public void addAdElement(String name, IGameBanner ad) {
        // Every banner gets the same calculator instance, so a cooldown refresh by one banner
        // counts for all of them.
        ad.setCDCalculator(mCalculator);
        mElements.put(name, ad);
    }

    public void showBanner(String location) {
        IGameBanner shown = null;
        // The pipe is escaped because split takes a regex; names with no registered banner are
        // skipped, and the priority must be non-null. Example: with "NATIVE|SDK", NATIVE not ready
        // and SDK ready, SDK is shown and NATIVE is hidden.
        for (String name : AdManager.get().getBannerRules().getBannerPriority().split("\\|")) {
            IGameBanner ad = mElements.get(name);
            if (ad != null && ad.isBannerReady()) {
                LogUtils.D("show banner: " + name);
                ad.showBanner(location);
                shown = ad;
                break;
            }
        }
        // If nothing was ready, shown stays null and every banner is hidden.
        for (IGameBanner ad : mElements.values()) {
            if (ad != shown) {
                ad.hideBanner();
            }
        }
    }

    public void hideBanner() {
        for (IGameBanner ad : mElements.values()) {
            ad.hideBanner();
        }
    }

    public void destroyBanner() {
        for (IGameBanner ad : mElements.values()) {
            ad.destroyBanner();
        }
    }

    public boolean isBannerShown() {
        return getShownBanner() != null;
    }

    public String getBannerSize() {
        IGameBanner shown = getShownBanner();
        return shown != null ? shown.getBannerSize() : "{0,0}";
    }

    private IGameBanner getShownBanner() {
        for (IGameBanner ad : mElements.values()) {
            if (ad.isBannerShown()) {
                return ad;
            }
        }
        return null;
    }
}
