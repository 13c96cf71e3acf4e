/*
 * Holds cache entries by placement id.
 */
package org.cyvirix.libnativemanager.cache;

import java.util.HashMap;

/** Loaded Facebook native ads by placement id. */
public class NativeAdCache {
	private HashMap<String, NativeAdCacheEntry> entries = new HashMap<String, NativeAdCacheEntry>();

	public NativeAdCacheEntry get(String placementId) {
		// Returns null for an id that was never put.
		return entries.get(placementId);
	}

	public void put(String placementId, NativeAdCacheEntry entry) {
		// A second put for the same id replaces the first entry.
		entries.put(placementId, entry);
	}
}
