/*
 * Keeps the chosen background name in a static field shared by the whole process; it is null until
 * set and is not written anywhere else.
 */
package com.mirino.libfreecollage.Application;

/** The background chosen on the home screen, by name, for the next free collage. */
public class AppSettings {

    private static String selectedBgName;

    public static void setFreeBg(String bgName) {
        selectedBgName = bgName;
    }

    public static String getSelectedBgName() {
        return selectedBgName;
    }
}
