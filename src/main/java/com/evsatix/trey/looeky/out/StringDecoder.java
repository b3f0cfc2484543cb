/*
 * The single call point for these strings; any argument, null included, comes back as the same
 * reference.
 */
package com.evsatix.trey.looeky.out;

/**
 * The app's hidden strings stay hidden: this decodes nothing and returns its input.
 */
public class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
