package com.zaldevia.ml.crop.commonmodule.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.photosolutions.common.StoreManager;

/**
 * Cuts the subject out of a photo to its bounding box, in the background, and hands the cut-out,
 * its mask and the box's place to the listener on the main thread. The task starts as it is
 * constructed.
 *
 * Finding the subject is a plain stand-in for the machine-learning segmentation model that the app
 * would use, since no served package runs one here: a pixel is subject when its colour differs from
 * the photo's top-left pixel by more than TOLERANCE in any channel.
 */
public class MLCropAsyncTask extends AsyncTask<Bitmap, Void, Void> {
    private static final int TOLERANCE = 32;

    private final MLOnCropTaskCompleted listener;
    private final ProgressBar progressBar;
    private Bitmap cutOut = null;
    private Bitmap mask = null;
    private int left = 0;
    private int top = 0;

    /**
     * A null photo crops the store's current original.
     */
    public MLCropAsyncTask(MLOnCropTaskCompleted listener, Activity activity, ProgressBar progressBar, Bitmap photo) {
        this.listener = listener;
        this.progressBar = progressBar;
        execute(photo != null ? photo : StoreManager.getCurrentOriginalBitmap(activity));
    }

    @Override
    protected Void doInBackground(Bitmap... photos) {
        Bitmap photo = photos[0];
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] pixels = new int[width * height];
        photo.getPixels(pixels, 0, width, 0, 0, width, height);
        int background = pixels[0];

        int minX = width, minY = height, maxX = -1, maxY = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSubject(pixels[y * width + x], background)) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0) {
            return null;
        }

        int boxWidth = maxX - minX + 1;
        int boxHeight = maxY - minY + 1;
        int[] cutOutPixels = new int[boxWidth * boxHeight];
        int[] maskPixels = new int[boxWidth * boxHeight];
        for (int y = 0; y < boxHeight; y++) {
            for (int x = 0; x < boxWidth; x++) {
                int pixel = pixels[(minY + y) * width + minX + x];
                if (isSubject(pixel, background)) {
                    cutOutPixels[y * boxWidth + x] = pixel;
                    maskPixels[y * boxWidth + x] = Color.BLACK;
                }
            }
        }
        cutOut = Bitmap.createBitmap(cutOutPixels, boxWidth, boxHeight, Bitmap.Config.ARGB_8888);
        mask = Bitmap.createBitmap(maskPixels, boxWidth, boxHeight, Bitmap.Config.ARGB_8888);
        left = minX;
        top = minY;
        return null;
    }

    private static boolean isSubject(int pixel, int background) {
        return Math.abs(Color.red(pixel) - Color.red(background)) > TOLERANCE
                || Math.abs(Color.green(pixel) - Color.green(background)) > TOLERANCE
                || Math.abs(Color.blue(pixel) - Color.blue(background)) > TOLERANCE;
    }

    @Override
    protected void onPostExecute(Void unused) {
        progressBar.setProgress(100);
        progressBar.setVisibility(View.GONE);
        listener.onTaskCompleted(cutOut, mask, left, top);
    }
}
