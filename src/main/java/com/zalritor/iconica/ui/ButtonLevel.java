/*
 * Draws one level tile: a button with a number label, a check mark and a lock image, driven by a
 * text, a completed flag and a locked flag. The constructor or setProperties only store these, and
 * updateDisplay applies them to the views once all four children are found; onFinishInflate calls
 * it. Completed levels get the yellow background and check mark and hide the number and lock.
 * Other levels get the blue background and show the number, and they show the lock only when
 * locked.
 */
package com.zalritor.iconica.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.iconica.R;

public class ButtonLevel extends RelativeLayout  {


	Button mButLevel;
	ImageView mCheckMark;
	ImageView mLock;
	TextView mTextView;
	String mStrText;
	boolean mBCompleted;
	boolean mBLocked;
	int mHeight;
	
	public ButtonLevel(Context context) {
		super(context);

	}
	
	public ButtonLevel(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public ButtonLevel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Stores the state only, because no children exist until a layout is inflated into this view.
	 */
	public ButtonLevel(Context context, String text, boolean bCompleted, boolean bLocked) {
		super(context);
		
		mStrText = text;
		mBCompleted = bCompleted;
		mBLocked = bLocked;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		mButLevel = (Button)findViewById(R.id.buttonLevel);
		mCheckMark = (ImageView)findViewById(R.id.imageViewCheck);
		mLock = (ImageView)findViewById(R.id.imageViewLock);
		mTextView = (TextView)findViewById(R.id.textViewLevelNumber);
		mButLevel.setSoundEffectsEnabled(false);
		updateDisplay();
		mTextView.setTextSize((float)(0.4*mHeight));

        final Typeface tf = Typeface.create("Arial", Typeface.NORMAL);
        if (tf != null) 
            mTextView.setTypeface(tf);
        
        this.invalidate();
	}

	public void setProperties(String text, boolean bCompleted, boolean bLocked)
	{
		mStrText = text;
		mBCompleted = bCompleted;
		mBLocked = bLocked;
		
	}

	public void updateDisplay() 
	{
		if ( mButLevel != null && mCheckMark!=null && mLock!=null && mTextView!=null)
		{
			// The level text is also the button's tag, so a click listener can read which level
			// was pressed.
			mButLevel.setTag(mStrText);
			
	    	mTextView.setText(mStrText);
	    	
	    	if (mBCompleted)
	    	{
	    		mButLevel.setBackgroundResource(R.drawable.custom_level_yellow_selector);
	    		
	    		mCheckMark.setVisibility(View.VISIBLE);
	    		mLock.setVisibility(View.GONE);
				mTextView.setVisibility(View.INVISIBLE);
	    	}
	    	else
	    	{
				mButLevel.setBackgroundResource(R.drawable.custom_level_blue_selector);

				mCheckMark.setVisibility(View.INVISIBLE);
    			mTextView.setVisibility(View.VISIBLE);

				if (mBLocked)
	    		{
	    			mLock.setVisibility(View.VISIBLE);
	    		}
	    		else
		    	{
		    		mLock.setVisibility(View.GONE);
		    	}
	    	}

		}
		
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		if (mButLevel !=null)
			mButLevel.setOnClickListener(l);
	}

	/**
	 * Call this only after inflation, because it sizes the lock image. The lock keeps a 21:46
	 * aspect, so a height of 84 gives a lock 21 wide and 46 tall.
	 */
	public void adjustToHeight(int height) 
	{
		mHeight = height;

		mLock.getLayoutParams().width = mHeight/4;
		mLock.getLayoutParams().height = (mHeight/4)*46/21;
	
	}

	public void setTextSize(float f)
	{
		mTextView.setTextSize(f);
	}

	public String getText() {
		return (String) mButLevel.getText();
	}

	
}
