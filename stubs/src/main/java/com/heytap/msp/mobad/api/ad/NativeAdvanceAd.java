package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.NativeAdvanceData;

import java.util.Collections;

/**
 * STAND-IN for the OPPO ads SDK's native ad loader (the SDK is served by no registry). Each load
 * answers on the main thread with one ad built from the placement id.
 */
public class NativeAdvanceAd {

    private final Context mContext;
    private final String mPosId;
    private final INativeAdvanceLoadListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd() {
        AdNet.answer(mHandler, mContext, () -> mListener.onAdSuccess(Collections.singletonList(new NativeAdvanceData(mPosId))),
                (code, msg) -> mListener.onAdFailed(code, msg));
    }

    public void destroyAd() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
