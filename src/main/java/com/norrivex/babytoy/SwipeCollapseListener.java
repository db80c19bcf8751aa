/*
 * Finishes a swipe dismissal once the height collapse ends. The owner's callback is told first,
 * then the view gets full opacity, no horizontal offset and its original height back, so it can be
 * shown again.
 */
package com.norrivex.babytoy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

final class SwipeCollapseListener extends AnimatorListenerAdapter {
  final SwipeDismissTouchListener owner;
  private final ViewGroup.LayoutParams layoutParams;
  private final int originalHeight;

  SwipeCollapseListener(SwipeDismissTouchListener owner, ViewGroup.LayoutParams lp, int originalHeight) {
    this.owner = owner;
    this.layoutParams = lp;
    this.originalHeight = originalHeight;
  }

  @Override
  public final void onAnimationEnd(Animator animator) {
    owner.callback.onDismissed(owner.view);
    // Reset view presentation
    owner.view.setAlpha(1);
    owner.view.setTranslationX(0);
    this.layoutParams.height = this.originalHeight;
    owner.view.setLayoutParams(this.layoutParams);
  }
}
