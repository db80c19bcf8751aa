/*
 * Wraps the system vibrator for the toy with an on/off switch. vibrate and cancelVibration do
 * nothing while the switch is off.
 */
package com.norrivex.babytoy;

import android.content.Context;
import android.os.Vibrator;

final class VibrationHelper {
	final BabyToy2 toy;
  private Vibrator vibrator;
  private boolean enabled;
	
	VibrationHelper(BabyToy2 toy) {
		this.toy = toy;
        // enabled starts as true, so the vibrator is always fetched here. Turning vibration off
        // later with replaceEnabled leaves the fetched vibrator in place.
        this.enabled = true;
    	  if (this.enabled) {
    		  this.vibrator = (Vibrator) toy.getSystemService(Context.VIBRATOR_SERVICE);
    	  }
	}
	
	final void vibrate(long[] pattern) {
		if (this.enabled) {
			// A repeat index of -1 plays the pattern once.
			this.vibrator.vibrate(pattern, -1 /* no repeat */);
		}
	}
	
	/**
	 * Returns the previous value so a caller can restore it afterwards.
	 */
	final boolean replaceEnabled(final boolean newVal) {
		final boolean oldVal = this.enabled;
		this.enabled = newVal;
		return oldVal;
	}
	
	final void cancelVibration() {
		if (this.enabled) {
			this.vibrator.cancel();
		}
	}
}
