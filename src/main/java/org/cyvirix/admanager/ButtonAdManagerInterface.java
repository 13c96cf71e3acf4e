/*
 * A contract for one button ad source. Each source loads, reports its result through
 * ButtonAdLoadSuccessListener and fills the given icon, content and title views. Sources can be
 * linked into a chain through the next-manager accessors.
 */
package org.cyvirix.admanager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** One button ad source (icon, title, text) that can be linked into a chain of sources. */
public interface ButtonAdManagerInterface {

	enum IconStyle {
		CIRCLE
	}

	void loadAd();

	void showAd(Activity activity, ImageView iconLayout, View contentView, TextView title);

	void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener listener);

	boolean getIsSuccess();

	/**
	 * Returns the source linked after this one in the chain, which the next-manager setter
	 * defines.
	 */
	ButtonAdManagerInterface getNextButtonAdManager();

	void setNextButtonAdManager(ButtonAdManagerInterface nextManager);

	void setIconStyle(IconStyle style);

	void dispose();

	void onClick(String className);

	String getClassName();
}
