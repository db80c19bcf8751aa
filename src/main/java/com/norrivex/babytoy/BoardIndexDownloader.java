/*
 * Fetches the board index JSON in the background, keeps it as board_index.json in the cache
 * directory, and turns it into BoardDlItem entries for the DownloadBoards list. onPreExecute
 * resets state, marks the activity busy and shows a cancellable progress dialog only when a
 * refresh is needed. doInBackground scans the installed board directories, then either reuses the
 * cached index or downloads a new one to a .part file and renames it over the index. onPostExecute
 * or onCancelled clears the busy flag and dismisses the dialog, and on success the parsed list
 * replaces the activity's boards.
 */
package com.norrivex.babytoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BoardIndexDownloader extends AsyncTask<String, Integer, Boolean> {

    final DownloadBoards activity;

    /**
     * Null when no refresh was needed, so each dismissal checks for null first.
     */
    private ProgressDialog progressDialog;

    /**
     * Filled by parseBoardIndex on the worker thread and copied into the activity's list in
     * onPostExecute only when the result is true.
     */
    ArrayList<BoardDlItem> boards;

    /**
     * Storage related error occurred while scanning the installed boards
     */
    private boolean storageError;

    /**
     * Set in downloadBoardIndex before either parse path runs; parseBoardIndex reads from it.
     */
    private File indexFile;

    @Override
    protected final Boolean doInBackground(String... params) {
        return downloadBoardIndex(params);
    }

    /**
     * Runs instead of onPostExecute after cancel(), for example from CancelDownloadListener. It
     * shows the list error text when the result is false, and in every case closes the activity
     * with RESULT_CANCELED.
     */
    @Override
    protected final void onCancelled(Boolean result) {
        activity.busy = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (!result) {
            final TextView empty = (TextView) activity.getListView()
                    .getEmptyView();
            empty.setText(R.string.download_list_error);
        }
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    protected final void onPostExecute(Boolean result) {

        activity.busy = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;

        // On failure the activity's current boards are left as they were, and the error appears
        // both in the empty view and in a dialog.
        if (!result) {
            final TextView empty = (TextView) activity.getListView()
                    .getEmptyView();
            empty.setText(R.string.download_list_error);

            // Displays error dialog
            final AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
            dlg.setIcon(android.R.drawable.ic_dialog_alert);
            dlg.setTitle(R.string.get_boards);
            dlg.setMessage(R.string.download_list_error);
            dlg.setPositiveButton(android.R.string.ok, null);
            dlg.show();

        } else {
            // storageError comes from the directory scan and only adds a warning; the parsed list
            // is still shown below.
            if (storageError) {
                // Displays storage error dialog
                final AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                dlg.setIcon(android.R.drawable.ic_dialog_alert);
                dlg.setTitle(R.string.get_boards);
                dlg.setMessage(R.string.error_accessing_storage);
                dlg.setPositiveButton(android.R.string.ok, null);
                dlg.show();
            }

            // The activity's list is updated in place rather than replaced, and then the adapter
            // is told to redraw.
            activity.boards.clear();
            activity.boards.addAll(boards);
            activity.adapter.notifyDataSetChanged();
        }
    }

    BoardIndexDownloader(DownloadBoards parent) {
        activity = parent;
    }

    /**
     * Copies in 1 KB chunks and returns true only when end of stream is reached. A cancellation,
     * checked after each chunk, returns false, and so does any exception; the caller then deletes
     * the partial file.
     */
    private boolean copyStream(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[1024];
            int bytesRead;
            do {
                if ((bytesRead = input.read(buffer, 0, buffer.length)) == -1) {
                    return true;
                }
                output.write(buffer, 0, bytesRead);
                if (isCancelled()) {
                    // Download has been terminated by user
                    return false;
                }
            } while (true);
        } catch (Exception ex) {

        }
        return false;
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before the worker starts, so the worker always appends to an empty
        // list.
        boards = new ArrayList<BoardDlItem>();
        activity.busy = true;
        storageError = false;

        // Without a pending refresh the cached index is normally used, so no progress dialog is
        // shown.
        if (activity.refreshNeeded) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(R.string.please_wait);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(activity
                    .getString(R.string.retrieving_data));
            // Cancelling the dialog, for example with Back, cancels this task through
            // CancelDownloadListener.
            progressDialog.setCancelable(true);
            progressDialog
                    .setOnCancelListener(new CancelDownloadListener(this));
            progressDialog.show();
        } else {
            progressDialog = null;
        }
    }

    /**
     * params[0] is the index URL. Returns true only when an index was parsed, either the readable
     * cached file when no refresh is needed or a freshly downloaded one.
     */
    private Boolean downloadBoardIndex(String... params) {

        File file = CacheDirectory.getStorageDir(activity
                .getApplicationContext());

        final BoardDirScanner scanner = new BoardDirScanner(file);

        // The names of installed board directories decide each item's status later in
        // parseBoardIndex.
        HashSet<String> dirnames = scanner.getNames();
        storageError = scanner.isMissing();

        boolean result = false;

        try {
            CacheDirectory cacheDir;

            cacheDir = new CacheDirectory(activity.getApplicationContext());
            String path = cacheDir.getDirectory().getAbsolutePath();
            indexFile = new File(path, "board_index.json");

            // Cache hit: the network is skipped entirely, and loadBoards is not called on this
            // path.
            if (!activity.refreshNeeded && indexFile.exists()
                    && indexFile.canRead()) {
                return parseBoardIndex(dirnames);
            }

            URL url = new URL(params[0]);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();

            // 30 * 1000 ms gives 30 seconds, and the same limit applies to reading.
            connection.setConnectTimeout(30 * 1000); // 30 seconds timeout
            connection.setReadTimeout(30 * 1000);
            connection.setInstanceFollowRedirects(true);

            // Cancellation is checked both before and after getInputStream, which blocks on the
            // network.
            if (isCancelled()) {
                return false;
            }

            // Writing to board_index.json.part keeps the previous index intact until the new one
            // has been fully copied.
            final File f = new File(indexFile.getAbsolutePath() + ".part");
            InputStream input = connection.getInputStream();
            boolean copied;
            OutputStream output = null;
            if (isCancelled()) {
                connection.disconnect();
                copied = false;
            } else {
                output = new FileOutputStream(f);
                copied = copyStream(input, output);
                connection.disconnect();
            }

            if (output != null) {
                output.flush();
                output.close();
            }
            input.close();

            // Deleting the old index first lets renameTo put the new file in its place. If the
            // rename fails, result stays false and nothing is parsed.
            if (copied) {
                indexFile.delete();
                result = f.renameTo(indexFile);
            } else {
                f.delete();
            }

        } catch (Exception ex) {
            // Any network or file failure lands here and leaves result false.
            Log.e("BabyToy", "exception", ex);
        }

        if (!result) {
            return false;
        }

        // Runs on the worker thread, after the new index is in place and before it is parsed.
        activity.loadBoards();
        return parseBoardIndex(dirnames);

    }

    /**
     * Reads the whole index file into memory and appends one BoardDlItem per entry of its boards
     * array, in file order, passing the array position as the first constructor argument. Returns
     * false if the file is missing, the JSON is malformed or any required field is absent. Entries
     * parsed before such an error stay in boards, but onPostExecute does not use them when the
     * result is false.
     */
    private boolean parseBoardIndex(HashSet<String> dirs) {
        FileInputStream input;
        try {
            input = new FileInputStream(indexFile);
        } catch (FileNotFoundException e1) {
            return false;
        }

        try {
            final SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(activity);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            AppPrefs.copyStream(input, out);

            String data = out.toString();

            JSONObject json = new JSONObject(data);
            // The index must contain a numeric version; getInt throws otherwise and the parse
            // returns false.
            int version = json.getInt("version");

            JSONArray boardsJson = json.getJSONArray("boards");
            for (int i = 0; i < boardsJson.length(); i++) {
                String texture;
                JSONObject bo = boardsJson.getJSONObject(i);
                String dirname = bo.getString("dirname");
                String name = bo.getString("name");
                double price = bo.getDouble("price");
                String thumbnail = bo.getString("thumb");
                String preview = bo.getString("preview");
                JSONArray texturesJson = bo.getJSONArray("files");
                String[] textures = new String[texturesJson.length()];
                for (int j = 0; j < texturesJson.length(); j++) {
                    texture = texturesJson.getString(j);
                    textures[j] = texture;
                }

                // An item is NOT_AVAILABLE unless its dirname is among the installed directories.
                // An installed board becomes DISABLED when a preference with key
                // com.norrivex.babytoy.board.<dirname> exists, whatever its value. For example,
                // dirname cats, installed and with that key present, gives DISABLED.
                BoardStatus status = BoardStatus.NOT_AVAILABLE;

                if (dirs.contains(dirname)) {
                    status = BoardStatus.INSTALLED;
                    String key = "com.norrivex.babytoy.board." + dirname;
                    if (preferences.contains(key)) {
                        status = BoardStatus.DISABLED;
                    }
                }
                // downloads is required, so an entry without it fails the whole parse.
                int count = bo.getInt("downloads");

                BoardDlItem item = new BoardDlItem(i, dirname, name, price,
                        thumbnail, preview, textures, status, count);
                boards.add(item);

            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }
}
