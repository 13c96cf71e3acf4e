/*
 * Callback pair for a save: it reports either a failure with its exception or the saved file's
 * path together with its Uri.
 */
package org.cyvirix.lib.bitmap.output.save;

import android.net.Uri;

/** Result of ImageSaver.save. */
public interface SaveListener {
	void onSaveFailed(Exception e);

	void onSaveDone(String path, Uri uri);
}
