/*
 * Builds one page of level tiles for a pack and keeps their look in step with GameManager.
 * setPackNumber and setFragmentIndex must be called before the view is created, because
 * onCreateView uses both to work out how many tiles this page gets. updateLevelButtons maps each
 * child back to a 0-based level and sets its label, completion and lock. A tap starts the level
 * through the hosting SelectLevelActivity unless the level is locked.
 */
package com.zalritor.iconica;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalritor.core.SoundPlayer;
import com.zalritor.iconica.ui.ButtonLevel;

/**
 * Page i of a pack: the tiles of levels i*25+1 to i*25+25, as many as the pack has.
 */
public class LevelSelectionFragment extends Fragment
{
	int mNPackNumber;
	int mNFragmentIndex;
	ViewGroup mLayout;

	public void setPackNumber(int nPackNumber)
	{
		mNPackNumber = nPackNumber;
	}

	public void setFragmentIndex(int nFragmentIndex)
	{
		mNFragmentIndex = nFragmentIndex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mLayout = (ViewGroup) inflater.inflate(R.layout.fragment_level_selection, container, false);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Five square tiles fill a row.
		int size = metrics.widthPixels / 5;
		// The pack's levels minus 25 for each earlier page: a 60-level pack leaves 60, 35 and 10
		// for pages 0, 1 and 2, and the loop caps the first two at 25.
		int count = AppController.getInstance().getGameManager().getPackLevelsNumber(mNPackNumber) - mNFragmentIndex * 25;

		for (int i = 0; i < count && i < 25; i++)
		{
			ButtonLevel b = (ButtonLevel) inflater.inflate(R.layout.custom_level_button, mLayout, false);
			b.getLayoutParams().width = size;
			b.getLayoutParams().height = size;
			b.setOnClickListener(mLevelListener);
			mLayout.addView(b);
			b.adjustToHeight(size);
			// Text is 40% of the tile, converted from pixels by density; a 216 px tile at density
			// 3 gives 28.8.
			b.setTextSize(0.4f * size / metrics.density);
		}
		updateLevelButtons();
		return mLayout;
	}

	/**
	 * Does nothing before the page has a view.
	 */
	public void updateLevelButtons()
	{
		if (mLayout == null)
			return;

		GameManager gm = AppController.getInstance().getGameManager();
		for (int i = 0; i < mLayout.getChildCount(); i++)
		{
			// Child i of page p is level p*25+i, counted from 0, so its label shows nLevel + 1.
			int nLevel = mNFragmentIndex * 25 + i;
			ButtonLevel b = (ButtonLevel) mLayout.getChildAt(i);
			b.setProperties(Integer.toString(nLevel + 1), gm.isLevelCompleted(mNPackNumber, nLevel), gm.isLevelLocked(mNPackNumber, nLevel));
			b.updateDisplay();
		}
	}

	/**
	 * The tile's button carries its level number, from 1, as a String tag.
	 */
	private View.OnClickListener mLevelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			SoundPlayer.playSound(getActivity(), SoundPlayer.sTap);
			// Back to the 0-based index GameManager expects; on a locked level the tap only plays
			// the sound.
			int nLevel = Integer.parseInt((String) v.getTag()) - 1;
			if (!AppController.getInstance().getGameManager().isLevelLocked(mNPackNumber, nLevel))
				((SelectLevelActivity) getActivity()).startGame(mNPackNumber, nLevel);
		}
	};
}
