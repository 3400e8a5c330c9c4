package com.heytap.msp.push.callback;

/**
 * STAND-IN for the OPPO push SDK's answer callback.
 */
public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onSetPushTime(int code, String pushTime);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
