/*
 * Wraps a layout holding a close button, finds that button once inflation finishes, and forwards
 * click, font and text calls to it; calls made before inflation are silently dropped.
 */
package com.zalritor.iconica.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalritor.core.Utils;
import com.zalritor.iconica.R;

public class ButtonClose  extends RelativeLayout{


	/**
	 * Null until onFinishInflate finds the child button, which is why each setter checks it first.
	 */
	Button mButton;
	Context mContext;
	
	public ButtonClose(Context context) {
		super(context);
		mContext = context;
	}
	
	public ButtonClose(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public ButtonClose(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		// The inflated layout must contain a Button with this id, or the cast or the next line
		// fails.
		mButton = (Button)findViewById(R.id.buttonHelpClose);
		mButton.setTypeface(Utils.getFont(mContext));
		mButton.setSoundEffectsEnabled(false);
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

	public void setTextSize(int fontSize)
	{
		if (mButton !=null)
			mButton.setTextSize(fontSize);
	}

	public void setText(String string)
	{
		if (mButton !=null)
			mButton.setText(string);
	}

	
}
