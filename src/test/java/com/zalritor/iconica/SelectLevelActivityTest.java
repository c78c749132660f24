/*
 * Opens SelectLevelActivity for pack index 0 and checks its level grid, its clicks and what it
 * does on pause and resume. The first test completes level 0 through the app's shared GameManager
 * before building the activity, so the grid shows it. The second drives the lifecycle by hand
 * through an ActivityController and sets ad frequencies on the app's ad manager to choose which ad
 * source each pause and resume tries.
 */
package com.zalritor.iconica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zalritor.core.NewAdSettings;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SelectLevelActivityTest extends TestSupport
{
	@Test
	public void showsPackOneAndStartsAnUnlockedLevel()
	{
		AppController.getInstance().getGameManager().setLevelCompleted(0, 0);
		SelectLevelActivity a = Robolectric.buildActivity(SelectLevelActivity.class,
				new Intent().putExtra("packNumber", 0)).setup().get();
		// 26 levels give two pages, the first holding 25 level buttons.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
		ViewGroup page = ((LevelSelectionFragment) a.fragments.get(0)).mLayout;
		assertEquals(25, page.getChildCount());
		// Levels 0 to 2 are expected as done (check, no lock), open (neither) and locked (lock
		// only).
		int[][] shown = {{View.VISIBLE, View.GONE}, {View.INVISIBLE, View.GONE}, {View.INVISIBLE, View.VISIBLE}};
		for (int i = 0; i < 3; i++)
		{
			assertEquals(shown[i][0], page.getChildAt(i).findViewById(R.id.imageViewCheck).getVisibility());
			assertEquals(shown[i][1], page.getChildAt(i).findViewById(R.id.imageViewLock).getVisibility());
		}

		// The locked third level starts nothing; the open second starts GameActivity with
		// zero-based pack and level indexes.
		page.getChildAt(2).findViewById(R.id.buttonLevel).performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		page.getChildAt(1).findViewById(R.id.buttonLevel).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("packIndex", -1));
		assertEquals(1, i.getIntExtra("levelIndex", -1));

		a.findViewById(R.id.buttonBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void levelsRefreshAfterAGameAndAShownAdIsNotFollowedByAnother()
	{
		AppController app = AppController.getInstance();
		NewAdSettings s = new NewAdSettings();
		s.setStartAppFrequency(0);
		app.newAdManager().setAdSettings(s);
		ActivityController<SelectLevelActivity> c = Robolectric.buildActivity(SelectLevelActivity.class,
				new Intent().putExtra("packNumber", 0)).setup();
		SelectLevelActivity a = c.get();
		// Chartboost and every fallback fail, so no ad shows after this pause.
		c.pause().resume();
		a.startGame(0, 0);
		c.pause();
		// Progress recorded while the activity is paused must show once it resumes, so the test
		// expects the grid to refresh on resume.
		app.getGameManager().setLevelCompleted(0, 0);
		c.resume();
		View level = ((LevelSelectionFragment) a.fragments.get(0)).mLayout.getChildAt(0);
		assertEquals(View.VISIBLE, level.findViewById(R.id.imageViewCheck).getVisibility());

		s.setChartboostFrequency(0);
		s.setCrossFrequency(1);
		app.newAdManager().setAdSettings(s);
		app.crossAdManager().updateAppsLists(Arrays.asList("quiz"));
		// After an interstitial is reported shown, the next pause and resume must show no dialog,
		// even with a cross frequency of 1 and an app list set.
		a.chartboostDelegate.didShowInterstitial("Default");
		c.pause().resume();
		a.startGame(0, 1);
		c.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
