package com.norrivex.babytoy;

// Defines alternate sounds for a board
final class SoundPack {

    String[] files;  // sound file paths
    String[] paths;  // picture file paths, one per tile
    String[] names;
}
