/*
 * Resource item carrying a height-to-width ratio, which is 0 until setScale is called.
 */
package com.mirino.libbecommoncollage.widget.scale;

import org.cyvirix.lib.resource.ResourceItem;

public class ScaleTemplate extends ResourceItem {

	private float scale = 0.0f;

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

}
