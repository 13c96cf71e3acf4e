/*
 * Callback that a button ad source uses to report whether its load succeeded or failed.
 */
package org.cyvirix.admanager;

/** Hears how a button ad source's load went. */
public interface ButtonAdLoadSuccessListener {
	void onSuccess();

	void onFail();
}
