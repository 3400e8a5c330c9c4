package com.heytap.msp.mobad.api.listener;

/**
 * STAND-IN for the OPPO ads SDK's init callback (the SDK is served by no registry).
 */
public interface IInitListener {

    void onSuccess();

    void onFailed(String reason);
}
