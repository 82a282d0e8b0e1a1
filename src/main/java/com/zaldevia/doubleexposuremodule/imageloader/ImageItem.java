/*
 * Describes one selectable texture and loads its bitmap from either a web URL or the app's assets.
 * loadBitmap keeps the first loaded bitmap in a field and hands it straight back on later calls.
 * Sources starting with http go through Glide and report later; other sources are decoded from
 * assets before loadBitmap returns. A failed load is not kept, so the next call tries again.
 */
package com.zaldevia.doubleexposuremodule.imageloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.io.InputStream;

public class ImageItem {
    public String source = null;
    private String assetPath = null;
    private Bitmap bitmap;
    public boolean cached = false;

    public ImageItem(String ass, String assRes) {
        source = ass;
        assetPath = assRes;
    }

    /**
     * Returns null for a null path or an asset that cannot be opened; BitmapFactory also yields
     * null for data it cannot decode.
     */
    private Bitmap decodeAsset(Context context, String assetPath) {
        if (assetPath == null) return null;
        AssetManager assets = context.getAssets();
        try (InputStream stream = assets.open(assetPath)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes assetPath anew on each call and leaves alone the cached bitmap used by loadBitmap.
     */
    public Bitmap getBitmap(Context context) {
        return decodeAsset(context, assetPath);
    }

    public  void loadBitmap(final Context context, final BitmapCallback callback) {
            // Nothing is reported when both the cache and source are null, so the callback may
            // never run.
            if (bitmap != null) callback.onBitmapLoaded(bitmap);
        else if (source != null){
                if (source.startsWith("http")) {
                    // Glide reports through onResourceReady, which forwards to onBitmapReady to
                    // store and report the bitmap.
                    Glide.with(context).load(source).asBitmap().into(new SimpleTarget() {
                        public void onBitmapReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> anim) {
                            bitmap = loadedImage;
                            callback.onBitmapLoaded(bitmap);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // Failure reaches the caller as null, and the cache stays empty.
                            callback.onBitmapLoaded(null);
                        }

                        @Override
                        public void onResourceReady(Object resource, GlideAnimation anim) {
                            onBitmapReady((Bitmap) resource, anim);
                        }
                    });
                } else {
                    if (bitmap == null) {
                        bitmap = decodeAsset(context, source);
                    }
                    callback.onBitmapLoaded(bitmap);
                }

        }
    }
}
