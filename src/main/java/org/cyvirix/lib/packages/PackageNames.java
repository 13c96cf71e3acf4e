/*
 * Returns the fixed package and activity names used to reach one other app.
 */
package org.cyvirix.lib.packages;

/** Package and start activity of the companion photo app the home screen recommends. */
public class PackageNames {

	public static String getXsplashPackageName() {
		return "org.cyvirix.xsplash";
	}

	public static String getXsplashActivityName() {
		return "org.cyvirix.xsplash.MainActivity";
	}
}
