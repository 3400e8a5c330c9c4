package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

/**
 * STAND-IN for the OPPO ads SDK's interstitial video (the SDK is served by no registry); see
 * BaseInterstitialAd. Closing reports onAdClose only.
 */
public class InterstitialVideoAd extends BaseInterstitialAd {

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        super(activity, posId, listener);
    }
}
