/*
 * Shows a native interstitial ad. onCreateView wraps the inflated layout in the
 * NativeAdvanceContainer given to addContainer. bindView finds the child views and starts the
 * close-button timers. refreshData fills the text and images from the inherited mData and hands
 * the container to onAdShow. The close button goes through three states, driven by two chained
 * CountDownTimers and the mCloseCountDown listener: hidden for the delay, then visible with a
 * countdown but not clickable, then clickable. addContainer must be called before the view is
 * created, and bindView before refreshData, because those fields are used without null checks.
 */
package com.fenvabex.ovlayout;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.squareup.picasso.Picasso;

/**
 * 原生插屏: 布局由 setLayoutRes 指定, 外面包一层 NativeAdvanceContainer (addContainer), onAdShow 收到该容器.
 * 关闭按钮: 先隐藏 getDelayShowCount() 秒, 再显示 getCountDownCount() 秒的倒计时 (不可点), 之后可点, 点击关闭.
 */
public class NativeInterstitialAd extends BaseNativeInterstitialAd {

    public interface AdCountDownListener {
        void onCountDownStart();

        void onTick(int pTick);

        void onFinish();
    }

    private int mLayoutRes;
    private NativeAdvanceContainer mContainer;
    private View mLayoutView;
    private int mCloseBtnSize; // dp, 0 = 布局里的大小

    private TextView tvClose;
    private TextView tvTitle;
    private TextView tvDes;
    private ImageView ivIcon;
    private ImageView ivAdImg;

    /**
     * Runs the hidden phase; its onFinish starts mCountDownTimer, so only this timer is started
     * directly.
     */
    private CountDownTimer mShowCountDownTimer;
    private CountDownTimer mCountDownTimer;

    public void setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    @Override
    public int getLayoutRes() {
        return mLayoutRes;
    }

    public void addContainer(NativeAdvanceContainer container) {
        mContainer = container;
    }

    public View getLayoutView() {
        return mLayoutView;
    }

    /**
     * May be called before the view exists: the size (dp) is applied when the view is bound.
     */
    public void setCloseBtnSize(int dp) {
        mCloseBtnSize = dp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used only as content; the container, not this layout, is what
        // gets returned as the view.
        View layoutView = super.onCreateView(inflater, container, savedInstanceState);
        // 同一个容器每次展示都重新装入新布局 (it may still hang in the previous dialog's window)
        if (mContainer.getParent() != null) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        // Clears views from an earlier show so the container holds only this layout.
        mContainer.removeAllViews();
        mContainer.addView(layoutView);
        return mContainer;
    }

    @Override
    public void bindView(View layoutView, NativeInterstitialData data) {
        mLayoutView = layoutView;
        tvClose = layoutView.findViewById(R.id.tv_close);
        tvTitle = layoutView.findViewById(R.id.tv_native_title);
        tvDes = layoutView.findViewById(R.id.tv_native_desc);
        ivIcon = layoutView.findViewById(R.id.iv_native_icon);
        ivAdImg = layoutView.findViewById(R.id.iv_ad_img);
        // A size of 0 or less keeps the layout's own size; otherwise the button is made square,
        // e.g. 24 dp at density 2.0 gives 48 by 48 px.
        if (mCloseBtnSize > 0) {
            ViewGroup.LayoutParams params = tvClose.getLayoutParams(); // RelativeLayout.LayoutParams
            params.width = ConvertUtils.dip2px(mCloseBtnSize);
            params.height = params.width;
            tvClose.setLayoutParams(params);
        }
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 倒计时结束前不可关闭 (also when performClick is called directly)
                if (v.isClickable()) {
                    dismiss();
                }
            }
        });
        // The button starts hidden and not clickable until the timers move it on; this also resets
        // it if the view is bound again.
        tvClose.setClickable(false);
        tvClose.setVisibility(View.GONE);
        startCloseTimers(data.getDelayShowCount(), data.getCountDownCount());
    }

    private void startCloseTimers(int delaySeconds, int countDownSeconds) {
        // Cancels the timers of an earlier bind so they can't drive this button out of step.
        cancelCloseTimers();
        //延时显示关闭按钮
        mShowCountDownTimer = new CountDownTimer(delaySeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mCloseCountDown.onCountDownStart();
                mCountDownTimer.start();
            }
        };
        //倒计时, 显示剩余秒数 (rounded up: 5, 4, ... 1)
        mCountDownTimer = new CountDownTimer(countDownSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding up means 4001 ms shows 5 and 999 ms shows 1, so 0 never appears before
                // onFinish.
                mCloseCountDown.onTick((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                mCloseCountDown.onFinish();
            }
        };
        mShowCountDownTimer.start();
    }

    private void cancelCloseTimers() {
        if (mShowCountDownTimer != null) mShowCountDownTimer.cancel();
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }

    /**
     * Changes only tvClose, so every callback here must run after bindView has found it.
     */
    private final AdCountDownListener mCloseCountDown = new AdCountDownListener() {
        @Override
        public void onCountDownStart() {
            tvClose.setText("");
            tvClose.setClickable(false);
            tvClose.setBackgroundResource(R.drawable.fenvabex_native_ad_close_background);
            tvClose.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(int pTick) {
            tvClose.setText(String.valueOf(pTick));
        }

        @Override
        public void onFinish() {
            tvClose.setText("");
            // From here the click listener's isClickable check passes and a tap dismisses the ad.
            tvClose.setClickable(true);
            tvClose.setBackgroundResource(R.drawable.ad_close);
        }
    };

    @Override
    public void onDestroyView() {
        // Stops both timers before the base class tears the view down, so no callback reaches the
        // removed button.
        cancelCloseTimers();
        super.onDestroyView();
    }

    @Override
    public void refreshData() {
        tvTitle.setText(mData.getAdTitle());
        tvDes.setText(mData.getAdDes());
        // An empty icon URL leaves ivIcon showing whatever it had.
        if (!TextUtils.isEmpty(mData.getAdIcon())) {
            Picasso.get().load(mData.getAdIcon()).into(ivIcon);
        }
        // Type 2 means the data has an image; otherwise the image view is cleared so a picture
        // from earlier data doesn't remain.
        if (mData.getDataType() == 2) {
            Picasso.get().load(mData.getAdBackground()).into(ivAdImg);
        } else {
            ivAdImg.setImageDrawable(null);
        }
        LogUtils.D("native interstitial refresh, type " + mData.getDataType());
        // onAdLisenter is inherited and may be unset; when it is set it receives the container,
        // not the inner layout.
        if (onAdLisenter != null) {
            onAdLisenter.onAdShow(mContainer);
        }
    }
}
