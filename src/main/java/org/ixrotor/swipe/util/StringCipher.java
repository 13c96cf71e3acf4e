/*
 * Passes strings through unchanged: decode returns its argument exactly as given.
 */
package org.ixrotor.swipe.util;

/**
 * The swipe library's string cipher. Its scheme is not part of this project: decode hands the
 * text back as it was given.
 */
public class StringCipher {
    public static String decode(String text) {
        return text;
    }
}
