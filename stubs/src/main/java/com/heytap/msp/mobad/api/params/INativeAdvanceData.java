package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.List;

/**
 * STAND-IN for the OPPO ads SDK's native ad (the SDK is served by no registry).
 */
public interface INativeAdvanceData {

    String getTitle();

    String getDesc();

    List<INativeAdFile> getIconFiles();

    List<INativeAdFile> getImgFiles();

    String getClickBnText();

    boolean isAdValid();

    int getCreativeType();

    void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews);

    void setInteractListener(INativeAdvanceInteractListener listener);

    void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener);
}
