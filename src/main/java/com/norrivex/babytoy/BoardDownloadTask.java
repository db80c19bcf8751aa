/*
 * Downloads one board archive in the background behind a cancelable progress dialog, unpacks it
 * into the storage directory, and reports the outcome in an alert. The archive file name comes as
 * the first execute argument. The archive is written to a '.part' file, renamed to the target
 * name, extracted by ZipExtractor and then deleted. Cancelling the progress dialog cancels the
 * task, which ends the viewer with RESULT_CANCELED. Confirming or cancelling the success alert
 * passes control to the install listeners.
 */
package com.norrivex.babytoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Task to download selected board from server and unpack the result
final class BoardDownloadTask extends AsyncTask {
	final BoardViewer viewer;
    private ProgressDialog progressDialog;
    private File targetFile;

	
	BoardDownloadTask(BoardViewer viewer) {
		this.viewer = viewer;
	}
	
    /**
     * Copies input to output in 1024-byte chunks until end of stream. Returns true only if the end
     * was reached, and false if the task was cancelled between chunks or any exception was thrown.
     */
    private boolean copyStream(final InputStream input, final OutputStream output) {
        boolean res = false;
        try {
            final byte[] buffer = new byte[1024];
            while (true) {
                final int bytesRead = input.read(buffer, 0, buffer.length);
                if (bytesRead == -1) {
                    break;
                }
                // Write data to output file.
                output.write(buffer, 0, bytesRead);
                // Cancellation is checked after each written chunk, so a cancel stops the copy at
                // most one chunk later.
                if (this.isCancelled()) {
                    return false;
                }
            }
            res = true;
        }
        catch (Exception e) {
            // SKIP
        }
        return res;
    }

    /**
     * Runs on the UI thread before doInBackground. It marks the viewer as loading and shows an
     * indeterminate dialog whose cancel action cancels this task.
     */
    protected final void onPreExecute() {
    	this.viewer.loading = true;
        (this.progressDialog = new ProgressDialog(this.viewer)).setTitle(R.string.please_wait);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setMessage(this.viewer.getString(R.string.retrieving_data));
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new DownloadCancelListener(this));
        this.progressDialog.show();
    }
    
    /**
     * The varargs array is cast to String[], and only its first element, the archive file name, is
     * used.
     */
    protected final Object doInBackground(final Object... files) {
        return this.downloadBoard((String[])files);
    }

    /**
     * Called instead of onPostExecute after a cancel, so no alert is shown and the viewer closes
     * with RESULT_CANCELED.
     */
    protected final void onCancelled(final Object o) {
        this.viewer.loading = false;
        this.progressDialog.dismiss();
        this.progressDialog = null;
        this.viewer.setResult(Activity.RESULT_CANCELED);
        this.viewer.finish();
    }

    /**
     * The only publishProgress call comes after the download, so any update switches the dialog to
     * the unpacking text. The value passed is not read.
     */
    protected final void onProgressUpdate(final Object... progress) {
        this.progressDialog.setTitle(R.string.unpacking);
        this.progressDialog.setMessage(this.viewer.getString(R.string.unpacking_data));
    }

    protected final void onPostExecute(final Object o) {
        // Unboxes the result of downloadBoard: true only when both the download and the extraction
        // succeeded.
        final boolean success = (Boolean)o;
        this.viewer.loading = false;
        this.progressDialog.dismiss();
        this.progressDialog = null;
        final AlertDialog.Builder msg = new AlertDialog.Builder(this.viewer);
        if (success) {
            msg.setIcon(android.R.drawable.ic_dialog_info);
            msg.setTitle(R.string.get_board);
            msg.setMessage(R.string.download_completed);
            msg.setPositiveButton(android.R.string.ok,
            		new InstallConfirmListener(this));
            msg.setOnCancelListener(new InstallCancelListener(this));
        }
        else {
            msg.setIcon(android.R.drawable.ic_dialog_alert);
            msg.setTitle(R.string.get_board);
            msg.setMessage(R.string.download_board_error);
            msg.setPositiveButton(android.R.string.ok, null);
        }
        msg.show();
    }

    private Boolean downloadBoard(final String... fileName) {
        boolean check = false;
        // Builds the address by plain concatenation of server URL, board dirname, '/' and file
        // name. No separator is added between the server URL and the dirname.
        final String addr = AppPrefs.getServerUrl() + this.viewer.boardItem.dirname + "/" + fileName[0];
        try {
            final File path = CacheDirectory.getStorageDir(this.viewer.getApplicationContext());
            this.targetFile = new File(path, fileName[0]);
            final URL url = new URL(addr);
            final HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
            httpConnection.setConnectTimeout(30000);
            httpConnection.setReadTimeout(30000);
            httpConnection.setInstanceFollowRedirects(true);
            // HttpURLConnection connects only when getInputStream is called, so returning here
            // avoids any network traffic.
            if (this.isCancelled()) {
                return false;
            }
            // Data goes to '<target>.part' first, so an incomplete download is never left under
            // the final name.
            final File zipFile = new File(this.targetFile.getAbsolutePath() + ".part");
            final InputStream fileReader = httpConnection.getInputStream();
            FileOutputStream fos;
            if (this.isCancelled()) {
                httpConnection.disconnect();
                fos = null;
                check = false;
            }
            else {
                fos = new FileOutputStream(zipFile);
                final boolean gotFile = this.copyStream(fileReader, fos);
                httpConnection.disconnect();
                check = gotFile;
            }
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            fileReader.close();
            // Removes any earlier file at the target name before the rename moves the finished
            // download there.
            this.targetFile.delete();
            if (check) {
                check = zipFile.renameTo(this.targetFile);
                if (check) {
                    this.publishProgress(new Integer[]{50});
                    // The archive is extracted into the storage directory, passed as a path with a
                    // trailing slash.
                    final ZipExtractor zipExtractor = new ZipExtractor(this.targetFile.getAbsolutePath(), path.getAbsolutePath() + "/");
                    check = zipExtractor.extract();
                }
                // The archive itself is deleted whether or not extraction succeeded; only the
                // extracted files stay.
                this.targetFile.delete();
            }
            else {
                zipFile.delete();
            }
        }
        catch (Exception e) {
            // Any exception, such as a network, URL or file error, is logged and reported as a
            // failed download.
            Log.e("BabyToy", "exception", e);
            check = false;
        }
        return check;
    }
}
