/*
 * displayImage binds a URL to an ImageView and shows a memory-cached bitmap at once. Otherwise it
 * queues an ImageLoadRunnable on a five-thread pool and meanwhile shows a stub or hides the view.
 * The worker calls loadBitmap, which tries the file cache and then downloads into it. Both the
 * worker and the UI step recheck isRequestStale against viewUrls, so a load is drawn only while it
 * is still the latest URL bound to that view.
 */
package com.norrivex.babytoy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manages loading of thumbnails.
 * <p/>
 * Thumbnails are downloaded from web server and/or read from cache in parallel.
 * ListView performance is not affected by download/load operations.
 * <p/>
 * Thumbnails are also kept in memory cache for faster access.
 *
 * @see BitmapCache
 */
public final class ImageLoader {

    CacheDirectory fileCache;

    /**
     * Holds the latest URL for each view. Weak keys let discarded views be collected, and the map
     * is synchronized because worker threads read it.
     */
    private Map<ImageView, String> viewUrls = Collections
            .synchronizedMap(new WeakHashMap<>());

    BitmapCache memoryCache = new BitmapCache();

    ExecutorService executor;

    final int stubResId = R.drawable.stub;

    public ImageLoader(Context context) {
        fileCache = new CacheDirectory(context);
        // At most five loads run at once; further requests wait in the pool's queue.
        executor = Executors.newFixedThreadPool(5);
    }

    public final void displayImage(String url, ImageView image, ProgressBar progress) {
        // Recorded before the cache lookup, so any load still running for a previous URL on this
        // view becomes stale.
        viewUrls.put(image, url);
        Bitmap bitmap = memoryCache.getBitmap(url);
        if (bitmap != null) {
            image.setVisibility(View.VISIBLE);
            image.setImageBitmap(bitmap);
        } else {
            ImageRequest request = new ImageRequest(this, url, image, progress);
            executor.submit(new ImageLoadRunnable(this, request));
            // With a progress bar the view is hidden until the load finishes; without one the stub
            // placeholder is shown.
            if (progress != null) {
                image.setVisibility(View.INVISIBLE);
            } else {
                image.setImageResource(stubResId);
            }
        }
    }

    /**
     * Download or load bitmap in background thread
     */
    Bitmap loadBitmap(String url) {
        // A cache file that decodes successfully skips the network. Otherwise the response body is
        // written over the cache file and decoded again. Any exception returns null, which the
        // display step turns into the stub.
        File f = fileCache.getCacheFile(url);
        Bitmap bitmap = decodeFile(f);

        if (bitmap != null) {
            return bitmap;
        }
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl
                    .openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // try-with-resources closes both streams before the finally block disconnects.
            try (InputStream input = conn.getInputStream();
                    OutputStream os = new FileOutputStream(f)) {
                AppPrefs.copyStream(input, os);
            } finally {
                conn.disconnect();
            }
            bitmap = decodeFile(f);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes bitmap file. No optional image scaling or error handling is done
     */
    private static Bitmap decodeFile(File f) {
        // BitmapFactory returns null for data it cannot decode, and a missing file raises an
        // IOException here, so both cases yield null.
        try (FileInputStream input = new FileInputStream(f)) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A request is stale when its view now maps to another URL or to none. For example, if a view
     * is bound to A and then to B, the request for A is stale.
     */
    final boolean isRequestStale(ImageRequest request) {
        final String key = viewUrls.get(request.imageView);
        if (key == null || !key.equals(request.url)) {
            return true;
        }
        return false;
    }
}
