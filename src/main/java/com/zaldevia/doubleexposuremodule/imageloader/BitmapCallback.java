/*
 * Receives an image item's bitmap, or null when loading fails.
 */
package com.zaldevia.doubleexposuremodule.imageloader;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
