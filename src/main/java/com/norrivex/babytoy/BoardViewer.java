/*
 * Activity started with a BoardDlItem in the "board_obj" extra. It titles itself with the board's
 * name and loads the preview image from the server. It then gives its single action button one of
 * three roles chosen by status: disable for INSTALLED, enable for DISABLED, download for anything
 * else. Enabling and disabling only touch a per-board key in the default shared preferences.
 * Downloading hands the board's file names to a BoardDownloadTask.
 */
package com.norrivex.babytoy;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Shows the preview of one downloadable board and downloads, enables or
 * disables it
 */
public final class BoardViewer extends Activity {

    BoardDlItem boardItem;

    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.board_viewer);

        // getParcelableExtra returns null when the extra is absent, and the next line would then
        // throw, so the caller must put the item under "board_obj".
        boardItem = getIntent().getParcelableExtra("board_obj");
        setTitle(boardItem.name);

        ImageView preview = (ImageView) findViewById(R.id.board_preview);
        ProgressBar progress = (ProgressBar) findViewById(R.id.board_progress);
        String image = AppPrefs.getServerUrl() + boardItem.dirname + "/"
                + boardItem.preview;
        new ImageLoader(getApplicationContext()).displayImage(image, preview, progress);

        Button action = (Button) findViewById(R.id.board_action);
        if (boardItem.status == BoardStatus.INSTALLED) {
            action.setText(R.string.disable);
            action.setOnClickListener(new DisableBoardListener(this));
        } else if (boardItem.status == BoardStatus.DISABLED) {
            action.setText(R.string.enable);
            action.setOnClickListener(new EnableBoardListener(this));
        } else {
            action.setText(R.string.get_board);
            action.setOnClickListener(new BoardActionListener(this));
        }
    }

    /**
     * Downloads the board's archive and unpacks it into the storage folder
     */
    final void downloadBoard() {
        // The cast makes the file names the varargs array itself, so each name becomes one
        // argument instead of the whole array being one element.
        new BoardDownloadTask(this).execute((Object[]) boardItem.files);
    }

    final void enableBoard(BoardDlItem board) {
        // Enabling removes the key instead of writing true, so an enabled board leaves no entry.
        // BoardsTest checks that the key is gone.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .remove("com.norrivex.babytoy.board." + board.dirname).commit();
    }

    final void disableBoard(BoardDlItem board) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("com.norrivex.babytoy.board." + board.dirname, false).commit();
    }
}
