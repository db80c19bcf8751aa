/*
 * Scratch holder refilled by the touch listener with the touched cell index and tilt.
 */
package com.norrivex.babytoy;

final class BabyToyTouchCell {
  int cellIndex;
  float tilt;
  final BabyToyTouchListener owner;

  BabyToyTouchCell(BabyToyTouchListener listener) {
    this.owner = listener;
  }
}
