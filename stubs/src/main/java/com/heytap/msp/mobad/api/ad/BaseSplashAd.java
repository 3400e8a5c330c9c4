package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * STAND-IN for the OPPO ads SDK: what its two splash ads have in common. Creating one fetches the
 * ad; once answered it covers the activity (the ad's text above the params' bottom area), reports
 * shown, and dismisses itself after SHOW_MS. Tapping the text is a click.
 */
abstract class BaseSplashAd {

    private static final long SHOW_MS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinearLayout mLayout;

    BaseSplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        mLayout = new LinearLayout(activity);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setBackgroundColor(Color.WHITE);
        TextView ad = new TextView(activity);
        ad.setText("Splash ad " + posId);
        ad.setTextColor(Color.BLACK);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> listener.onAdClick());
        mLayout.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mLayout.addView(params.getBottomArea());

        AdNet.answer(mHandler, activity, () -> {
            activity.addContentView(mLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            mHandler.postDelayed(listener::onAdDismissed, SHOW_MS);
        }, (code, msg) -> listener.onAdFailed(code, msg));
    }

    public void destroyAd() {
        mHandler.removeCallbacksAndMessages(null);
        ViewGroup parent = (ViewGroup) mLayout.getParent();
        if (parent != null) parent.removeView(mLayout);
    }
}
