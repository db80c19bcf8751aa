/*
 * Click handler that disables the viewer's current board, sets the button text to the disable
 * label, and closes the viewer with RESULT_OK and no result intent.
 */
package com.norrivex.babytoy;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

final class DisableBoardListener implements View.OnClickListener {
	final BoardViewer viewer;

	DisableBoardListener(BoardViewer viewer) {
		this.viewer = viewer;
	}
	
    public final void onClick(final View button) {
    	final Button actionButton = (Button)button;
    	this.viewer.disableBoard(this.viewer.boardItem);
    	actionButton.setText(R.string.disable);
    	this.viewer.setResult(Activity.RESULT_OK);
    	this.viewer.finish();
    }
}
