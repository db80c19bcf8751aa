package com.norrivex.babytoy;

import android.view.View;

// Spring listener that scales and rotates a button
final class ToySpringListener implements com.facebook.rebound.l {
  final BabyToy toy;
  float maxRotation;
  /**
   * Must be set before the first callback, which dereferences it.
   */
  View view;

  ToySpringListener(BabyToy activity) {
    this.toy = activity;
  }

  @Override
  public void a(com.facebook.rebound.h spring) {
    double val = spring.b();
    float scale = (float) com.facebook.rebound.o.a(val, 1D, 0.75D);
    // Rotation range is the touch tilt scaled by 8.
    float rotation = (float) com.facebook.rebound.o.a(val, 0D, maxRotation * 8);

    view.setScaleX(scale);
    view.setScaleY(scale);
    view.setRotation(rotation);
  }

  @Override
  public void b() {
    // The running vibration is cancelled first so patterns do not overlap.
    toy.vibrationHelper.cancelVibration();
    toy.vibrationHelper.vibrate(toy.shortVibratePattern);
  }

  @Override
  public void a() {
    toy.vibrationHelper.cancelVibration();
  }

  @Override
  public void c() {
    toy.vibrationHelper.vibrate(toy.shortVibratePattern);
  }
}
