/*
 * Builds the fixed list of frame borders that the frame bar reads by index. Entry 0 is "ori",
 * which has only an icon and no edge or corner images, and entries 1 to 9 are "border1" to
 * "border9", each with eight images from its own asset folder. The list is filled once in the
 * constructor, so this order is the one that the saved frame index refers to.
 */
package com.mirino.libbecommoncollage.widget.frame;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;
import org.cyvirix.libcommoncollage.frame.res.border.FrameBorderRes;

public class FrameTemplateProvider implements ResourceManager {

	private List<FrameBorderRes> templates;
	private Context context;

	public FrameTemplateProvider(Context context) {
		this.context = context;
		this.templates = new ArrayList<FrameBorderRes>();
		loadTemplates();
	}

	@Override
	public int getCount() {
		return templates.size();
	}

	/**
	 * An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException from ArrayList.get.
	 */
	@Override
	public ResourceItem getRes(int index) {
		return templates.get(index);
	}

	/**
	 * The icon is read as an asset, every path is stored as given, null included, and every entry
	 * gets the NINE border type.
	 */
	protected FrameBorderRes createTemplate(String id, String icon, String left, String right, String top, String bottom, String leftTop, String leftBottom, String rightTop, String rightBottom) {
		FrameBorderRes tem = new FrameBorderRes(context);
		tem.setContext(context);
		tem.setName(id);
		tem.setIconType(ResourceItem.LocationType.ASSERT);
		tem.setIconFileName(icon);
		tem.setLeftImage(left);
		tem.setRightImage(right);
		tem.setTopImage(top);
		tem.setBottomImage(bottom);
		tem.setLeftTopCornerImage(leftTop);
		tem.setLeftBottomCornerImage(leftBottom);
		tem.setRightTopCornerImage(rightTop);
		tem.setRightBottomCornerImage(rightBottom);
		tem.setBorderType(FrameBorderRes.BorderType.NINE);
		return tem;
	}

	protected void loadTemplates() {

		FrameBorderRes tem = createTemplate("ori", "border/border00/icon.png", null, null, null, null, null, null, null, null);
		this.templates.add(tem);
		// The bounds are inclusive, giving nine entries; for i = 3 the top-left corner is
		// "border/border3/l-t.png".
		for (int i = 1; i <= 9; i++) {
			String name = "border" + String.valueOf(i);
			FrameBorderRes frame = createTemplate(name, "border/" + name + "/icon.png", "border/" + name + "/l.png", "border/" + name + "/r.png", "border/" + name + "/t.png", "border/" + name + "/b.png", "border/" + name + "/l-t.png", "border/" + name + "/l-b.png", "border/" + name + "/r-t.png", "border/" + name + "/r-b.png");
			this.templates.add(frame);
		}

	}

}
