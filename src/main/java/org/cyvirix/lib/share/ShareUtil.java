/*
 * Sends plain text through Android's share chooser under a given title.
 */
package org.cyvirix.lib.share;

import android.app.Activity;
import android.content.Intent;

/** Sharing through the system chooser. */
public class ShareUtil {

	/** Opens a chooser titled title for sending text as plain text. The second argument is unused (always null). */
	public static void shareText(Activity activity, Object unused, String title, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		// createChooser makes the app picker appear even when a default app for this action
		// exists.
		activity.startActivity(Intent.createChooser(send, title));
	}
}
