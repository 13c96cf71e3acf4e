/*
 * Keeps one list of the chosen photo Uris for the whole process, shared through a single eager
 * instance.
 */
package org.cyvirix.lib.sysphotoselector;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The photos chosen in the picker, in the order they were chosen. */
public class PhotoSelectionManager {

	private static final PhotoSelectionManager instance = new PhotoSelectionManager();
	private final List<Uri> selected = new ArrayList<Uri>();

	public static PhotoSelectionManager getInstance() {
		return instance;
	}

	public List<Uri> getSelected() {
		// Returns the live list, not a copy, so callers add and remove Uris in it directly.
		return selected;
	}

	public void clear() {
		selected.clear();
	}
}
