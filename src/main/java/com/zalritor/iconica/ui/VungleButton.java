package com.zalritor.iconica.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The buy dialog's watch-a-video button: a ButtonHelpers of its own type, so GameActivity can
 * find it among the dialog's buttons.
 */
public class VungleButton extends ButtonHelpers  {

	public VungleButton(Context context) {
		super(context);

	}
	
	public VungleButton(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public VungleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

}
