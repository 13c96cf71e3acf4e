/*
 * Builds the layout templates offered for a given number of photos. Each template is a list of
 * cells given as fractions of the collage from 0 to 1, in photo order. One photo gets a full cell,
 * plus a centred cell in the photo's shape when a size is known. Two photos get columns and rows.
 * Three or more get a grid, columns, rows and a large first photo.
 */
package org.cyvirix.libcommoncollage.widget.template;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.collagelib.resource.TemplateRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

/** The templates for a number of photos: grid, columns, rows, large first photo. */
public class TemplateManager implements ResourceManager {

	private final List<TemplateRes> templates = new ArrayList<TemplateRes>();
	private final Context context;

	public TemplateManager(Context context, int count) {
		this(context, count, 0, 0);
	}

	public TemplateManager(Context context, int count, int width, int height) {
		this.context = context;
		if (count == 1) {
			add().getCollageInfo().addCell(0, 0, 1, 1);
			if (width > 0 && height > 0) {
				// The longer side fills the collage. For example, width 300 and height 600 give w
				// 0.5 and h 1, so the cell is (0.25,0,0.75,1).
				float w = width >= height ? 1 : (float) width / height;
				float h = height >= width ? 1 : (float) height / width;
				add().getCollageInfo().addCell((1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2);
			}
			return;
		}
		if (count > 2) {
			TemplateRes grid = add();
			// For example, 5 photos give 3 columns and 2 rows; the last row holds 2 photos, each
			// half the width.
			int cols = (int) Math.ceil(Math.sqrt(count));
			int rows = (count + cols - 1) / cols;
			for (int i = 0; i < count; i++) {
				int row = i / cols;
				// The last row may be short, so its cells are widened to fill the whole width.
				int inRow = row == rows - 1 ? count - row * cols : cols;
				int col = i - row * cols;
				grid.getCollageInfo().addCell((float) col / inRow, (float) row / rows, (float) (col + 1) / inRow, (float) (row + 1) / rows);
			}
		}
		TemplateRes columns = add(), rows = add();
		for (int i = 0; i < count; i++) {
			columns.getCollageInfo().addCell((float) i / count, 0, (float) (i + 1) / count, 1);
			rows.getCollageInfo().addCell(0, (float) i / count, 1, (float) (i + 1) / count);
		}
		if (count > 2) {
			TemplateRes bigFirst = add();
			// The first photo takes the left half; the rest share the right half in equal rows.
			bigFirst.getCollageInfo().addCell(0, 0, 0.5f, 1);
			for (int i = 1; i < count; i++) {
				bigFirst.getCollageInfo().addCell(0.5f, (float) (i - 1) / (count - 1), 1, (float) i / (count - 1));
			}
		}
	}

	private TemplateRes add() {
		TemplateRes res = new TemplateRes();
		res.setContext(context);
		// Names follow the list index: template0, template1 and so on.
		res.setName("template" + templates.size());
		res.setShowText(false);
		templates.add(res);
		return res;
	}

	@Override
	public int getCount() {
		return templates.size();
	}

	/** The template at index, or null past the end. */
	@Override
	public TemplateRes getRes(int index) {
		return index >= 0 && index < templates.size() ? templates.get(index) : null;
	}
}
