package com.fenvabex.ovlayout;

import android.view.View;

/**
 * 自绘原生广告视图的回调
 */
public interface OnAdLisenter {

    void onAdClose();

    void onAdClick(View view);

    /**
     * @param view the view the ad data is to be bound to (the ad container)
     */
    void onAdShow(View view);
}
