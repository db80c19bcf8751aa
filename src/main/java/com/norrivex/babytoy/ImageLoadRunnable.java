/*
 * Worker-thread step of ImageLoader. It loads the bitmap for one request, stores it in the memory
 * cache, and posts a BitmapDisplayRunnable to the UI thread of the activity that owns the
 * ImageView.
 */
package com.norrivex.babytoy;

import android.app.Activity;
import android.graphics.Bitmap;

final class ImageLoadRunnable implements Runnable {

    final ImageLoader loader;

    ImageRequest request;

    ImageLoadRunnable(ImageLoader loader, ImageRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void run() {
        // Staleness is checked before and after the slow load, so a recycled view skips both the
        // work and the display, while the cache is still filled.
        if (loader.isRequestStale(request)) {
            return;
        }
        Bitmap bitmap = loader.loadBitmap(request.url);
        loader.memoryCache.putBitmap(request.url, bitmap);
        if (loader.isRequestStale(request)) {
            return;
        }
        BitmapDisplayRunnable display = new BitmapDisplayRunnable(loader, bitmap, request);
        // runOnUiThread needs the view's context to be an Activity.
        Activity activity = (Activity) request.imageView.getContext();
        activity.runOnUiThread(display);
    }
}
