/*
 * Starts a slide-out animation on the activity's toast board when the clicked view fires.
 */
package com.norrivex.babytoy;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class SlideOutClickListener2 implements View.OnClickListener {
  final BabyToy2 toy;

  SlideOutClickListener2(BabyToy2 activity) {
    this.toy = activity;
  }

  // Slide the toast board out on click
  @Override
  public void onClick(View v) {
    Animation slideOutAnim = AnimationUtils.loadAnimation(toy.getApplicationContext(), R.anim.slideout15pc);
    // The listener is attached before startAnimation so its start callback is not missed.
    slideOutAnim.setAnimationListener(new BoardAnimationListener(this));
    toy.toastBoard.startAnimation(slideOutAnim);
  }
}
