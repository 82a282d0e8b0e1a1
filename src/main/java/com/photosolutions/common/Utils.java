package com.photosolutions.common;

import android.content.res.Resources;

public class Utils {
    public static boolean isChanged = false;

    /**
     * Uses the system display density, so it needs no Context and works in static initializers.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
