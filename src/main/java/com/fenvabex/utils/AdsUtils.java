package com.fenvabex.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvabex.AppActivity;
import com.fenvabex.modules.ModuleProvider;

public class AdsUtils {

    /**
     * The ad layer of the game's activity, drawn over the game's view.
     */
    public static FrameLayout getSDKViewFrame() {
        return ((AppActivity) ModuleProvider.get().getActivity()).getSDKViewFrame();
    }

    public static ViewGroup getActivityRootViewGroup(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * The location is "x,y,align": an align of "-1" puts the view at the top, anything else at
     * the bottom.
     */
    public static void changeBannerTopOrBottomAlign(String location, View view) {
        String[] array = location.split(",");
        boolean isTop = array.length >= 3 && "-1".equals(array[2]);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = (isTop ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(params);
    }
}
