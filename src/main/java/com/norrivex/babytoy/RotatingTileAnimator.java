package com.norrivex.babytoy;

import android.view.View;

final class RotatingTileAnimator implements com.facebook.rebound.l {
	final BabyToy2 toy;
	View view;
	float maxRotation;
	
	RotatingTileAnimator(BabyToy2 toy) {
		this.toy = toy;
	}
	
    public final void a(final com.facebook.rebound.h spring) {
        final float sat = (float)com.facebook.rebound.o.a(spring.b(), 1.0, 0.75);
        final float rot = (float)com.facebook.rebound.o.a(spring.b(), 0.0, this.maxRotation*8.0f);
        this.view.setScaleX(sat);
        this.view.setScaleY(sat);
        this.view.setRotation(rot);
    }
    
	public final void a() {
        this.toy.vibrationHelper.cancelVibration();
	}

	public final void b() {
        this.toy.vibrationHelper.cancelVibration();
        this.toy.vibrationHelper.vibrate(this.toy.shortVibratePattern);
	}

	public final void c() {
        this.toy.vibrationHelper.vibrate(this.toy.shortVibratePattern);
	}
}
