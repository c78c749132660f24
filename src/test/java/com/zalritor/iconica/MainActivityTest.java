/*
 * Drives a MainActivity that the field initializer sets up fresh for each test, clicks its menu
 * views and checks the started intent, the saved sound flag and the dialog shown. pack gives the
 * menu layout's n-th child and latestMessage the text of the latest alert dialog.
 */
package com.zalritor.iconica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends TestSupport
{
	MainActivity mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();

	View pack(int n)
	{
		return ((LinearLayout) mActivity.findViewById(R.id.layoutMainMenu)).getChildAt(n);
	}

	String latestMessage()
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Requiring the dialog to be showing makes a dismissed dialog fail the test instead of
		// supplying its message.
		assertTrue(d.isShowing());
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void showsOneButtonPerPackWithTheSecondLocked()
	{
		assertEquals(2, ((LinearLayout) mActivity.findViewById(R.id.layoutMainMenu)).getChildCount());
		assertEquals(View.GONE, pack(0).findViewById(R.id.imageViewPackLock).getVisibility());
		assertEquals(View.VISIBLE, pack(1).findViewById(R.id.imageViewPackLock).getVisibility());
	}

	@Test
	public void soundButtonFlipsTheSavedFlagAndIcon()
	{
		View sound = mActivity.findViewById(R.id.buttonSound);
		for (boolean on : new boolean[] {false, true})
		{
			sound.performClick();
			// The default is the opposite of the expected value, so a missing key fails too; the
			// first click turns sound off and the second turns it on.
			assertEquals(on, mActivity.getSharedPreferences("GlobalPrefs", 0).getBoolean("SoundEnabled", !on));
			assertEquals(on ? R.drawable.sound_on : R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void unlockedPackOpensItsLevelsAndLockedOneExplains()
	{
		pack(0).findViewById(R.id.buttonLevelPack).performClick();
		Intent i = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(SelectLevelActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("packNumber", -1));

		pack(1).findViewById(R.id.buttonLevelPack).performClick();
		// A locked pack starts no activity and instead explains that 80 percent of the previous
		// pack is needed.
		assertEquals(null, shadowOf(mActivity).getNextStartedActivity());
		assertEquals(mActivity.getString(R.string.pack_locked_description, 80), latestMessage());
	}

	@Test
	public void gamesButtonWithoutAdsShowsTheError()
	{
		mActivity.findViewById(R.id.buttonGames).performClick();
		assertEquals(mActivity.getString(R.string.err_more_games), latestMessage());
	}
}
