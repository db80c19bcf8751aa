/*
 * Drives one button's press animation from a rebound spring, and pulses the vibrator as the spring
 * starts, changes target and settles.
 */
package com.norrivex.babytoy;

import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringUtil;

// Spring listener that scales and rotates a button
final class ToySpringListener implements SpringListener {
  final BabyToy toy;
  float maxRotation;
  View view;

  ToySpringListener(BabyToy activity) {
    this.toy = activity;
  }

  @Override
  public void onSpringUpdate(Spring spring) {
    double val = spring.getCurrentValue();
    // Spring value 0 gives scale 1 and no rotation, 1 gives scale 0.75 and maxRotation × 8
    // degrees; e.g. maxRotation -0.2 at value 0.5 gives scale 0.875 and -0.8 degrees.
    float scale = (float) SpringUtil.mapValueFromRangeToRange(val, 0D, 1D, 1D, 0.75D);
    float rotation = (float) SpringUtil.mapValueFromRangeToRange(val, 0D, 1D, 0D, maxRotation * 8);

    view.setScaleX(scale);
    view.setScaleY(scale);
    view.setRotation(rotation);
  }

  @Override
  public void onSpringActivate(Spring spring) {
    // Any running pattern is cancelled first so the new one starts fresh.
    toy.vibrationHelper.cancelVibration();
    toy.vibrationHelper.vibrate(toy.shortVibratePattern);
  }

  @Override
  public void onSpringAtRest(Spring spring) {
    // Vibration stops once the spring settles.
    toy.vibrationHelper.cancelVibration();
  }

  @Override
  public void onSpringEndStateChange(Spring spring) {
    toy.vibrationHelper.vibrate(toy.shortVibratePattern);
  }
}
