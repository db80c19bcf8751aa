/*
 * Spring listener that shrinks and spins one tile view as a Rebound spring moves, and vibrates
 * when the spring activates or changes its end state. view and maxRotation must be set before the
 * spring runs.
 */
package com.norrivex.babytoy;

import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringUtil;

final class RotatingTileAnimator implements SpringListener {
	final BabyToy2 toy;
	View view;
	float maxRotation;
	
	RotatingTileAnimator(BabyToy2 toy) {
		this.toy = toy;
	}
	
    public final void onSpringUpdate(final Spring spring) {
        // Example: at spring value 0.5 the scale is 0.875 and the rotation is 4 times maxRotation.
        // The mapping is linear and unclamped, so spring overshoot pushes both values past their
        // end points.
        final float scale = (float)SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0.0, 1.0, 1.0, 0.75);
        final float rotation = (float)SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0.0, 1.0, 0.0, this.maxRotation*8.0f);
        this.view.setScaleX(scale);
        this.view.setScaleY(scale);
        this.view.setRotation(rotation);
    }
    
	public final void onSpringAtRest(final Spring spring) {
        this.toy.vibrationHelper.cancelVibration();
	}

	public final void onSpringActivate(final Spring spring) {
        // Any running vibration is cancelled first, so the short pattern does not overlap an
        // earlier one.
        this.toy.vibrationHelper.cancelVibration();
        this.toy.vibrationHelper.vibrate(this.toy.shortVibratePattern);
	}

	public final void onSpringEndStateChange(final Spring spring) {
        this.toy.vibrationHelper.vibrate(this.toy.shortVibratePattern);
	}
}
