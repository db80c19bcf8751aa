/*
 * Base animator listener holding the activity, a target ImageView, the drawable to put on it and
 * an index, for subclasses that act on animation events.
 */
package com.norrivex.babytoy;

import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

// Basic animation listener
class TileAnimatorListener extends AnimatorListenerAdapter {
  public ImageView view;
  public Drawable drawable;
  /**
   * Stored from resourceId; the subclass indexes currentTab.tileColors with it.
   */
  public int index;
  /**
   * Activity whose current tab subclasses read.
   */
  final BabyToy2 toy;

  public TileAnimatorListener(BabyToy2 activity, ImageView imageView, Drawable pendingDrawable, int resourceId) {
    this.toy = activity;
    this.drawable = pendingDrawable;
    this.view = imageView;
    this.index = resourceId;
  }
}
