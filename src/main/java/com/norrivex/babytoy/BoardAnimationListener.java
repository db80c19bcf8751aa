/*
 * Listens to a slide-out animation reached through SlideOutClickListener2's toy. When it starts,
 * the toast info and toast show animations are cancelled if still running; when it ends, the toast
 * board is hidden.
 */
package com.norrivex.babytoy;

import android.view.View;
import android.view.animation.Animation;

final class BoardAnimationListener implements Animation.AnimationListener {
	final SlideOutClickListener2 host;
	
	BoardAnimationListener(SlideOutClickListener2 slideOutClickListener) {
		host = slideOutClickListener;
	}

    public final void onAnimationRepeat(final Animation animation) {
    }

    /**
     * Only animations that are mid-run are cancelled; one that never started or has already ended
     * is left alone.
     */
    public final void onAnimationStart(final Animation animation) {
        if (host.toy.toastInfoAnimation.hasStarted() && !host.toy.toastInfoAnimation.hasEnded()) {
            host.toy.toastInfoAnimation.cancel();
        }
        if (host.toy.toastShowAnimation.hasStarted() && !host.toy.toastShowAnimation.hasEnded()) {
            host.toy.toastShowAnimation.cancel();
        }
    }

    public final void onAnimationEnd(final Animation animation) {
        host.toy.toastBoard.setVisibility(View.INVISIBLE);
    }
}
