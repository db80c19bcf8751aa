package com.norrivex.babytoy;

/**
 * Marker classes just to mark where ordered/unordered lists begin in a Spanned
 * 
 */
class OrderedListMarker {
  /**
   * Zero-width marker span. Only its type and position in the text are read.
   */
  OrderedListMarker() {

  }
}
