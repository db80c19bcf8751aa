/*
 * Empty marker span that ListTagHandler places where an unordered list item begins.
 */
package com.norrivex.babytoy;

class UnorderedListMarker {
  UnorderedListMarker() {

  }
}
