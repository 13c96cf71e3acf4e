/*
 * Indexed access to a set of resources; valid indices run from 0 to getCount() - 1.
 */
package org.cyvirix.lib.resource.manager;

import org.cyvirix.lib.resource.ResourceItem;

/** A numbered list of resources. */
public interface ResourceManager {
	int getCount();

	ResourceItem getRes(int index);
}
