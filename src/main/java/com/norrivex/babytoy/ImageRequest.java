package com.norrivex.babytoy;

import android.widget.ImageView;
import android.widget.ProgressBar;

final class ImageRequest {

    final ImageLoader loader;

    public ImageView imageView;

    public ProgressBar progressBar;

    public String url;

    public ImageRequest(ImageLoader loader, String u, ImageView iv, ProgressBar pb) {
        this.loader = loader;
        this.url = u;
        this.imageView = iv;
        this.progressBar = pb;
    }
}
