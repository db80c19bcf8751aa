/*
 * Switches the activity to this listener's board when its tab is clicked; clicking the current tab
 * does nothing.
 */
package com.norrivex.babytoy;

import android.view.View;
import android.widget.ImageView;

final class SlotClickListener implements android.view.View.OnClickListener {
  private Board slot;
  final BabyToy toy;

  public SlotClickListener(BabyToy activity, Board tab) {
    this.toy = activity;
    this.slot = tab;
  }

  @Override
  public void onClick(final View v) {
    if (toy.currentTab != this.slot) {
      // Lookup previous image view for tab
      ImageView oldView = (ImageView) toy.findViewById(toy.currentTab.tabViewId);

      // The old tab's view is looked up and previousTab saved before currentTab changes, since
      // both read the outgoing tab.
      toy.previousTab = toy.currentTab;
      toy.currentTab = this.slot;

      toy.animateTabIndicator(oldView, v);

      // Assets are loaded for the new tab before the board is refreshed.
      toy.loadBoardAssets();
      toy.refreshBoard(false);
    }
  }
}
