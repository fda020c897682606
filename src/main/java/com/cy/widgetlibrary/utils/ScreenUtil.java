package com.cy.widgetlibrary.utils;

import android.content.res.Resources;

public class ScreenUtil {

    /** Converts dp to whole pixels at the screen density, rounded to nearest. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Screen height in pixels. */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
