/*
 * Callback reporting a newly selected resource with its name, index and sub-index.
 */
package org.cyvirix.lib.resource.view;

import org.cyvirix.lib.resource.ResourceItem;

/** Told when a resource view selects another resource. */
public interface WBOnResourceChangedListener {
	void onResourceChanged(ResourceItem resource, String name, int selectedIndex, int subIndex);
}
