/*
 * Runs after the slide-out animation of a dismissed view and starts a second animation that
 * shrinks the view's height, handing the end of that animation to SwipeCollapseListener.
 */
package com.norrivex.babytoy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class SwipeDismissAnimatorListener extends AnimatorListenerAdapter {
  final SwipeDismissTouchListener owner;

  SwipeDismissAnimatorListener(SwipeDismissTouchListener owner) {
    this.owner = owner;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    // Run a follow-up animation, then notify the callback and reset the view
    final ViewGroup.LayoutParams lp = owner.view.getLayoutParams();
    // The height is read here, before shrinking, so the collapse listener can restore it; e.g. a
    // view 120 high animates from 120 down to 1 over the owner's animation duration.
    final int originalHeight = owner.view.getHeight();
    ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(
        owner.animationDuration);
    animator.addListener(new SwipeCollapseListener(owner, lp, originalHeight));
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        lp.height = (Integer) valueAnimator.getAnimatedValue();
        owner.view.setLayoutParams(lp);
      }
    });
    animator.start();
  }
}
