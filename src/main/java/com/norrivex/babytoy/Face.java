/*
 * Three-valued orientation state: undefined, face up or face down.
 */
package com.norrivex.babytoy;

enum Face {
    FACE_UNDEFINED, FACE_UP, FACE_DOWN
}
