package com.mirino.libbecommoncollage;

import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/** Slides a tool bar's container up into view and back down out of it. */
public class ToolbarUtils {

	private static final long DURATION = 300;

	public static void showToolbar(ViewGroup container, int height) {
		ObjectAnimator.ofFloat(container, "translationY", height, 0).setDuration(DURATION).start();
	}

	/** The listener hears the end of the slide (and its start and cancel). */
	public static void hideToolbar(ViewGroup container, int height, Animator.AnimatorListener listener) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", 0, height);
		animator.setDuration(DURATION);
		animator.addListener(listener);
		animator.start();
	}
}
