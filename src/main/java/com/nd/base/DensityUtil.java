package com.nd.base;

import android.content.res.Resources;

public class DensityUtil {

    /** Converts dp to whole pixels at the screen density, rounded to nearest. */
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
