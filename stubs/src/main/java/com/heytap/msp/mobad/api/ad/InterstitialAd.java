package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

/**
 * STAND-IN for the OPPO ads SDK's interstitial (the SDK is served by no registry); see
 * BaseInterstitialAd.
 */
public class InterstitialAd extends BaseInterstitialAd {

    public InterstitialAd(Activity activity, String posId) {
        super(activity, posId, null);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }
}
