package com.norrivex.babytoy;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ImageView;

final class ImageBorderAnimator extends ImageAnimatorBase {
  private final DisplayMetrics metrics;

  ImageBorderAnimator(BabyToy toy, ImageView imageView, Drawable drawable, int colorIndex,
      DisplayMetrics dm) {
    super(toy, imageView, drawable, colorIndex);
    this.metrics = dm;
  }

  @Override
  public final void onAnimationEnd(Animator animator) {
    // Below API 16, the tile color comes from toy.currentTab.tileColors[colorIndex] and is drawn
    // as a rounded, black-bordered background.
    if (Build.VERSION.SDK_INT < 16) {
      int color = toy.currentTab.tileColors[colorIndex];
      // Below API 16 draw the tile color as a rounded background with a black border.
      GradientDrawable shapeDrawable = new GradientDrawable();
      shapeDrawable.setColor(color);
      // Sizes scale with scaledDensity. At 2.0, the stroke is 4 px and the corner radius 16 px.
      shapeDrawable.setStroke((int) (2f * metrics.scaledDensity), Color.BLACK);
      shapeDrawable.setCornerRadius(8 * metrics.scaledDensity);

      imageView.setBackgroundDrawable(shapeDrawable);
    }
    // Runs on every API level once the animation ends.
    this.imageView.setImageDrawable(this.drawable);
  }
}
