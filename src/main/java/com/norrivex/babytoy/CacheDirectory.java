/*
 * Picks and creates the directories the app stores files in. The constructor chooses a cache
 * directory, preferring the external cache when storage is mounted and falling back to the
 * internal cache. getCacheFile maps a URL to a file in that directory, and clearCache empties it.
 * The static getStorageDir separately resolves a writable external files directory for installed
 * boards and returns null when none is usable.
 */
package com.norrivex.babytoy;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

public final class CacheDirectory {
    private File directory;

    /**
     * Initialize cache directory Cache files are created on external storage if
     * mounted, otherwise cache files are created on application private storage
     *
     * @param context
     *            Application context
     */
    public CacheDirectory(Context context) {

        // Looked up by reflection so the code still runs where Context lacks getExternalCacheDir;
        // in that case the internal cache is used.
        Method getExternal = null;
        try {
            getExternal = Context.class.getMethod("getExternalCacheDir");
        } catch (NoSuchMethodException e1) {

            Log.e("com.norrivex.babytoy",
                    "getExternalCacheDir isn't available in this devices api");
        }

        boolean ok = false;
        if (getExternal != null) {
            // "mounted" is the value of Environment.MEDIA_MOUNTED.
            if (Environment.getExternalStorageState().equals("mounted")) {
                try {
                    directory = (File) getExternal.invoke(context);
                    // The call can return null, and a null result also selects the internal-cache
                    // fallback below.
                    ok = directory != null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!ok) {
            directory = context.getCacheDir();
        }
        // Created on demand so callers can write files into it directly.
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    /**
     * Returns the external files directory of type null, or a Babytoy folder on external storage
     * where that method is unavailable, creating the folder with mkdir if it is absent. Returns
     * null and logs when the location is null, cannot be created, is not a directory or is not
     * writable, or when the reflective call throws.
     */
    public static File getStorageDir(Context context) {
        Method getExternal = null;
        File file;
        try {
            getExternal = Context.class.getMethod("getExternalFilesDir", String.class);
        } catch (NoSuchMethodException e1) {
            Log.e("com.norrivex.babytoy", "getExternalFilesDir isn't available in this devices api");
        }

        try {
            if (getExternal != null) {
                // The cast to Object passes null as a single argument rather than as a null
                // varargs array.
                file = (File) getExternal.invoke(context, (Object) null);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "Babytoy");
            }

            if (file == null) {
                // External storage is not available
                Log.e("com.norrivex.babytoy", "Cannot access media file os Storage");
            } else if (!file.exists() && !file.mkdir()) {
                Log.e("com.norrivex.babytoy", "Cannot access media file os Storage");
                file = null;
            } else if (!file.isDirectory() || !file.canWrite()) {
                Log.e("com.norrivex.babytoy", "Cannot access media file os Storage");
                file = null;
            }
        } catch (SecurityException ex) {
            Log.e("com.norrivex.babytoy", "Cannot access media file os Storage", ex);
            file = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            file = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            file = null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    public final File getCacheFile(String url) {
        // URLEncoder turns the whole URL into one flat name; for example, slashes become %2F and
        // colons become %3A. Each URL therefore maps to a file directly inside the directory.
        String filename = URLEncoder.encode(url);
        File f = new File(directory, filename);
        return f;
    }

    public final void clearCache() {
        // listFiles returns null when the directory is missing or unreadable. Only direct entries
        // are deleted.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }

    public final File getDirectory() {
        return directory;
    }
}
