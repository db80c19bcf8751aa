package com.norrivex.babytoy;

import android.view.View;
import android.widget.ImageView;

final class SlotClickListener implements android.view.View.OnClickListener {
  private ToyLevel slot;
  final BabyToy toy;

  public SlotClickListener(BabyToy activity, ToyLevel tab) {
    this.toy = activity;
    this.slot = tab;
  }

  @Override
  public void onClick(final View v) {
    // Clicking the tab already shown does nothing, so nothing is reloaded.
    if (toy.currentTab != this.slot) {
      // Lookup previous image view for tab
      ImageView oldView = (ImageView) toy.findViewById(toy.currentTab.layoutId);

      toy.previousTab = toy.currentTab;
      toy.currentTab = this.slot;

      toy.moveActiveIndicator(oldView, v);

      toy.startLoader();
      toy.loadLoaderSounds();
    }
  }
}
