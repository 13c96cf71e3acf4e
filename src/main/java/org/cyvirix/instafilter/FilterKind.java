/*
 * The filter kinds that PhotoFilter turns into colour matrices; ORIGINAL leaves the photo
 * unchanged.
 */
package org.cyvirix.instafilter;

/** The kinds of photo filter the app offers; PhotoFilter.apply draws a photo through one of them. */
public enum FilterKind {
    ORIGINAL,
    GREY,
    SEPIA,
    WARM,
    COOL,
    VIVID
}
