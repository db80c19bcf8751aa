/*
 * Puts the activity back into immersive mode whenever the system bars reappear.
 */
package com.norrivex.babytoy;

import android.view.View;

final class SystemUiVisibilityListener2 implements View.OnSystemUiVisibilityChangeListener {
  final BabyToy2 toy;

  SystemUiVisibilityListener2(BabyToy2 activity) {
    this.toy = activity;
  }

  @Override
  public void onSystemUiVisibilityChange(int visibility) {
    // A cleared FULLSCREEN bit means the status bar is showing again.
    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
      toy.enableImmersiveMode();
    }
  }
}
