/*
 * Shows the toy's toast board while the animation it listens to runs and hides it when the
 * animation ends. Repeats change nothing.
 */
package com.norrivex.babytoy;

import android.view.View;
import android.view.animation.Animation;

final class ViewVisibilityListener implements Animation.AnimationListener {
	final BabyToy2 toy;
	
	ViewVisibilityListener(BabyToy2 activity) {
        super();
        this.toy = activity;
	}

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
        this.toy.toastBoard.setVisibility(View.VISIBLE);
    }

    public final void onAnimationEnd(final Animation animation) {
        this.toy.toastBoard.setVisibility(View.INVISIBLE);
    }
}
