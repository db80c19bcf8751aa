/*
 * Material dialog button callback bound to the toy. Its positive-button handler is empty, and
 * other buttons keep the library's default behaviour.
 */
package com.norrivex.babytoy;

import com.afollestad.materialdialogs.MaterialDialog;

final class ToyDialogCallback extends MaterialDialog.ButtonCallback {
	final BabyToy2 toy;
	
	ToyDialogCallback(BabyToy2 toy) {
		super();
		this.toy = toy;
	}
	
    @Override
    public final void onPositive(final MaterialDialog materialDialog) {
    }
}
