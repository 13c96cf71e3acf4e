/*
 * Builds the eleven ratio entries S1 to S11 in a fixed order, each with an asset icon and a scale
 * equal to height over width. ScaleBarView reads them by index, so this order is the one that the
 * saved scale index refers to.
 */
package com.mirino.libbecommoncollage.widget.scale;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class ScaleTemplateProvider implements ResourceManager {

	private List<ResourceItem> templates = new ArrayList<ResourceItem>();
	private Context context;

	public ScaleTemplateProvider(Context context) {
		this.context = context;
		loadTemplates();
	}

	private void loadTemplates() {
		// Clearing first keeps the list at eleven entries if this runs again.
		templates.clear();
		templates.add(createTemplate("S1", "scale/scale_1_1.png", 1.0f));
		templates.add(createTemplate("S2", "scale/scale_1_2.png", 2.0f));
		// The file names read width then height, so "scale_2_1" gets 1/2, a height half the width.
		templates.add(createTemplate("S3", "scale/scale_2_1.png", 1.0f / 2.0f));
		templates.add(createTemplate("S4", "scale/scale_2_3.png", 3 / 2.0f));
		templates.add(createTemplate("S5", "scale/scale_3_2.png", 2 / 3.0f));
		templates.add(createTemplate("S6", "scale/scale_3_4.png", 4 / 3.0f));
		templates.add(createTemplate("S7", "scale/scale_4_3.png", 3 / 4.0f));
		templates.add(createTemplate("S8", "scale/scale_4_5.png", 5 / 4.0f));
		templates.add(createTemplate("S9", "scale/scale_5_7.png", 7 / 5.0f));
		// 16/9 makes the view taller than it is wide; S11 is the reverse.
		templates.add(createTemplate("S10", "scale/scale_9_16.png", 16 / 9.0f));
		templates.add(createTemplate("S11", "scale/scale_16_9.png", 9 / 16.0f));
	}

	@Override
	public int getCount() {
		return templates.size();
	}

	@Override
	public ResourceItem getRes(int index) {
		return templates.get(index);
	}

	protected ResourceItem createTemplate(String name, String icon, float scale) {
		ScaleTemplate template = new ScaleTemplate();
		template.setContext(context);
		template.setName(name);
		template.setIconFileName(icon);
		template.setIconType(ResourceItem.LocationType.ASSERT);
		template.setScale(scale);
		// Turns the item's text off.
		template.setShowText(false);
		return template;
	}

}
