package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the OPPO ads SDK's native ad container (the SDK is served by no registry). A tap
 * (ACTION_UP) inside one of the bound click views is reported to the ad's interact listener; the
 * event still goes on as usual, so the views keep their own click listeners.
 */
public class NativeAdvanceContainer extends FrameLayout {

    private NativeAdvanceData mAdData;
    private List<View> mClickViews = Collections.emptyList();
    private final int[] mLocation = new int[2];

    public NativeAdvanceContainer(Context context) {
        super(context);
    }

    public NativeAdvanceContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void bind(NativeAdvanceData adData, List<View> clickViews) {
        mAdData = adData;
        mClickViews = clickViews;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mAdData != null
                && mAdData.mInteractListener != null) {
            for (View v : mClickViews) {
                if (isInside(v, ev.getRawX(), ev.getRawY())) {
                    mAdData.mInteractListener.onClick();
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isInside(View v, float x, float y) {
        v.getLocationOnScreen(mLocation);
        return v.isShown() && x >= mLocation[0] && x < mLocation[0] + v.getWidth()
                && y >= mLocation[1] && y < mLocation[1] + v.getHeight();
    }
}
