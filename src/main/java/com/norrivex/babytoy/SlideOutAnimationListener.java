/*
 * Callbacks for a toast board slide-out, reaching the activity through the click listener: at
 * start it cancels any info or show animation still running, at end it hides the board.
 */
package com.norrivex.babytoy;

import android.view.View;
import android.view.animation.Animation;

final class SlideOutAnimationListener implements Animation.AnimationListener {
  final SlideOutClickListener2 owner;

  SlideOutAnimationListener(SlideOutClickListener2 listener) {
    this.owner = listener;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // Cancel running toast board animations first
    if (owner.toy.toastInfoAnimation.hasStarted() && !owner.toy.toastInfoAnimation.hasEnded()) {
      // Cancelling here leaves the slide-out as the only animation running on the board.
      owner.toy.toastInfoAnimation.cancel();
    }
    if (owner.toy.toastShowAnimation.hasStarted() && !owner.toy.toastShowAnimation.hasEnded()) {
      owner.toy.toastShowAnimation.cancel();
    }
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    owner.toy.toastBoard.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
