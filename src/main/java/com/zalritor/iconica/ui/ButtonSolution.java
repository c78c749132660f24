package com.zalritor.iconica.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * One answer slot: a ButtonLetter whose text can also be stored first and shown by updateDisplay.
 */
public class ButtonSolution extends ButtonLetter  {


	String mStrText;
	
	public ButtonSolution(Context context) {
		super(context);

	}
	
	public ButtonSolution(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public ButtonSolution(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Only stores the text. Call updateDisplay afterwards.
	 */
	public void setProperties(String strText)
	{
		mStrText = strText;
	}

	public void updateDisplay()
	{
		setText(mStrText);
	}

	/**
	 * Returns null before inflation.
	 */
	public Paint getPaint()
	{
		if (mButton !=null) 
			return mButton.getPaint();
		return null;
	}
	
}
