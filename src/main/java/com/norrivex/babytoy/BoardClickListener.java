/*
 * Switches the toy to this listener's board when its tab is clicked, remembers the old tab as
 * previousTab, animates the tab indicator, then reloads board assets and refreshes the board.
 */
package com.norrivex.babytoy;

import android.view.View;
import android.widget.ImageView;

// Load and display selected board
final class BoardClickListener implements View.OnClickListener {
	final BabyToy2 toy;
	private Board board;

    public BoardClickListener(final BabyToy2 toy, final Board board) {
        this.toy = toy;
        this.board = board;
    }

    public final void onClick(final View button) {
        // Clicking the tab that is already current does nothing. The old tab's view must be looked
        // up before currentTab is replaced.
        if (this.toy.currentTab != this.board) {
            final ImageView prev = (ImageView)this.toy.findViewById(this.toy.currentTab.tabViewId);
            this.toy.previousTab = this.toy.currentTab;
            this.toy.currentTab = this.board;
            this.toy.animateTabIndicator(prev, button);
            this.toy.loadBoardAssets();
            this.toy.refreshBoard(false);
        }
    }
}
