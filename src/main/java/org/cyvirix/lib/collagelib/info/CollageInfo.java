/*
 * Collects a layout's cells in the order they are added; addCell returns the same object, so calls
 * can be chained.
 */
package org.cyvirix.lib.collagelib.info;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** The cells of a collage layout, each as fractions (0..1) of the collage's width and height. */
public class CollageInfo {

	private final List<RectF> cells = new ArrayList<RectF>();

	public CollageInfo addCell(float left, float top, float right, float bottom) {
		cells.add(new RectF(left, top, right, bottom));
		return this;
	}

	/**
	 * Returns the live list rather than a copy, so edits by a caller change the layout.
	 */
	public List<RectF> getCells() {
		return cells;
	}
}
