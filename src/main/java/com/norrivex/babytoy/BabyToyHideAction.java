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
    if (toy.toastBoardInfoAnimation.hasStarted() && !toy.toastBoardInfoAnimation.hasEnded()) {
      view.clearAnimation();
    }
    if (toy.toastBoardAnimation.hasStarted() && !toy.toastBoardAnimation.hasEnded()) {
      view.clearAnimation();
    }
    toy.toastBoard.setVisibility(View.INVISIBLE);
  }
}
