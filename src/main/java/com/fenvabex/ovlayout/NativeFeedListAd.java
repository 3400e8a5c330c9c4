package com.fenvabex.ovlayout;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvabex.utils.ConvertUtils;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.squareup.picasso.Picasso;

/**
 * 信息流广告: 图标, 标题, 描述, 大图, 下载按钮和 "×" 关闭, 放在 adContainer 里, 显示时加到 host 上.
 * 点击广告内容或下载按钮回调 onAdClick.
 */
public class NativeFeedListAd {
    private final FrameLayout mHost;
    private final NativeAdvanceContainer mAdContainer;
    private final OnAdLisenter mLisenter;
    private NativeAdData mData;

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mDesc;
    private final ImageView mImage;
    private final TextView mDownButton;

    public NativeFeedListAd(Activity activity, FrameLayout host, NativeAdvanceContainer adContainer, OnAdLisenter lisenter) {
        mHost = host;
        mAdContainer = adContainer;
        mLisenter = lisenter;
        int pad = ConvertUtils.dip2px(8);
        View.OnClickListener adClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLisenter.onAdClick(v);
            }
        };

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(pad, pad, pad, pad);
        card.setOnClickListener(adClick);

        LinearLayout head = new LinearLayout(activity);
        head.setGravity(Gravity.CENTER_VERTICAL);
        head.setPadding(0, 0, pad * 3, 0);
        mIcon = new ImageView(activity);
        mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        head.addView(mIcon, new LinearLayout.LayoutParams(ConvertUtils.dip2px(40), ConvertUtils.dip2px(40)));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        mTitle = new TextView(activity);
        mTitle.setTextColor(0xFF222222);
        mTitle.setTextSize(15);
        mTitle.setMaxLines(1);
        mDesc = new TextView(activity);
        mDesc.setTextColor(0xFF666666);
        mDesc.setTextSize(12);
        mDesc.setMaxLines(2);
        texts.addView(mTitle);
        texts.addView(mDesc);
        head.addView(texts);
        card.addView(head);

        mImage = new ImageView(activity);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dip2px(150));
        imageParams.topMargin = pad;
        card.addView(mImage, imageParams);

        mDownButton = new TextView(activity);
        mDownButton.setGravity(Gravity.CENTER);
        mDownButton.setTextColor(Color.WHITE);
        mDownButton.setBackgroundColor(0xFF1E88E5);
        mDownButton.setPadding(pad, pad, pad, pad);
        mDownButton.setVisibility(View.GONE);
        mDownButton.setOnClickListener(adClick);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = pad;
        card.addView(mDownButton, buttonParams);

        TextView close = new TextView(activity);
        close.setText("×");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mLisenter.onAdClose();
            }
        });

        mAdContainer.addView(card);
        mAdContainer.addView(close, new FrameLayout.LayoutParams(ConvertUtils.dip2px(24), ConvertUtils.dip2px(24), Gravity.TOP | Gravity.RIGHT));
    }

    public void data(NativeAdData data) {
        mData = data;
    }

    public View getDownButton() {
        return mDownButton;
    }

    /**
     * @param gravity "top", "center", anything else: bottom
     */
    public void show(String gravity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ConvertUtils.dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        if ("top".equals(gravity)) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if ("center".equals(gravity)) {
            params.gravity = Gravity.CENTER;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        if (mAdContainer.getParent() == null) {
            mHost.addView(mAdContainer, params);
        } else {
            mAdContainer.setLayoutParams(params);
        }
        mAdContainer.setVisibility(View.VISIBLE);
        refreshData();
    }

    /**
     * Hides the ad without callbacks (the game asked for it).
     */
    public void dismiss() {
        mAdContainer.setVisibility(View.GONE);
    }

    /**
     * Refills the views from the current data and reports the container (again), so the current
     * ad gets bound to it; the download button shows when there is button text.
     */
    public void refreshData() {
        mTitle.setText(mData.getAdTitle());
        mDesc.setText(mData.getAdDes());
        mDownButton.setText(mData.getBtnText());
        mDownButton.setVisibility(TextUtils.isEmpty(mData.getBtnText()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mData.getAdIcon())) {
            Picasso.get().load(mData.getAdIcon()).into(mIcon);
        }
        if (!TextUtils.isEmpty(mData.getAdImage())) {
            Picasso.get().load(mData.getAdImage()).into(mImage);
        } else {
            mImage.setImageDrawable(null);
        }
        mLisenter.onAdShow(mAdContainer);
    }
}
