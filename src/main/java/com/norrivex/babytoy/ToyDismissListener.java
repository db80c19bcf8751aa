/*
 * When the dialog is dismissed, clears pending touches, hides the app from the launcher, and
 * finishes the toy activity, in that order.
 */
package com.norrivex.babytoy;

import android.content.DialogInterface;

final class ToyDismissListener implements DialogInterface.OnDismissListener {
	final BabyToy2 toy;
	
	ToyDismissListener(BabyToy2 toy) {
		this.toy = toy;
	}

	public final void onDismiss(final DialogInterface dialogInterface) {
		this.toy.pendingTouchesClear();
        this.toy.hideFromLauncher();
        this.toy.finish();
	}
}
