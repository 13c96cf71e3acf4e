/*
 * A base fragment with a fixed setup order. onCreateView stores the inflater and container, then
 * runs readArguments, initViews and onPrepareView. It returns whatever view initViews set through
 * setContentLayout. Subclasses can find views with findView once the layout is inflated. They
 * reach the host's processing dialog through the show and dismiss methods, which only act when the
 * host is a FragmentActivityTemplate.
 */
package org.cyvirix.lib.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment: onCreateView calls readArguments, initViews (which sets the content layout)
 * and onPrepareView, in that order, before the fragment starts.
 */
public class BaseFragment extends Fragment {

	public interface ResultCallback {
		void onResult(Bitmap bitmap);
	}

	private LayoutInflater inflater;
	private ViewGroup container;
	/**
	 * Stays null unless initViews calls setContentLayout, and then onCreateView returns null.
	 */
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		readArguments();
		initViews();
		onPrepareView();
		return contentView;
	}

	protected void readArguments() {
	}

	protected void initViews() {
	}

	protected void onPrepareView() {
	}

	/**
	 * Only works during onCreateView, since the inflater and container are stored there. Passing
	 * false leaves attaching the view to the fragment manager.
	 */
	protected void setContentLayout(int layoutId) {
		contentView = inflater.inflate(layoutId, container, false);
	}

	protected View findView(int id) {
		// Needs setContentLayout to have run first; before that the content view is null.
		return contentView.findViewById(id);
	}

	protected void closeFragment() {
		// commitAllowingStateLoss lets the fragment be removed even after the activity has saved
		// its state.
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	/** Makes the fragment's result image and hands it to the callback. */
	public void setupTemplate(ResultCallback callback) {
	}

	/** True when the fragment handled the back key. */
	public boolean onBackPressed() {
		return false;
	}

	public void showProcessDialog() {
		// When the host is not a FragmentActivityTemplate, nothing happens.
		if (getActivity() instanceof FragmentActivityTemplate)
			((FragmentActivityTemplate) getActivity()).showProcessDialog();
	}

	public void dismissProcessDialog() {
		if (getActivity() instanceof FragmentActivityTemplate)
			((FragmentActivityTemplate) getActivity()).dismissProcessDialog();
	}
}
