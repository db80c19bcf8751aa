/*
 * Wraps the system vibrator behind an on/off switch; while disabled, pattern and cancel calls do
 * nothing.
 */
package com.norrivex.babytoy;

import android.content.Context;
import android.os.Vibrator;

// Helper class for vibrations that can be switched off
final class VibratorHelper {
  private Vibrator vibrator;
  final BabyToy toy;
  private boolean enabled;

  VibratorHelper(BabyToy toy) {
    this.toy = toy;
    this.enabled = true;
    // enabled is always true here, so the vibrator is always fetched.
    if (enabled) {
      vibrator = (Vibrator) toy.getSystemService(Context.VIBRATOR_SERVICE);
    }
  }

  void vibratePattern(long[] patternArray) {
    if (this.enabled) {
      // -1 plays the pattern once without repeating.
      this.vibrator.vibrate(patternArray, -1);
    }
  }

  void cancelVibration() {
    if (this.enabled) {
      this.vibrator.cancel();
    }
  }

  boolean setEnabled(boolean enabled) {
    // Returns the previous setting so a caller can restore it.
    boolean previous = this.enabled;
    this.enabled = enabled;
    return previous;
  }
}
