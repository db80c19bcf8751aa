/*
 * Holds what one thumbnail load needs: the URL, the target view, a progress bar that may be null,
 * and the owning loader.
 */
package com.norrivex.babytoy;

import android.widget.ImageView;
import android.widget.ProgressBar;

final class ImageRequest {

    final ImageLoader loader;

    public ImageView imageView;

    public ProgressBar progressBar;

    public String url;

    public ImageRequest(ImageLoader loader, String url, ImageView imageView, ProgressBar progressBar) {
        this.loader = loader;
        this.url = url;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }
}
