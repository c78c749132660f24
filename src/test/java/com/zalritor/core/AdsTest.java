/*
 * Tests ad scheduling, remote ad settings and cross-promotion rewards from start to finish. serve
 * makes the test ads server answer with a config string (semicolon-separated Key=Value pairs) and
 * a semicolon-separated list of short app names, asks both loaders to fetch them and waits until
 * they are applied. Each test then checks the order of ad types from NewAdManager, the saved
 * preferences, or CrossAdManager's visited links and daily reward count.
 */
package com.zalritor.core;

import static com.zalritor.core.NewAdManager.AD_TYPE.AD_CHARTBOOST;
import static com.zalritor.core.NewAdManager.AD_TYPE.AD_CROSS;
import static com.zalritor.core.NewAdManager.AD_TYPE.AD_START_APP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zalritor.iconica.AppController;
import com.zalritor.iconica.GameManager;
import com.zalritor.iconica.MainActivity;
import com.zalritor.iconica.TestSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdsTest extends TestSupport
{
	AppController mApp = AppController.getInstance();
	NewAdManager mAds = mApp.newAdManager();
	CrossAdManager mCross = mApp.crossAdManager();

	/** The ads server answers these texts; returns once the app has read both. */
	void serve(String config, String cross)
	{
		adsServer().setConfig(config);
		adsServer().setCross(cross);
		mApp.newSettingsLoader().updateAdSettings();
		mApp.crossAdLoader().updateCrossSettings();
		AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in order, so once this marker runs, everything
		// queued on it before has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		assertTrue(waitFor(done::get, 5000));
		// Runs the main-thread messages those tasks posted, so the results are applied before any
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	NewAdManager.AD_TYPE[] next(int n)
	{
		NewAdManager.AD_TYPE[] t = new NewAdManager.AD_TYPE[n];
		for (int i = 0; i < n; i++)
			t[i] = mAds.getNextAdType();
		return t;
	}

	String url(String app)
	{
		return "market://details?id=com.zalritor." + app;
	}

	@Test
	public void adsBetweenScreensFollowThePipelineUntilPurchase()
	{
		// Every cycle holds one cross ad, which pays 2 hints and can be given once a day, and the
		// list has two apps.
		serve("Cross=1;Ads1=2;Ads2=1;Hints=2;CrossLimit=1", "quiz;words");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().endsWith("(+2 hints)"));
		GameManager gm = mApp.getGameManager();
		int hints = gm.getAvailableReveals() + gm.getAvailableRemoves();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(hints + 2, gm.getAvailableReveals() + gm.getAvailableRemoves());
		// Accepting opens the first unvisited app and marks it visited, so the second becomes the
		// next URL and one reward counts for today.
		assertEquals(url("quiz"), shadowOf(c.get()).getNextStartedActivity().getDataString());
		assertEquals(url("words"), mCross.getCrossURL());
		assertEquals(1, mCross.getGivenRewardsForToday());
		// After the cross slot the cycle gives StartApp twice and Chartboost once, matching Ads1=2
		// and Ads2=1.
		assertArrayEquals(new NewAdManager.AD_TYPE[] {AD_START_APP, AD_START_APP, AD_CHARTBOOST}, next(3));

		mAds.disableAdsGlobally();
		c.pause().resume();
		// With ads off globally, resuming MainActivity shows no new dialog, so the latest one is
		// still d.
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void remoteSettingsAreSavedAndAppliedAndAnEmptyAnswerKeepsThem()
	{
		serve("Cross=1;Hints=3;Ads1=0;Ads2=2;AdsFreq=2;VideoHints=2;CrossLimit=1", "quiz");
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(mApp);
		Map<String, Object> saved = new HashMap<String, Object>(p.getAll());
		// Each remote key is saved under its own name: Cross as crossFrequency, Hints as
		// crossHints, Ads1 as revFrequency, Ads2 as chartboostFrequency, AdsFreq as
		// displayAdAfterNLevels.
		assertEquals(Map.of("crossFrequency", 1, "crossHints", 3, "revFrequency", 0, "chartboostFrequency", 2,
				"displayAdAfterNLevels", 2, "videoHints", 2, "crossLimit", 1), saved);

		serve("", "words");
		// An empty config answer leaves the saved settings as they were, while the cross list is
		// still replaced.
		assertEquals(saved, p.getAll());
		// With Ads1=0 the cycle is one cross ad and then two Chartboost ads, and it repeats.
		assertArrayEquals(new NewAdManager.AD_TYPE[] {AD_CROSS, AD_CHARTBOOST, AD_CHARTBOOST, AD_CROSS}, next(4));
		assertEquals(3, mAds.getCrossRewardTotalHints(mCross));
		assertEquals(2, mAds.getNeededVideosForReveal());
		mAds.addNoAdCompletedGame();
		assertFalse(mAds.shouldDisplayAdOnGame());
		mAds.addNoAdCompletedGame();
		// AdsFreq=2: an ad becomes due only after the second game completed without one.
		assertTrue(mAds.shouldDisplayAdOnGame());
	}

	@Test
	public void crossListSkipsThisAppAndVisitedOnes()
	{
		// Although iconica comes first in the list, the first URL is quiz's, so this app never
		// reaches getCrossURL; visiting each app in turn leaves an empty string.
		serve("", "iconica;quiz;words");
		for (String app : new String[] {"quiz", "words"})
		{
			assertEquals(url(app), mCross.getCrossURL());
			mCross.markAsVisited(url(app));
		}
		assertEquals("", mCross.getCrossURL());
	}

	@Test
	public void badSettingValuesCountAsZeroAndUnknownKeysAreIgnored()
	{
		serve("Cross=;Ads1=x;Ads2=2;junk;Foo=9;Hints=4;CrossLimit=1", "quiz");
		// The empty Cross and Ads1=x give no cross and no StartApp slots, and junk and Foo=9
		// change nothing; Ads1=x is saved as -1.
		assertArrayEquals(new NewAdManager.AD_TYPE[] {AD_CHARTBOOST, AD_CHARTBOOST}, next(2));
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(mApp).getInt("revFrequency", 0));
		assertEquals(4, mAds.getCrossRewardTotalHints(mCross));
	}

	@Test
	public void crossRewardIsLimitedPerDay()
	{
		serve("Hints=3;CrossLimit=1", "quiz");
		assertEquals(3, mAds.getCrossRewardTotalHints(mCross));
		mCross.markAsRewarded();
		// With CrossLimit=1, one reward uses up today's allowance, so the offer drops to 0 hints.
		assertEquals(0, mAds.getCrossRewardTotalHints(mCross));
		// 2000001 is day 1 of year 2000 in getToday's yyyyddd form, so the saved count is from
		// another day, reads as 0, and the full 3 hints come back.
		mApp.getSharedPreferences("CrossAdPrefs", Context.MODE_PRIVATE).edit().putInt("rewardDay", 2000001).commit();
		assertEquals(3, mAds.getCrossRewardTotalHints(mCross));
	}
}
