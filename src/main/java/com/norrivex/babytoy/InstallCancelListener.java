/*
 * Runs when the download-complete alert is dismissed by cancelling. It does the same as
 * confirming: marks the viewer's board item INSTALLED, returns it as 'board_obj' with RESULT_OK,
 * and finishes the viewer.
 */
package com.norrivex.babytoy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class InstallCancelListener implements DialogInterface.OnCancelListener {
	final BoardDownloadTask task;
	
	InstallCancelListener(BoardDownloadTask task) {
		this.task = task;
	}

	public final void onCancel(final DialogInterface dialog) {
		task.viewer.boardItem.status = BoardStatus.INSTALLED;
		final Intent i = new Intent();
		i.putExtra("board_obj", task.viewer.boardItem);
		task.viewer.setResult(Activity.RESULT_OK, i);
		task.viewer.finish();
	}
}
