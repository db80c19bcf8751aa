package com.norrivex.babytoy;

import android.view.View;

// Action to hide the toast board when signaled
final class BabyToyHideAction implements DismissCallback {
  final BabyToy toy;

  BabyToyHideAction(BabyToy activity) {
    this.toy = activity;
  }

  @Override
  public void onDismissed(View view) {
    // Clear the view's animation while a toast board animation is running
    if (toy.toastInfoAnimation.hasStarted() && !toy.toastInfoAnimation.hasEnded()) {
      view.clearAnimation();
    }
    if (toy.toastShowAnimation.hasStarted() && !toy.toastShowAnimation.hasEnded()) {
      view.clearAnimation();
    }
    toy.toastBoard.setVisibility(View.INVISIBLE);
  }
}
