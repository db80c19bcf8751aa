/*
 * Runs on the UI thread to show the result of one thumbnail load in its ImageView. It does nothing
 * if the view has since been bound to another URL.
 */
package com.norrivex.babytoy;

import android.graphics.Bitmap;
import android.view.View;

final class BitmapDisplayRunnable implements Runnable {

    final ImageLoader loader;

    Bitmap bitmap;

    ImageRequest request;

    public BitmapDisplayRunnable(ImageLoader loader, Bitmap image, ImageRequest request) {
        this.loader = loader;
        bitmap = image;
        this.request = request;
    }

    @Override
    public final void run() {
        // The list row may have been recycled for another URL while the bitmap loaded, and drawing
        // it now would show the wrong thumbnail.
        if (loader.isRequestStale(request)) {
            return;
        }
        if (request.progressBar != null) {
            request.progressBar.setVisibility(View.INVISIBLE);
        }
        // A null bitmap means the load failed, so the stub drawable takes its place.
        if (bitmap != null) {
            request.imageView.setVisibility(View.VISIBLE);
            request.imageView.setImageBitmap(bitmap);
        } else {
            request.imageView.setVisibility(View.VISIBLE);
            request.imageView.setImageResource(R.drawable.stub);
        }
    }
}
