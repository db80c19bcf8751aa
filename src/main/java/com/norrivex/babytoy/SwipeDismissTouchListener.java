package com.norrivex.babytoy;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A {@link View.OnTouchListener} that makes any {@link android.view.View}
 * dismissable by a horizontal swipe. When dismissal of a view is initiated,
 * the view gets animated off the screen, and then "reset". What "reset" means
 * depends on the {@link DismissCallback} provided. To handle resets, you
 * may want to removed the view from the view tree and add another instance.
 * 
 * <p>
 * Example usage:
 * 
 * <pre>
 * SwipeDismissTouchListener touchListener = new SwipeDismissTouchListener(view,
 *     new DismissCallback() {
 *       public void onDismissed(View view) {
 *         // reset view e.g. parent.removeView(view);
 *       }
 *     });
 * view.setOnTouchListener(touchListener);
 * </pre>
 */
public final class SwipeDismissTouchListener implements View.OnTouchListener {

  // Cached ViewConfiguration and system-wide constant values
  private int touchSlop;
  /**
   * Sixteen times the system minimum. If the system value were 50 px/s, a fling would need 800
   * px/s.
   */
  private int minFlingVelocity;
  private int maxFlingVelocity;
  /**
   * Slide-out and collapse both use the platform short animation time.
   */
  long animationDuration;

  View view;
  DismissCallback callback;
  Object token;

  /**
   * Re-read on each touch while below 2, because getWidth() stays 0 until the view is laid out.
   */
  private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

  // Transient properties
  private float downX;
  private float downY;
  private boolean swiping;
  private int swipeOffset;
  private VelocityTracker velocityTracker;
  private float translation;

  /**
   * Constructs a new swipe-to-dismiss touch listener for the given view.
   * 
   * @param view The view to make dismissable.
   * @param callback The callback to trigger when the user has indicated that
   *          she would like to dismiss this view.
   */
  public SwipeDismissTouchListener(View view, DismissCallback callback) {
    ViewConfiguration vc = ViewConfiguration.get(view.getContext());
    this.touchSlop = vc.getScaledTouchSlop();
    this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
    this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    this.animationDuration = view.getContext().getResources()
        .getInteger(android.R.integer.config_shortAnimTime);
    this.view = view;
    this.token = null;
    this.callback = callback;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    // offset due to view dragging
    motionEvent.offsetLocation(this.translation, 0);

    if (viewWidth < 2) {
      viewWidth = this.view.getWidth();
    }

    // All returns are false except during an active swipe. The view must consume ACTION_DOWN
    // itself, for example by being clickable, to receive the rest of the gesture.
    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        this.downX = motionEvent.getRawX();
        this.downY = motionEvent.getRawY();
        // One tracker per gesture. A null tracker means no gesture is in progress, so UP, MOVE and
        // CANCEL are ignored.
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(motionEvent);
        break;
      }

      case MotionEvent.ACTION_UP: {
        if (velocityTracker != null) {
          float deltaX = motionEvent.getRawX() - this.downX;
          velocityTracker.addMovement(motionEvent);
          // Units of 1000 give velocities in pixels per second.
          velocityTracker.computeCurrentVelocity(1000);
          float velocityX = velocityTracker.getXVelocity();
          float absVelocityX = Math.abs(velocityX);
          float absVelocityY = Math.abs(velocityTracker.getYVelocity());
          boolean dismiss = false;
          boolean dismissRight = false;

          // view is swiped by more than half, dismiss
          if (Math.abs(deltaX) > viewWidth / 2 && this.swiping) {
            // A drag past half the width dismisses. With a 600 px view, 301 px is enough.
            dismiss = true;
            dismissRight = deltaX > 0;
          } else
          // swipe motion is fast enough, dismiss
          if (this.minFlingVelocity <= absVelocityX && absVelocityX <= this.maxFlingVelocity
              && absVelocityY < absVelocityX && this.swiping) {
            // dismiss only if flinging in the same direction as dragging
            dismiss = (velocityX < 0) == (deltaX < 0);
            // A fling must lie between the min and max speed, be more horizontal than vertical,
            // and point the same way as the drag.
            dismissRight = velocityTracker.getXVelocity() > 0;
          }

          // A dismissal slides the view one width off-screen and fades it out. Otherwise, a swipe
          // springs back.
          if (dismiss) {
            // dismiss
            this.view.animate().translationX(dismissRight ? viewWidth : -viewWidth).alpha(0)
                .setDuration(this.animationDuration)
                .setListener(new SwipeDismissAnimatorListener(this));
          } else if (this.swiping) {
            // cancel
            this.view.animate().translationX(0).alpha(1).setDuration(this.animationDuration)
                .setListener(null);
          }

          // Resets all gesture state so the next ACTION_DOWN starts clean.
          velocityTracker.recycle();
          velocityTracker = null;
          this.translation = 0;
          downX = 0;
          this.downY = 0;
          this.swiping = false;
        }
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        if (velocityTracker == null) {
          break;
        }

        velocityTracker.addMovement(motionEvent);
        float deltaX = motionEvent.getRawX() - this.downX;
        float deltaY = motionEvent.getRawY() - this.downY;
        // A swipe starts once horizontal travel passes touchSlop and vertical travel is under half
        // of it. With a slop of 16 and dx of 20, dy must be under 10.
        if (Math.abs(deltaX) > this.touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
          this.swiping = true;
          // Subtracting the slop keeps the view from jumping by that distance when the drag
          // starts.
          this.swipeOffset = deltaX > 0 ? this.touchSlop : -this.touchSlop;
          // Stops the parent, for example a scroll container, from taking over the gesture.
          this.view.getParent().requestDisallowInterceptTouchEvent(true);

          // Cancel the view's own touch handling
          MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
          cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (motionEvent.getActionIndex()
              << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
          // Sends ACTION_CANCEL so the view drops any pending press or click.
          this.view.onTouchEvent(cancelEvent);
          cancelEvent.recycle();
        }

        if (this.swiping) {
          translation = deltaX;
          // Alpha is 1 - 2|dx|/width, clamped to 0..1. With a 400 px view, dx = 100 gives 0.5 and
          // dx >= 200 gives 0.
          this.view.setTranslationX(deltaX - this.swipeOffset);
          // change/animate the transparency depending on how much the view is
          // dragged
          this.view.setAlpha(Math.max(0f,
              Math.min(1, 1f - 2f * Math.abs(deltaX) / (float) (this.viewWidth))));
          // Consumes moves while swiping, so the view's own handler doesn't see them.
          return true;
        }
        break;
      }

      case MotionEvent.ACTION_CANCEL: {
        if (velocityTracker == null) {
          break;
        }

        // Springs back, but only when a gesture was being tracked.
        this.view.animate().translationX(0).alpha(1).setDuration(this.animationDuration)
            .setListener(null);
        velocityTracker.recycle();
        velocityTracker = null;
        this.translation = 0;
        downX = 0;
        this.downY = 0;
        this.swiping = false;
        break;
      }
    }

    return false;
  }
}
