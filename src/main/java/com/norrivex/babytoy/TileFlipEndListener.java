/*
 * When a tile animation ends, shows the pending drawable on the tile; before Jelly Bean it first
 * rebuilds the tile's rounded, outlined background in the current tab's color for the stored
 * index.
 */
package com.norrivex.babytoy;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ImageView;

// Sets the pending drawable on the view when the animation ends
final class TileFlipEndListener extends TileAnimatorListener {
  private final DisplayMetrics displayMetrics;

  TileFlipEndListener(BabyToy2 activity, ImageView imageView, Drawable pendingDrawable, int resourceId, DisplayMetrics metrics) {
    super(activity, imageView, pendingDrawable, resourceId);
    this.displayMetrics = metrics;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      // Rebuild the rounded, outlined background in the tile's color
      int color = toy.currentTab.tileColors[this.index];
      GradientDrawable pokeBack = new GradientDrawable();
      pokeBack.setColor(color);
      // Sizes follow scaledDensity: at 2.0 the black stroke is 4 px wide and the corner radius 16
      // px.
      pokeBack.setStroke((int) (2F * displayMetrics.scaledDensity), Color.BLACK);
      pokeBack.setCornerRadius(8F * displayMetrics.scaledDensity);
      this.view.setBackgroundDrawable(pokeBack);
    }
    // Runs on every platform version.
    this.view.setImageDrawable(this.drawable);
  }
}
