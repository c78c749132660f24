package com.zalritor.iconica.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalritor.iconica.R;

/**
 * A dialog button wrapping R.id.buttonYellowBuy. Every setter is a no-op until onFinishInflate.
 */
public class ButtonYellowBuy extends RelativeLayout  {


	Button mButton;
	
	public ButtonYellowBuy(Context context) {
		super(context);

	}
	
	public ButtonYellowBuy(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public ButtonYellowBuy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		mButton = (Button)findViewById(R.id.buttonYellowBuy);
		mButton.setSoundEffectsEnabled(false);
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
	
}
