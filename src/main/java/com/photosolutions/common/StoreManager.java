package com.photosolutions.common;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The photo store that the editor and its modules share in memory. Each get returns the very
 * instance that was last set.
 */
public class StoreManager {
    private static Bitmap currentOriginalBitmap;
    private static Bitmap currentBitmap;
    private static Bitmap currentEffectedBitmap;

    public static Bitmap getCurrentOriginalBitmap(Context context) {
        return currentOriginalBitmap;
    }

    public static void setCurrentOriginalBitmap(Context context, Bitmap bitmap) {
        currentOriginalBitmap = bitmap;
    }

    public static Bitmap getCurrentBitmap(Context context) {
        return currentBitmap;
    }

    public static void setCurrentBitmap(Context context, Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public static void setCurrentEffecdedBitmap(Context context, Bitmap bitmap) {
        currentEffectedBitmap = bitmap;
    }
}
