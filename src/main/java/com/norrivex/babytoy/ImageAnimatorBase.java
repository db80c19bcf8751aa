/*
 * Base for animator listeners that show a drawable in an ImageView when an animation ends; it only
 * stores the toy, the target view, the drawable and a colour index for subclasses to use.
 */
package com.norrivex.babytoy;

import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageAnimatorBase extends AnimatorListenerAdapter {
  public Drawable drawable;
  public ImageView imageView;
  /**
   * Used by subclasses as an index into the current tab's tileColors.
   */
  public int colorIndex;
  final BabyToy toy;

  public ImageAnimatorBase(BabyToy toy, ImageView imageView, Drawable drawable, int colorIndex) {
    this.toy = toy;
    this.drawable = drawable;
    this.imageView = imageView;
    this.colorIndex = colorIndex;
  }
}
