package com.norrivex.babytoy;

/**
 * The toy activity as the launcher and the manifest name it. Its body is BabyToy2's; the helpers
 * written for this name (BabyToyTouchListener, SlotClickListener, ...) reach BabyToy2's members.
 */
public class BabyToy extends BabyToy2 {
}
