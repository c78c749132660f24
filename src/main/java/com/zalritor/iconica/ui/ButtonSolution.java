package com.zalritor.iconica.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalritor.iconica.R;

/**
 * One answer slot. Wraps R.id.buttonSolution; every member acts on it, so a listener's view
 * carries the tag. Every setter is a no-op until onFinishInflate.
 */
public class ButtonSolution extends RelativeLayout  {


	Button mButton;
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

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		mButton = (Button)findViewById(R.id.buttonSolution);
		mButton.setSoundEffectsEnabled(false);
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
		if (mButton !=null)
			mButton.setText(mStrText);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		if (mButton !=null)
			mButton.setOnClickListener(l);
	}

	public void setTextSize(float fontSize)
	{
		if (mButton !=null)
			mButton.setTextSize(fontSize);
	}

	/**
	 * Returns null before inflation.
	 */
	public String getText()
	{
		if (mButton !=null)
			return mButton.getText().toString();
		
		return null;
	}

	public void setText(String strText)
	{
		if (mButton !=null)
			mButton.setText(strText);
	}

	public void setTextColor(ColorStateList colorStateList)
	{
		if (mButton !=null)
			mButton.setTextColor(colorStateList);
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

	@Override
	public void setTag(Object obj)
	{
		if (mButton !=null)
			mButton.setTag(obj);
	}

	@Override
	public Object getTag()
	{
		if (mButton !=null)
			return mButton.getTag();
		
		return null;
	}

	/**
	 * Only the inner button is hidden; the slot keeps its space.
	 */
	@Override
	public void setVisibility(int visibility)
	{
		if (mButton !=null)
			mButton.setVisibility(visibility);
	}

	@Override
	public int getVisibility()
	{
		if (mButton !=null)
			return mButton.getVisibility();
		return super.getVisibility();
	}
	
}
