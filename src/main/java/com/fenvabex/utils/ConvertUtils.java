/*
 * Converts dp to pixels with the display density, rounding to the nearest pixel: 7 dp at density
 * 1.5 is 10.5 + 0.5, giving 11 px.
 */
package com.fenvabex.utils;

import com.fenvabex.modules.ModuleProvider;

public class ConvertUtils {

    // dp 转 px
    public static int dip2px(float dpValue) {
        float scale = ModuleProvider.get().getApplication().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
