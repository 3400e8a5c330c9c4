package com.heytap.msp.mobad.api.listener;

/**
 * STAND-IN for the OPPO ads SDK's native ad video callbacks (the SDK is served by no registry).
 */
public interface INativeAdvanceMediaListener {

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(int code, String msg);
}
