package com.fenvabex.libpromo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.JacksonUtils;
import com.fenvabex.utils.LogUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * An interstitial for the studio's own games: each load takes the next game of the backend's
 * promote list; a click opens its store page.
 */
public class PromoteInterstitialAd {

    private static final String PROMOTE_LIST_PATH = "/promote/list";
    // 推广列表中下一个要展示的游戏
    private static int sNextIndex = 0;

    private final Activity mActivity;
    private IPromoteAdListener mListener;
    private boolean mClickClose;
    private PromoteGame mGame;
    private boolean mLoading;

    public PromoteInterstitialAd(Activity activity) {
        mActivity = activity;
    }

    public void setPromoteAdListener(IPromoteAdListener listener) {
        mListener = listener;
    }

    // 点击后是否关闭
    public void setClickClose(boolean clickClose) {
        mClickClose = clickClose;
    }

    public boolean isLoaded() {
        return mGame != null;
    }

    public void loadAd() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        HttpUtils.get(PROMOTE_LIST_PATH, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                mLoading = false;
                try {
                    PromoteGame[] games = JacksonUtils.stringAsBean(body, PromoteGame[].class);
                    if (games.length > 0) {
                        mGame = games[sNextIndex++ % games.length];
                        if (PromoteSDK.isDebugModule()) {
                            LogUtils.D("promote ad loaded: " + mGame.title);
                        }
                    }
                } catch (IOException e) {
                    LogUtils.W("promote list can't be read: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                mLoading = false;
                LogUtils.W("promote list not fetched: " + error);
            }
        });
    }

    public void show() {
        if (mGame == null) {
            return;
        }
        final PromoteGame game = mGame;
        // 展示后重新加载下一个推广游戏
        mGame = null;
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(mActivity);
        int size = ConvertUtils.dip2px(240);
        layout.addView(image, new LinearLayout.LayoutParams(size, size));
        Picasso.get().load(HttpUtils.url(game.image)).into(image);
        TextView title = new TextView(mActivity);
        title.setText(game.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        layout.addView(title);
        TextView close = new TextView(mActivity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(0, ConvertUtils.dip2px(24), 0, 0);
        layout.addView(close);

        View.OnClickListener openStore = v -> {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.storeUrl)));
            } catch (ActivityNotFoundException e) {
                LogUtils.W("no store for " + game.storeUrl);
            }
            if (mListener != null) {
                mListener.onClick();
            }
            if (mClickClose) {
                dialog.dismiss();
            }
        };
        image.setOnClickListener(openStore);
        title.setOnClickListener(openStore);
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (mListener != null) {
                mListener.onClose();
            }
            loadAd();
        });
        dialog.setContentView(layout);
        dialog.show();
        if (mListener != null) {
            mListener.onShown();
        }
    }

    /**
     * One game of the backend's promote list.
     */
    public static class PromoteGame {
        public String packageName;
        public String title;
        public String image;
        public String storeUrl;
    }
}
