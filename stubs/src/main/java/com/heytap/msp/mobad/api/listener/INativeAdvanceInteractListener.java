package com.heytap.msp.mobad.api.listener;

/**
 * STAND-IN for the OPPO ads SDK's native ad exposure/click callbacks (the SDK is served by no registry).
 */
public interface INativeAdvanceInteractListener {

    void onShow();

    void onClick();

    void onError(int code, String msg);
}
