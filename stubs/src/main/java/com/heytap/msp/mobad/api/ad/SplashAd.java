package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * STAND-IN for the OPPO ads SDK's splash ad (the SDK is served by no registry); see BaseSplashAd.
 */
public class SplashAd extends BaseSplashAd {

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        super(activity, posId, listener, params);
    }
}
