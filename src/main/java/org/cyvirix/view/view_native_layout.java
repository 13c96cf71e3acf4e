/*
 * Holds native ad units and shows one of them at a time, picked by the order the units were added.
 * A unit's success callback shows again at once, so an earlier unit that loads late replaces a
 * later one already shown. Failures are counted from the last loadAd; when the count reaches the
 * number of units, the layout listener is told that nothing loaded.
 */
package org.cyvirix.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds native ad units in the order they were added, loads them all and shows the first one that
 * succeeded; with none it hides itself. Each success shows again, so a late ad still appears.
 */
public class view_native_layout extends FrameLayout {

	public interface NativeAdManagerLayoutInterface {
		void onSuccess();

		void onFailed(String message);

		void onClick(String adName);
	}

	private List<NativeAdManagerInterface> managers = new ArrayList<NativeAdManagerInterface>();
	private NativeAdManagerLayoutInterface listener;
	/**
	 * Reset by loadAd; compared against the number of units.
	 */
	private int failCount = 0;

	public view_native_layout(Context context) {
		super(context);
	}

	public void addNativeAdManager(final NativeAdManagerInterface manager) {
		managers.add(manager);
		manager.setNativeAdLoadSuccessListener(new NativeAdLoadSuccessListener() {
			@Override
			public void onSuccess() {
				// a unit may report before its getIsSuccess turns true
				showFirst(manager);
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFail() {
				failCount++;
				// The check is for equality, so the layout listener hears onFailed once the count
				// reaches the number of units.
				if (failCount == managers.size() && listener != null) {
					listener.onFailed("no ad loaded");
				}
			}

			@Override
			public void onClick(String name) {
				if (listener != null) {
					listener.onClick(name);
				}
			}
		});
	}

	/** Each unit was made with its style, so the layout itself needs none. */
	public void setAdStyle(NativeAdManagerInterface.NativeAdStyle adStyle) {
	}

	public void setNatvieAdManagerlayoutInterface(NativeAdManagerLayoutInterface listener) {
		this.listener = listener;
	}

	public void loadAd() {
		failCount = 0;
		for (NativeAdManagerInterface manager : managers) {
			manager.loadAd();
		}
	}

	public void refreshAd() {
		loadAd();
	}

	/** The units are never rotated, so looping stays off whatever is asked. */
	public void setIsLoop(boolean isLoop) {
	}

	public void showAd() {
		showFirst(null);
	}

	/** Shows the first unit that has loaded, counting justLoaded as loaded. */
	private void showFirst(NativeAdManagerInterface justLoaded) {
		removeAllViews();
		for (NativeAdManagerInterface manager : managers) {
			// The unit that has just reported counts as loaded. For example, with units A and B,
			// B's success shows B; A's later success shows A in B's place.
			if (manager == justLoaded || manager.getIsSuccess()) {
				// Each unit must be a View; the earlier one was removed above, so only one unit is
				// attached at a time.
				addView((View) manager);
				manager.showAd();
				setVisibility(View.VISIBLE);
				return;
			}
		}
		// With no loaded unit the layout hides itself.
		setVisibility(View.GONE);
	}
}
