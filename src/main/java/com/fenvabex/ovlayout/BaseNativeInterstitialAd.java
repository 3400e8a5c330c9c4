package com.fenvabex.ovlayout;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 全屏无标题的插屏对话框. 创建视图时: 加载 getLayoutRes(), bindView, 然后 refreshData
 * (子类填充视图后调用 onAdLisenter.onAdShow). 对话框关闭时回调 onAdLisenter.onAdClose().
 */
public abstract class BaseNativeInterstitialAd extends DialogFragment {

    protected NativeInterstitialData mData;
    protected OnAdLisenter onAdLisenter;

    public abstract int getLayoutRes();

    public abstract void bindView(View layoutView, NativeInterstitialData data);

    abstract public void refreshData();

    public void data(NativeInterstitialData data) {
        mData = data;
    }

    public void setOnAdLisenter(OnAdLisenter lisenter) {
        onAdLisenter = lisenter;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // 只能通过关闭按钮关闭 (no back key), so the close-button countdown holds
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(getLayoutRes(), container, false);
        bindView(layoutView, mData);
        return layoutView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshData();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onAdLisenter != null) {
            onAdLisenter.onAdClose();
        }
    }
}
