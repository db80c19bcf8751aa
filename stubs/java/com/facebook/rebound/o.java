// Stand-in: the short name of Rebound's SpringUtil.
package com.facebook.rebound;

public final class o {

    private o() {
    }

    /** Maps a value of 0..1 onto from..to. */
    public static double a(double value, double from, double to) {
        return SpringUtil.mapValueFromRangeToRange(value, 0.0, 1.0, from, to);
    }
}
