/*
 * One native ad unit that can load, show and hide itself and report through a
 * NativeAdLoadSuccessListener. view_native_layout casts each unit to a View to show it.
 */
package org.cyvirix.libnativemanager;

/**
 * One native ad unit (a card view) that a view_native_layout loads and shows; units can be
 * linked into a chain.
 */
public interface NativeAdManagerInterface {

	enum NativeAdStyle {
		HOMETOP, SHARE, SAVE, BACK, BANNER, CHARGE, EXIT
	}

	void loadAd();

	void showAd();

	void hideAd();

	void startLightAnimation();

	String getClassName();

	boolean getIsShow();

	boolean getIsSuccess();

	/**
	 * A unit may hold the next unit in a chain; this interface itself does not use the link.
	 */
	NativeAdManagerInterface getNextButtonAdManager();

	void setBigImageLightShow(boolean isShow);

	void setNextButtonAdManager(NativeAdManagerInterface nextManager);

	void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener);
}
