/*
 * Receives one ad unit's load result and its clicks.
 */
package org.cyvirix.libnativemanager;

/** Hears how one native ad unit's load went and its clicks (name = the ad network). */
public interface NativeAdLoadSuccessListener {
	void onSuccess();

	void onFail();

	/**
	 * name is the name of the ad that was clicked.
	 */
	void onClick(String name);
}
