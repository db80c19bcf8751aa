/*
 * Handles the OK button of the download-complete alert. It sets the viewer's board item to
 * INSTALLED, puts it in a new result intent as 'board_obj', sets RESULT_OK and closes the viewer.
 */
package com.norrivex.babytoy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class InstallConfirmListener implements DialogInterface.OnClickListener {
	final BoardDownloadTask task;
	
	InstallConfirmListener(BoardDownloadTask task) {
		this.task = task;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		task.viewer.boardItem.status = BoardStatus.INSTALLED;
		final Intent i = new Intent();
		i.putExtra("board_obj", task.viewer.boardItem);
		task.viewer.setResult(Activity.RESULT_OK, i);
		task.viewer.finish();
	}
}
