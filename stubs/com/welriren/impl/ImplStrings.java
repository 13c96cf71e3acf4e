package com.welriren.impl;

/**
 * Stand-in for the Mnt SDK's string table. The SDK hides its strings; none is decoded or recovered
 * here. Each field holds only what its reader needs as a data format.
 */
public class ImplStrings {
    // read and discarded by PushDispatcher
    public static String preloadValue = "";
    // separates the start and end hour of an ignored-period entry, e.g. "1-6"
    public static String rangeSeparator = "-";
    // the state a handled task notice is recorded with
    public static String handledState = "1";
}
