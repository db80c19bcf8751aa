package com.norrivex.babytoy;

/**
 * Class to hold prices
 */
public final class Prices {
    public static String defaultPrice = "$0.00";
}
