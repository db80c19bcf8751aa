/*
 * Three-valued face state: undefined, up or down.
 */
package com.norrivex.babytoy;

enum CardFace {
  FACE_UNDEFINED,
  FACE_UP,
  FACE_DOWN
}
