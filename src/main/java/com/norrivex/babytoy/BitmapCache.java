package com.norrivex.babytoy;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Caches bitmaps by key through SoftReferences so that the system can GC them
 * if needed.
 */
public final class BitmapCache {
  /**
   * Maps keys to SoftReferences of Bitmaps.
   */
  private HashMap bitmaps = new HashMap();

  /**
   * Returns null for an unknown key and also for a key whose bitmap has already been collected.
   * Callers must decode again and re-put it.
   */
  public final Bitmap getBitmap(String key) {
    boolean cached = bitmaps.containsKey(key);
    if (!cached) {
      return null;
    } else {
      SoftReference ref = (SoftReference) bitmaps.get(key);
      return (Bitmap) ref.get();
    }
  }

  public final void putBitmap(String key, Bitmap value) {
    bitmaps.put(key, new SoftReference(value));
  }

  public final void clear() {
    this.bitmaps.clear();
  }
}
