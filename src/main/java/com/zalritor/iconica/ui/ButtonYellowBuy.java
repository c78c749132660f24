package com.zalritor.iconica.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button of the congrats dialog: a ButtonLetter in the dialog's own layout.
 */
public class ButtonYellowBuy extends ButtonLetter  {

	public ButtonYellowBuy(Context context) {
		super(context);

	}
	
	public ButtonYellowBuy(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public ButtonYellowBuy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	
}
