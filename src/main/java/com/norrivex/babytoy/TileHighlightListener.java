/*
 * While the animation it listens to runs, tints the backgrounds of buttons 0, 1, 5 and 4 of the
 * toy and shows the toast board. When the animation ends, it removes the tint and hides the toast
 * board again.
 */
package com.norrivex.babytoy;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

// Tints a fixed set of buttons and shows the toast board while the animation runs
final class TileHighlightListener implements Animation.AnimationListener {

    final BabyToy2 toy;
    /**
     * These are indices into toy.buttonViews, so that array needs at least six entries.
     */
    final int[] highlightIndices = new int[]{0, 1, 5, 4};
    final ColorFilter highlightFilter;
	
    TileHighlightListener(BabyToy2 activity) {
        super();
        this.toy = activity;
        // define highlighted button style
        highlightFilter = new PorterDuffColorFilter(0xffb02020, PorterDuff.Mode.SRC_ATOP);
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
        for (final int i : highlightIndices) {
            toy.buttonViews[i].getBackground().setColorFilter(highlightFilter);
            toy.buttonViews[i].invalidate();
        }
        toy.toastBoard.setVisibility(View.VISIBLE);
    }

    public final void onAnimationEnd(final Animation animation) {
        for (int i = 0; i <highlightIndices.length ; i++) {
            final Drawable background = toy.buttonViews[highlightIndices[i]].getBackground();
            // Setting the filter to null removes the tint, and invalidate forces the button to
            // redraw without it.
            background.setColorFilter(null);
            toy.buttonViews[highlightIndices[i]].invalidate();
        }
        toy.toastBoard.setVisibility(View.INVISIBLE);
    }
}
