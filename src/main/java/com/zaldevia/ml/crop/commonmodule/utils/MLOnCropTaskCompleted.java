package com.zaldevia.ml.crop.commonmodule.utils;

import android.graphics.Bitmap;

/**
 * Receives the subject cut out to its bounding box, its mask of the same size and the box's place
 * in the photo; all null and 0 when no subject was found.
 */
public interface MLOnCropTaskCompleted {
    void onTaskCompleted(Bitmap cutOut, Bitmap mask, int left, int top);
}
