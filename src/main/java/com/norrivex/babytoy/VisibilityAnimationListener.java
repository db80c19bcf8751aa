/*
 * Shows the activity's toast board only while an animation runs: visible when it starts, invisible
 * when it ends; repeats change nothing.
 */
package com.norrivex.babytoy;

import android.view.View;
import android.view.animation.Animation;

// Provide a basic visibility animation listener
final class VisibilityAnimationListener implements Animation.AnimationListener {
  final BabyToy toy;

  VisibilityAnimationListener(BabyToy baby) {
    this.toy = baby;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    toy.toastBoard.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    toy.toastBoard.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
