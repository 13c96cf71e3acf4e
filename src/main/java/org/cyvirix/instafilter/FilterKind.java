package org.cyvirix.instafilter;

/** The kinds of photo filter the app offers; b_2.a draws a photo through one of them. */
public enum FilterKind {
    ORIGINAL,
    GREY,
    SEPIA,
    WARM,
    COOL,
    VIVID
}
