/*
 * When the progress dialog is cancelled, cancels the board download task and allows its running
 * worker thread to be interrupted.
 */
package com.norrivex.babytoy;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final BoardDownloadTask task;
	
	DownloadCancelListener(BoardDownloadTask task) {
		this.task = task;
	}
	
    public final void onCancel(final DialogInterface dialog) {
        this.task.cancel(true);
    }
}
