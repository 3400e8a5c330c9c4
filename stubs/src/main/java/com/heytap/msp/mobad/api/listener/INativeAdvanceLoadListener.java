package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

/**
 * STAND-IN for the OPPO ads SDK's native ad load callbacks (the SDK is served by no registry).
 */
public interface INativeAdvanceLoadListener {

    void onAdSuccess(List<INativeAdvanceData> list);

    void onAdFailed(int code, String msg);
}
