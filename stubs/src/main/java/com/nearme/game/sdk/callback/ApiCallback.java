package com.nearme.game.sdk.callback;

/**
 * STAND-IN for the OPPO game SDK's answer callback (sign-in and pay).
 */
public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
