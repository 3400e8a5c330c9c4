/*
 * Loading answers only from the device's network state, and showing builds a local dialog with
 * placeholder text, where the real SDK fetches and renders the ad it is served.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

/**
 * STAND-IN for the OPPO ads SDK: what its interstitial and interstitial video have in common. The
 * ad is a full-screen dialog with the ad's text (tap = click) and a "关闭" button (= close).
 */
abstract class BaseInterstitialAd {

    private final Activity mActivity;
    private final String mPosId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    IInterstitialAdListener mListener;
    private Dialog mDialog;

    BaseInterstitialAd(Activity activity, String posId, IInterstitialAdListener listener) {
        mActivity = activity;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd() {
        AdNet.answer(mHandler, mActivity, () -> mListener.onAdReady(), (code, msg) -> mListener.onAdFailed(code, msg));
    }

    public void showAd() {
        mDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView title = new TextView(mActivity);
        title.setText("Ad " + mPosId);
        title.setOnClickListener(v -> mListener.onAdClick());
        Button close = new Button(mActivity);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            mDialog.dismiss();
            mListener.onAdClose();
        });
        layout.addView(title);
        layout.addView(close);
        mDialog.setContentView(layout);
        mDialog.setCancelable(false);
        mDialog.show();
        mListener.onAdShow();
    }

    public void destroyAd() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null) mDialog.dismiss();
    }
}
