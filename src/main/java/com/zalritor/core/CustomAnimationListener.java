/*
 * Clears the finished animation from the view given to setView, so setView must be called before
 * the animation ends; start and repeat events are ignored.
 */
package com.zalritor.core;

import android.view.View;
import android.view.animation.Animation;

/**
 * Clears the animation of its view when the animation ends.
 */
public class CustomAnimationListener implements Animation.AnimationListener {
	
	private View view;
	
	public void setView(View view) {
		this.view = view;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
