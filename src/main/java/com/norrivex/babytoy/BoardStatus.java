/*
 * Install state of a downloadable board: not available, installed or disabled.
 */
package com.norrivex.babytoy;

public enum BoardStatus { NOT_AVAILABLE, INSTALLED, DISABLED }
