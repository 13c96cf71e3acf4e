package org.cyvirix.lib.resource.view;

import org.cyvirix.lib.resource.ResourceItem;

/** Told when a resource view selects another resource. */
public interface f {
	void a(ResourceItem resource, String name, int selectedIndex, int subIndex);
}
