/*
 * Cancels the board index download task when its progress dialog is cancelled, allowing its worker
 * thread to be interrupted.
 */
package com.norrivex.babytoy;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnCancelListener {

    final BoardIndexDownloader task;

    CancelDownloadListener(BoardIndexDownloader downloader) {
        task = downloader;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
