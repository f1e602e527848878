/*
 * Reads screen sizes from the context's display metrics, either in raw pixels or converted to dp
 * by dividing by density.
 */
package com.velmevan.chuanshanjia.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸换算
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 1080 px wide at density 3.0 gives 360.0 dp.
        return dm.widthPixels / dm.density;
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float px2dip(Context context, float pxValue) {
        // The result is not rounded: 75 px at density 2.0 gives 37.5.
        return pxValue / context.getResources().getDisplayMetrics().density;
    }
}
