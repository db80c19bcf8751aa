package com.norrivex.babytoy;

final class ToyDialogCallback extends com.afollestad.materialdialogs.g {
	final BabyToy2 toy;
	
	ToyDialogCallback(BabyToy2 toy) {
		super();
		this.toy = toy;
	}
	
    @Override
    public final void a(final com.afollestad.materialdialogs.c materialDialog) {
    }
}
