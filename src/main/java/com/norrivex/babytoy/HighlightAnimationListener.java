/*
 * Tints a fixed set of buttons and shows the toast board for the length of an animation, then
 * removes the tint and hides the board when it ends; repeats change nothing.
 */
package com.norrivex.babytoy;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.animation.Animation;

// Highlights a set of buttons and shows the toast board while the animation runs
final class HighlightAnimationListener implements Animation.AnimationListener {
  final int[] highlightSlots;
  final ColorFilter highlightFilter;
  final BabyToy toy;

  HighlightAnimationListener(BabyToy activity) {
    // Under the touch listeners' row-major numbering, cells 0, 1, 5 and 4 are the top and bottom
    // rows.
    this.highlightSlots = new int[] { 0, 1, 5, 4 };
    // SRC_ATOP paints the fixed color over the opaque pixels of each background.
    this.highlightFilter = new PorterDuffColorFilter(-5234656, PorterDuff.Mode.SRC_ATOP);
    this.toy = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    for (int pos : highlightSlots) {
      // invalidate forces each tinted button to redraw at once.
      toy.buttonViews[pos].getBackground().setColorFilter(highlightFilter);
      toy.buttonViews[pos].invalidate();
    }
    toy.toastBoard.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    for (int pos : highlightSlots) {
      toy.buttonViews[pos].getBackground().setColorFilter(null);
      toy.buttonViews[pos].invalidate();
    }
    toy.toastBoard.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
