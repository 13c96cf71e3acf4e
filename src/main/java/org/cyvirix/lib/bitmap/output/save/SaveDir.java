/*
 * The one save location, a folder for the app under the shared Pictures directory.
 */
package org.cyvirix.lib.bitmap.output.save;

/** Where ImageSaver writes: the app's folder under the shared Pictures folder. */
public enum SaveDir {
	PICTURESAPPDIR
}
