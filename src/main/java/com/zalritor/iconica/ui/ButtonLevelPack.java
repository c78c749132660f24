package com.zalritor.iconica.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.iconica.R;

/**
 * One pack of the main menu: title, percent done as a bar and as text, and a lock. The setters
 * only store the state, and updateDisplay applies it. The inner button carries the pack index as
 * an Integer tag.
 */
public class ButtonLevelPack extends RelativeLayout  {


	Button mButton;
	TextView mTextTitle;
	ProgressBar mProgress;
	TextView mTextPercent;
	ImageView mLock;
	String mStrTitle;
	int mNPercent;
	boolean mBLocked;
	int mNPackIndex;
	
	public ButtonLevelPack(Context context) {
		super(context);

	}
	
	public ButtonLevelPack(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public ButtonLevelPack(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		mButton = (Button)findViewById(R.id.buttonLevelPack);
		mTextTitle = (TextView)findViewById(R.id.textViewPackTitle);
		mProgress = (ProgressBar)findViewById(R.id.progressBarPack);
		mTextPercent = (TextView)findViewById(R.id.textViewPercent);
		mLock = (ImageView)findViewById(R.id.imageViewPackLock);
		mButton.setSoundEffectsEnabled(false);
	}

	public void setProperties(String title, int nPercent, boolean bLocked, int nPackIndex)
	{
		mStrTitle = title;
		mNPercent = nPercent;
		mBLocked = bLocked;
		mNPackIndex = nPackIndex;
	}

	public void setPercentCompleted(int nPercent)
	{
		mNPercent = nPercent;
	}

	public void setLocked(boolean bLocked)
	{
		mBLocked = bLocked;
	}

	public void updateDisplay()
	{
		if (mButton != null)
		{
			mButton.setTag(mNPackIndex);
			mTextTitle.setText(mStrTitle);
			mProgress.setProgress(mNPercent);
			mTextPercent.setText(mNPercent + "%");
			mLock.setVisibility(mBLocked ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The lock keeps a 21:46 width-to-height ratio, half the button high.
	 */
	public void adjustToHeight(int height)
	{
		mLock.getLayoutParams().height = height/2;
		mLock.getLayoutParams().width = (height/2)*21/46;
	}

	public void setTitleFontSize(float size)
	{
		if (mTextTitle != null)
			mTextTitle.setTextSize(size);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		if (mButton !=null)
			mButton.setOnClickListener(l);
	}

}
