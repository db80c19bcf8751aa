/*
 * Re-enters immersive mode through the toy whenever the system UI reports the fullscreen flag
 * cleared, such as when the system bars reappear.
 */
package com.norrivex.babytoy;

import android.view.View;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
  final BabyToy toy;

  SystemUiVisibilityListener(BabyToy toy) {
    this.toy = toy;
  }

  @Override
  public final void onSystemUiVisibilityChange(int visibility) {
    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
      this.toy.enableImmersiveMode();
    }
  }
}
