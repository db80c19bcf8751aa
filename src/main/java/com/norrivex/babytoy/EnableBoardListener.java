/*
 * Click handler that enables the viewer's current board, sets the button text to the enable label,
 * and closes the viewer with RESULT_OK and no result intent.
 */
package com.norrivex.babytoy;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

final class EnableBoardListener implements View.OnClickListener {
	final BoardViewer viewer;

	EnableBoardListener(BoardViewer viewer) {
		this.viewer = viewer;
	}
	
    public final void onClick(final View button) {
    	final Button actionButton = (Button)button;
    	this.viewer.enableBoard(this.viewer.boardItem);
    	actionButton.setText(R.string.enable);
    	this.viewer.setResult(Activity.RESULT_OK);
    	this.viewer.finish();
    }
}
