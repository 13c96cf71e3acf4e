/*
 * Scans an Intent's extras for the first value that is a Uri, whatever its key.
 */
package org.cyvirix.lib.e;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Finds an image Uri in a picker result's extras. */
public class IntentUriUtil {

	/** The first Uri among the extras, or null. */
	public static Uri getExtraUri(Intent data) {
		Bundle extras = data.getExtras();
		if (extras == null)
			return null;
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			// Null values and values of other types fail instanceof and are skipped; data itself
			// must not be null.
			if (value instanceof Uri)
				return (Uri) value;
		}
		return null;
	}
}
