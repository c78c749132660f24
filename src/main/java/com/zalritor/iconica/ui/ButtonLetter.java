/*
 * Wraps a single letter button in a layout and forwards text, color, font, tag, background and
 * click calls to it once inflation has found it, so callers can treat the wrapper as the button.
 * Before inflation setters do nothing and getters return null, except getVisibility, which falls
 * back to the layout's own value.
 */
package com.zalritor.iconica.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalritor.iconica.R;

public class ButtonLetter extends RelativeLayout  {


	Button mButton;
	
	public ButtonLetter(Context context) {
		super(context);

	}
	
	public ButtonLetter(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public ButtonLetter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		mButton = (Button)findViewById(R.id.buttonLetter);
		mButton.setSoundEffectsEnabled(false);
        // Asks for a bold Arial face, and the null check keeps the layout's default font if none
        // comes back.
        final Typeface tf = Typeface.create("Arial", Typeface.BOLD);
        if (tf != null) 
            mButton.setTypeface(tf);
	}



	@Override
	public void setOnClickListener(View.OnClickListener l) {
		if (mButton !=null)
			mButton.setOnClickListener(l);
	}

	public void setTypeface(Typeface font)
	{
		if (mButton !=null)
			mButton.setTypeface(font);
	}

	public void setTextSize(float fontSize)
	{
		if (mButton !=null)
			mButton.setTextSize(fontSize);
	}

	public String getText()
	{
		if (mButton !=null)
			return (String) mButton.getText();
		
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
	 * Tags live on the inner button, so getTag returns what setTag stored only once inflation has
	 * found it.
	 */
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
	 * Only the inner button is hidden or shown, and the wrapping layout keeps its own visibility.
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

	public void setTextColor(int color)
	{
		if (mButton !=null)
			mButton.setTextColor(color);
	}

	@Override
	public void setBackgroundResource(int resId)
	{
		if (mButton !=null)
			mButton.setBackgroundResource(resId);
	}
	
}
