package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * STAND-IN for the OPPO ads SDK's banner (the SDK is served by no registry): a plain row with the
 * ad's text (tap = click) and a "×" (tap = close). Loads answer on the main thread.
 */
public class BannerAd {

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinearLayout mAdView;
    private IBannerAdListener mListener;

    public BannerAd(Activity activity, String posId) {
        mActivity = activity;
        mAdView = new LinearLayout(activity);
        mAdView.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(activity);
        text.setText("Ad " + posId);
        text.setTextColor(Color.BLACK);
        text.setOnClickListener(v -> mListener.onAdClick());
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.DKGRAY);
        close.setOnClickListener(v -> mListener.onAdClose());
        mAdView.addView(text);
        mAdView.addView(close);
    }

    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    public View getAdView() {
        return mAdView;
    }

    public void loadAd() {
        AdNet.answer(mHandler, mActivity, () -> mListener.onAdReady(), (code, msg) -> mListener.onAdFailed(code, msg));
    }

    public void destroyAd() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
