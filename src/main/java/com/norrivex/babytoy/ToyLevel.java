/*
 * Per-tab level data: resource ids, sound mapping, optional sound pack and a loaded flag.
 */
package com.norrivex.babytoy;

public final class ToyLevel {
  int[] soundIds;
  int[] tileIds;
  int[] tileSounds;
  SoundPack soundPack;
  boolean loaded;
  int layoutId;
  int index;

  ToyLevel(int tabIndex) {
    this.index = tabIndex;
    this.soundPack = null;
    // Six entries, one per button cell.
    this.soundIds = new int[] {
      -1, -2, -3,
      -4, -5, -6};
    this.loaded = false;
  }
}
