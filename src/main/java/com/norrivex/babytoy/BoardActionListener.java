/*
 * Forwards every click on the view it is attached to into BoardViewer.downloadBoard, ignoring the
 * clicked view.
 */
package com.norrivex.babytoy;

import android.view.View;

final class BoardActionListener implements
		View.OnClickListener {

	final BoardViewer viewer;
	
	BoardActionListener(BoardViewer viewer) {
		this.viewer = viewer;
	}

    public final void onClick(final View view) {
    	this.viewer.downloadBoard();
    }
}
