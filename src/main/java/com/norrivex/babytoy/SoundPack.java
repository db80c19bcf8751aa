package com.norrivex.babytoy;

// Defines alternate sounds for a board
final class SoundPack {

    String[] files;  // sound file paths
    String[] names;
}
