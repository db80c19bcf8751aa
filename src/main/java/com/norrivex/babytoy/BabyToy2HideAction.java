/*
 * Hides the toast board when a dismiss callback fires, first clearing the dismissed view's
 * animation if the activity's info or show animation is still mid-run.
 */
package com.norrivex.babytoy;

import android.view.View;

final class BabyToy2HideAction implements DismissCallback {
  final BabyToy2 toy;

  BabyToy2HideAction(BabyToy2 activity) {
    this.toy = activity;
  }

  @Override
  public void onDismissed(View view) {
    // Clear the view's animation while a toast animation is running
    if (toy.toastInfoAnimation.hasStarted() && !toy.toastInfoAnimation.hasEnded()) {
      view.clearAnimation();
    }
    if (toy.toastShowAnimation.hasStarted() && !toy.toastShowAnimation.hasEnded()) {
      view.clearAnimation();
    }
    toy.toastBoard.setVisibility(View.INVISIBLE);
  }
}
