package com.norrivex.babytoy;

/**
 * Zero-width marker span. Only its type and position in the text are read.
 */
class UnorderedListMarker {
  private UnorderedListMarker() {

  }

  /**
   * The byte argument only selects this constructor. Its value is ignored.
   */
  UnorderedListMarker(byte b) {
    this();
  }
}
