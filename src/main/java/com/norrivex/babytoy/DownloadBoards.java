package com.norrivex.babytoy;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Lists the boards offered by the board server
 */
public final class DownloadBoards extends ListActivity {

    ArrayList<BoardDlItem> boards = new ArrayList<BoardDlItem>();

    BoardListAdapter adapter;

    /**
     * The board index is fetched from the server rather than read from the cached copy
     */
    boolean refreshNeeded;

    boolean busy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_boards);

        adapter = new BoardListAdapter(this, boards);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(new BoardItemClickListener(this));

        refreshNeeded = true;
        new BoardIndexDownloader(this).execute(AppPrefs.getServerUrl() + "board_index.json");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Rescans the installed boards against the cached index
            new BoardIndexDownloader(this).execute(AppPrefs.getServerUrl() + "board_index.json");
        }
    }

    /**
     * A fresh index has been fetched: later refreshes read the cached copy
     */
    final void loadBoards() {
        refreshNeeded = false;
    }
}
