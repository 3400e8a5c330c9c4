/*
 * Dialog UI for one native ad, whose layout is filled by the inherited base dialog logic. bindView
 * looks up the views, hides the close button and starts two chained CountDownTimers: first a
 * silent delay, then a countdown shown on the close button. Only after both finish does the button
 * become clickable and dismiss the dialog. refreshData fills text and an icon or a background
 * image according to the data type, then hands the layout view to the listener's onAdShow so the
 * owner can bind the SDK ad. The public container fields exist only after bindView.
 */
package com.fenvabex.liboppoads;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.fenvabex.ovlayout.BaseNativeInterstitialAd;
import com.fenvabex.ovlayout.NativeInterstitialAd;
import com.fenvabex.ovlayout.NativeInterstitialData;
import com.fenvabex.utils.ConvertUtils;
import com.squareup.picasso.Picasso;

public class OPPONatVideoInterAd extends BaseNativeInterstitialAd {

    private View mLayoutView;

    private CountDownTimer mShowCountDownTimer;
    private CountDownTimer mCountDownTimer;

    private ImageView ivAdBg;
    private ImageView ivIcon;
    private TextView tvClose;
    private TextView tvTitle;
    private TextView tvDes;
    public MediaView videoContainer;
    public NativeAdvanceContainer nativeContainer;

    /**
     * Close-button size in dp, defaulting to 20. setCloseBtnSize may change it before the view
     * exists.
     */
    private int mCloseSize = 20;

    @Override
    public int getLayoutRes() {
        return R.layout.layout_oppo_native_inter;
    }

    @Override
    public void bindView(View layoutView, NativeInterstitialData data) {
        mLayoutView = layoutView;
        tvClose = mLayoutView.findViewById(com.fenvabex.ovlayout.R.id.tv_close);
        // Applies a size that was stored before tvClose existed.
        setCloseBtnSize(mCloseSize);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivAdBg = mLayoutView.findViewById(R.id.iv_ad_bg);
        tvTitle = mLayoutView.findViewById(R.id.tv_native_title);
        tvDes = mLayoutView.findViewById(R.id.tv_native_desc);
        ivIcon = mLayoutView.findViewById(R.id.iv_native_icon);
        videoContainer = mLayoutView.findViewById(R.id.video_container);
        nativeContainer = mLayoutView.findViewById(R.id.native_advance_container);

        // Both counts are in seconds. The delay runs first, and the countdown starts only when
        // the delay finishes.
        long delayShowMillis = data.getDelayShowCount() * 1000L; // 总时长,1000 ms为1s
        long intervalMillis = data.getCountDownCount() * 1000L; // 倒计时时长
        // For example, a delay of 3 and a countdown of 5 give 3000 ms and 5000 ms timers.
        initTimer(delayShowMillis, intervalMillis);
        startCountDown();
    }

    public void refreshData() {
        // Type 1 sets the title, description and, if present, an icon, and hides the background.
        // Type 2 shows the background only when its URL is non-empty. Any other type only logs.
        switch (mData.getDataType()) {
            case 1:
                //纯文字
                tvTitle.setText(mData.getAdTitle());
                tvDes.setText(mData.getAdDes());
                if (!TextUtils.isEmpty(mData.getAdIcon())) {
                    // Picasso loads the image asynchronously, so the icon may appear after
                    // onAdShow has already run.
                    Picasso.get().load(mData.getAdIcon()).into(ivIcon);
                }
                ivAdBg.setVisibility(View.GONE);
                break;
            case 2:
                //图片
                if (!TextUtils.isEmpty(mData.getAdBackground())) {
                    Picasso.get()
                            .load(mData.getAdBackground())
                            .into(ivAdBg);
                    Log.w("native_layout", "load image type ad:" + mData.getAdBackground());
                    ivAdBg.setVisibility(View.VISIBLE);
                }
                break;
            default:
                Log.w("native_layout", "data type error.");
                break;
        }
        // onAdShow runs whatever the data type was, including the error case.
        if (null != onAdLisenter) {
            onAdLisenter.onAdShow(mLayoutView);
        }
    }


    public OPPONatVideoInterAd setCloseBtnSize(int pSize) {
        mCloseSize = pSize;
        // Before the view is bound only the size is kept; bindView applies it.
        if (tvClose == null) return this;
        // The size is converted from dp to pixels, but the 10 margins below are raw pixels. For
        // example, size 30 becomes dip2px(30) pixels square, pinned to the top right.
        int size = ConvertUtils.dip2px(mCloseSize);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = 10; //pix
        params.rightMargin = 10; //pix
        tvClose.setLayoutParams(params);
        return this;
    }

    private void startCountDown() {
        // The button stays hidden for the whole delay and appears only in the delay timer's
        // onFinish.
        tvClose.setVisibility(View.GONE);
        mShowCountDownTimer.start();
    }

    private void initTimer(long delayShowMillis, long intervalMillis) {
        //延时显示时间
        mShowCountDownTimer = new CountDownTimer(delayShowMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Shows the button with the countdown background and no click, then starts the
                // second timer. This chaining is the only place mCountDownTimer starts.
                mAdCountDownListener.onCountDownStart();
                tvClose.setVisibility(View.VISIBLE);
                mCountDownTimer.start();
            }
        };
        //倒计时时间
        mCountDownTimer = new CountDownTimer(intervalMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4999 ms remaining shows 4.
                int tick = (int) (millisUntilFinished / 1000);
                mAdCountDownListener.onTick(tick);
            }

            @Override
            public void onFinish() {
                mAdCountDownListener.onFinish();
            }
        };
    }

    /**
     * Toggles clickability on the close button. The click listener set in bindView dismisses the
     * dialog only while the button is clickable.
     */
    private NativeInterstitialAd.AdCountDownListener mAdCountDownListener = new NativeInterstitialAd.AdCountDownListener() {
        @Override
        public void onCountDownStart() {
            tvClose.setText("");
            tvClose.setClickable(false);
            tvClose.setBackgroundResource(com.fenvabex.ovlayout.R.drawable.fenvabex_native_ad_close_background);
        }

        @Override
        public void onTick(int pTick) {
            tvClose.setText(String.valueOf(pTick));
        }

        @Override
        public void onFinish() {
            tvClose.setText("");
            tvClose.setClickable(true);
            tvClose.setBackgroundResource(com.fenvabex.ovlayout.R.drawable.ad_close);
        }
    };

    public interface AdCountDownListener {
        void onCountDownStart();

        void onTick(int pTick);

        void onFinish();
    }

}
