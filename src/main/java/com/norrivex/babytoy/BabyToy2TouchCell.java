/*
 * Scratch holder the touch listener refills on each event with the touched cell index and its
 * tilt.
 */
package com.norrivex.babytoy;

final class BabyToy2TouchCell {
  int cellIndex;
  float tilt;
  final BabyToy2TouchListener owner;

  BabyToy2TouchCell(BabyToy2TouchListener listener) {
    this.owner = listener;
  }
}
