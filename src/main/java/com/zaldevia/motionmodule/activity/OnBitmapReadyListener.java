/*
 * Callback type that carries a finished effect bitmap and its elapsed time.
 */
package com.zaldevia.motionmodule.activity;

import android.graphics.Bitmap;

interface OnBitmapReadyListener {

    void onBitmapReady(Bitmap effectedPhoto, double elapsedTime);
}
