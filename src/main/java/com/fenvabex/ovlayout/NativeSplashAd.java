/*
 * Builds a native splash ad by hand inside the given container: a full-size cropped image, a title
 * bar along the bottom and a skip button at the top right. It then starts a CountDownTimer of
 * skipTimeMillis and reports onAdShow. A tap on skip and the end of the timer both go through
 * close(), which calls onAdClose at most once per instance. data must be set before show, which
 * reads mData without a null check.
 */
package com.fenvabex.ovlayout;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.utils.ConvertUtils;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.squareup.picasso.Picasso;

/**
 * 原生开屏: 图片 + 标题铺满 adContainer, 右上角 "跳过 N" 倒计时; 点击跳过或倒计时结束时回调一次 onAdClose.
 */
public class NativeSplashAd {
    private final Activity mActivity;
    private final NativeAdvanceContainer mAdContainer;
    private final long mSkipTimeMillis;
    private final OnAdLisenter mLisenter;
    private NativeAdData mData;
    private CountDownTimer mTimer;
    /**
     * Never reset, so a second show on the same instance won't report another close.
     */
    private boolean isClosed = false;

    public NativeSplashAd(Activity activity, NativeAdvanceContainer adContainer, long skipTimeMillis, OnAdLisenter lisenter) {
        mActivity = activity;
        mAdContainer = adContainer;
        mSkipTimeMillis = skipTimeMillis;
        mLisenter = lisenter;
    }

    public void data(NativeAdData data) {
        mData = data;
    }

    public void show() {
        // Removes whatever the container held, so repeated shows don't stack views.
        mAdContainer.removeAllViews();
        ImageView image = new ImageView(mActivity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mAdContainer.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Falls back to the icon when there is no image; with neither, the image view stays empty.
        String url = TextUtils.isEmpty(mData.getAdImage()) ? mData.getAdIcon() : mData.getAdImage();
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(image);
        }

        int pad = ConvertUtils.dip2px(12);
        TextView title = new TextView(mActivity);
        title.setText(mData.getAdTitle());
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        // Alpha 0x99 makes the bar semi-transparent black over the picture.
        title.setBackgroundColor(0x99000000);
        title.setPadding(pad, pad, pad, pad);
        mAdContainer.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        final TextView skip = new TextView(mActivity);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x99000000);
        skip.setPadding(pad, pad / 2, pad, pad / 2);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        // The top margin is twice the padding, e.g. a 12 dp pad puts the button 24 dp from the
        // top.
        skipParams.setMargins(pad, pad * 2, pad, pad);
        mAdContainer.addView(skip, skipParams);

        // Set before the timer starts so the label is right at once; 3000 ms gives 3, and 2500 ms
        // also gives 3 by rounding up.
        skip.setText("跳过 " + (mSkipTimeMillis + 999) / 1000);
        mTimer = new CountDownTimer(mSkipTimeMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                skip.setText("跳过 " + (millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                close();
            }
        };
        mTimer.start();
        mLisenter.onAdShow(mAdContainer);
    }

    private void close() {
        // Guards the two paths into close, so a skip tap close to the timer's end still reports
        // one close.
        if (isClosed) return;
        isClosed = true;
        mTimer.cancel();
        mLisenter.onAdClose();
    }
}
