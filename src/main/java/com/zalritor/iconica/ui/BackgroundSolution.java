/*
 * A View subclass with no behavior of its own; its constructors pass straight through, so it can
 * be built in code or inflated from layout XML.
 */
package com.zalritor.iconica.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The plain view behind an answer slot.
 */
public class BackgroundSolution extends View  {

	public BackgroundSolution(Context context) {
		super(context);

	}
	
	public BackgroundSolution(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public BackgroundSolution(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

}
