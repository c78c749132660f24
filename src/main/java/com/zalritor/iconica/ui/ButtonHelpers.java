/*
 * Shows a button with a title label and an amount label, both in the app font, and keeps their
 * text in fields so it can be given before the children exist. setProperties and setPrice only
 * store strings, and updateDisplay copies them into the labels once all three children are found;
 * onFinishInflate calls it itself. Click, tag and enable calls go to the inner button, and
 * disabling also grays the amount text.
 */
package com.zalritor.iconica.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.core.Utils;
import com.zalritor.iconica.R;

public class ButtonHelpers extends RelativeLayout  {


	Button mButton;
	TextView mTextTitle;
	TextView mTextAmount;
	Activity act;
	String mStrTitle;
	String mStrAmount;
	
	public ButtonHelpers(Context context) {
		super(context);
		// The context must be an Activity, because onFinishInflate reads its window manager for
		// the screen width.
		act = (Activity)context;

	}
	
	public ButtonHelpers(Context context, AttributeSet attrs) {
		super(context, attrs);
		act = (Activity)context;

	}
	
	public ButtonHelpers(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		act = (Activity)context;

	}

	public void setProperties(String textTitle,String textAmount)
	{
		mStrTitle = textTitle;
		mStrAmount=textAmount;
		
	}
	
	public void updateDisplay()
	{
		// Before inflation this does nothing, and the stored strings are shown later by
		// onFinishInflate.
		if (mTextTitle != null && mTextAmount != null && mButton !=null)
		{
			mTextTitle.setText(mStrTitle);
			mTextAmount.setText(mStrAmount);
		}
	}
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		mButton = (Button)findViewById(R.id.buttonHelper);
		mTextTitle =(TextView)findViewById(R.id.textTitle);
		mTextAmount =(TextView)findViewById(R.id.textAmount);
		
		mTextTitle.setTypeface(Utils.getFont(act));
		
		mTextAmount.setTypeface(Utils.getFont(act));

		// The amount text size comes from the screen width, capped at 460 pixels: 460/34 gives 13,
		// and a 320-pixel-wide screen gives 320/34 = 9.
		int backgroundSize = 460;
		
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels < 460)
			backgroundSize = metrics.widthPixels;
		
		mTextAmount.setTextSize(backgroundSize/34);
		mButton.setSoundEffectsEnabled(false);
		
		updateDisplay();
	}



	@Override
	public void setOnClickListener(View.OnClickListener l) {
		if (mButton !=null)
			mButton.setOnClickListener(l);
	}

	@Override
	public void setTag(Object o)
	{
		if (mButton !=null)
		mButton.setTag(o);
	}
	
	public void setTextSize(float size)
	{
		if (mTextTitle !=null)
		mTextTitle.setTextSize(size);
	}
	
	public void setAmountTextSize(float size)
	{
		if (mTextAmount !=null)
			mTextAmount.setTextSize(size);
	}

	public Paint getPaint()
	{
		if (mButton !=null) 
			return mButton.getPaint();
		return null;
	}

	public void setPrice(String buyOptionCost) 
	{
		// Only stores the price, which appears after the next updateDisplay call.
		mStrAmount = buyOptionCost;			
	}

	@Override
	public void setEnabled(boolean bEnabled)
	{
		if (mButton !=null)
		{
			mButton.setEnabled(bEnabled);
			if (bEnabled)
			{
				mTextAmount.setTextColor(Color.parseColor("#092c4c"));
			}
			else
			{		
				mTextAmount.setTextColor(Color.rgb(150, 150, 150));
			}
		}
		super.setEnabled(bEnabled);
	}

}
