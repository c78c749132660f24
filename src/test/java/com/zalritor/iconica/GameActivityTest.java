/*
 * Drives GameActivity through complete play flows: opening levels, typing answers by tapping
 * letter buttons, reveal and remove hints, buying, videos, sharing, the congrats dialog and how
 * the answer is laid out. The helpers find buttons by walking the children of named layouts and
 * taking each child's inner button. Letters are compared as sorted upper-case strings without
 * spaces, so shuffling does not matter. Level data comes from the app's level files, and
 * GameManager state is shared through AppController: level 0 of pack 0 is CHESS, level 1 is PIANO,
 * level 11 is BUENOS AIRES and level 25 ends the pack.
 */
package com.zalritor.iconica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.NewAdManager;
import com.zalritor.core.NewAdSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;

public class GameActivityTest extends TestSupport
{
	static GameManager gm()
	{
		return AppController.getInstance().getGameManager();
	}

	static NewAdManager ads()
	{
		return AppController.getInstance().newAdManager();
	}

	static int hints()
	{
		// Reveals plus removes, so a credit can be checked without caring which kind it went to.
		return gm().getAvailableReveals() + gm().getAvailableRemoves();
	}

	/** The inner buttons (id inner) of the children of the given layouts. */
	static List<Button> buttons(View root, int inner, int... layouts)
	{
		List<Button> l = new ArrayList<Button>();
		for (int id : layouts)
		{
			ViewGroup g = root.findViewById(id);
			for (int i = 0; i < g.getChildCount(); i++)
				l.add(g.getChildAt(i).findViewById(inner));
		}
		return l;
	}

	static View root(Activity a)
	{
		return a.getWindow().getDecorView();
	}

	static View root(Dialog d)
	{
		return d.getWindow().getDecorView();
	}

	static List<Button> letters(Activity a)
	{
		return buttons(root(a), R.id.buttonLetter, R.id.layout_letters1, R.id.layout_letters2);
	}

	static List<Button> slots(Activity a)
	{
		return buttons(root(a), R.id.buttonLetter, R.id.layoutTargetLetters1, R.id.layoutTargetLetters2);
	}

	static String sorted(String s)
	{
		// Spaces are dropped and letters upper-cased before sorting, so "chess" and any shuffle of
		// its buttons both give CEHSS.
		char[] c = s.replace(" ", "").toUpperCase().toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	/** The visible letter buttons' letters, sorted. */
	static String shown(Activity a)
	{
		String s = "";
		for (Button b : letters(a))
			if (b.getVisibility() == View.VISIBLE)
				s += b.getText();
		return sorted(s);
	}

	/** Taps these letters in order; returns the last button tapped. */
	static Button type(Activity a, String word)
	{
		Button last = null;
		// For each character, taps the first visible button showing it; a tapped button turns
		// invisible, so a repeated letter uses another button, and a letter with no visible button
		// is skipped.
		for (char c : word.toUpperCase().toCharArray())
			for (Button b : letters(a))
				if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals("" + c))
				{
					(last = b).performClick();
					break;
				}
		return last;
	}

	/** Types the level's answer and returns the congrats dialog's buttons (rate/cross, Next). */
	static List<Button> solve(GameActivity a)
	{
		type(a, a.mGameData.getSolution().replace(" ", ""));
		// The congrats dialog appears asynchronously, so this waits up to 2 s for it.
		assertTrue(waitFor(() -> a.mCongratsDialog.isShowing(), 2000));
		return buttons(root(a.mCongratsDialog), R.id.buttonLetter, R.id.layoutButton);
	}

	static void click(AlertDialog d)
	{
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> false, 0);
	}

	static CharSequence title(AlertDialog d)
	{
		return shadowOf(d).getTitle();
	}

	@Test
	public void playSavesTheLevelAndAWrongAnswerGivesTheLastLetterBack()
	{
		GameActivity a = openGame(0, 9).get();
		int n = hints();
		solve(a);
		assertTrue(gm().isLevelCompleted(0, 9));
		// Progress for pack 0 is saved in GlobalPrefs as one character per level, so the tenth
		// level (index 9) becomes '1'; solving it also grants one hint.
		String saved = RuntimeEnvironment.getApplication().getSharedPreferences("GlobalPrefs", 0).getString("savedPack0", "");
		assertEquals('1', saved.charAt(9));
		assertEquals(n + 1, hints());

		GameActivity b = openGame(0, 0).get();
		// Collects five letters that are not in CHESS, so filling all five slots cannot match the
		// answer.
		String wrong = "";
		for (Button l : letters(b))
			if (!"CHES".contains(l.getText()) && wrong.length() < 5)
				wrong += l.getText();
		Button last = type(b, wrong);
		Button slot = slots(b).get(4);
		assertEquals(View.INVISIBLE, last.getVisibility());
		// The fifth wrong letter fills the answer; after a delay the last slot is cleared and its
		// letter button shown again, while the earlier slots stay filled.
		assertTrue(waitFor(() -> slot.getVisibility() != View.VISIBLE, 2000));
		assertEquals(View.VISIBLE, last.getVisibility());
		assertEquals(View.VISIBLE, slots(b).get(3).getVisibility());
		assertFalse(b.mCongratsDialog.isShowing());
	}

	@Test
	public void nextLoadsTheFollowingLevelOrEndsThePack()
	{
		GameActivity a = openGame(0, 0).get();
		solve(a).get(1).performClick();
		// Next on level 1 loads level 2 in the same activity: the title shows 2 and the buttons
		// hold PIANO plus its extra letters.
		assertEquals("2", ((TextView) a.findViewById(R.id.textViewTitle3)).getText().toString());
		assertEquals(sorted("piano" + "gequjrkcl"), shown(a));

		ActivityController<GameActivity> c = openGame(0, 25);
		GameActivity last = c.get();
		solve(last).get(1).performClick();
		// Level index 25 is the pack's last, so Next there finishes the activity.
		assertTrue(last.isFinishing());
		c.pause().stop().destroy();
		// After destroy both timers must be cancelled, because scheduling on a cancelled Timer
		// throws IllegalStateException.
		for (Timer t : new Timer[] {last.mInactivityTimer, last.mErrorTimer})
			assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() {
				public void run() {}
			}, 0));
	}

	@Test
	public void revealFixesALetterOrOffersToBuy()
	{
		GameActivity a = openGame(0, 0).get();
		Button reveal = a.findViewById(R.id.butReveal);
		reveal.performClick();
		// Starting from 4 reveals, one use leaves 3, and exactly one slot shows CHESS's letter at
		// its own position.
		assertEquals("3", reveal.getText().toString());
		int fixed = 0;
		List<Button> s = slots(a);
		for (int i = 0; i < 5; i++)
			if (s.get(i).getVisibility() == View.VISIBLE && s.get(i).getText().toString().equals("CHESS".substring(i, i + 1)))
				fixed++;
		assertEquals(1, fixed);

		// Spending the remaining 3 leaves none, so the next tap opens the buy dialog: five priced
		// options and, last, the video option.
		gm().substractReveals(3);
		reveal.performClick();
		Dialog d = a.mBuyRevealDialog;
		assertTrue(d.isShowing());
		ViewGroup options = d.findViewById(R.id.layoutBuyButtons);
		assertEquals(6, options.getChildCount());
		// Prices arrive asynchronously; once the fifth label reads $5.99, all five are checked as
		// $1.99 through $5.99.
		assertTrue(waitFor(() -> ((TextView) options.getChildAt(4).findViewById(R.id.textAmount)).getText().toString().equals("$5.99"), 2000));
		for (int i = 0; i < 5; i++)
			assertEquals("$" + (i + 1) + ".99", ((TextView) options.getChildAt(i).findViewById(R.id.textAmount)).getText().toString());
		// GameActivity sizes the options' texts from this measure, so it must give the button's width.
		for (int i : new int[] {0, 5})
		{
			View o = options.getChildAt(i);
			o.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			assertEquals(o.findViewById(R.id.buttonHelper).getWidth(), o.getMeasuredWidth());
		}
	}

	@Test
	public void removeLeavesTheAnswersLetters()
	{
		GameActivity a = openGame(0, 0).get();
		Button remove = a.findViewById(R.id.butRemove);
		assertTrue(remove.isEnabled());
		assertEquals(a.findViewById(R.id.imageView_but_remove).getWidth(), remove.getWidth());
		remove.performClick();
		// Remove hides every letter that is not in the answer, leaving CHESS's five, and uses one
		// of the four removes.
		assertEquals(sorted("chess"), shown(a));
		assertEquals("3", remove.getText().toString());

		assertFalse(openGame(0, 14).get().findViewById(R.id.butRemove).isEnabled());
	}

	@Test
	public void purchaseAddsHintsOnlyWhenPaid()
	{
		GameActivity a = openGame(0, 0).get();
		// The billing service, cast to the test store class, declines purchases until
		// acceptNextPurchase is called.
		StoreStandIn store = (StoreStandIn) a.mService;
		gm().substractReveals(4);
		Button reveal = a.findViewById(R.id.butReveal);
		reveal.performClick();
		buttons(root(a.mBuyRevealDialog), R.id.buttonHelper, R.id.layoutBuyButtons).get(0).performClick();
		// A declined purchase starts no payment request, adds no reveals and keeps ads on.
		assertNull(shadowOf(a).getLastIntentSenderRequest());
		assertEquals(0, gm().getAvailableReveals());
		assertTrue(ads().shouldDisplayAdsGlobal());

		store.acceptNextPurchase();
		reveal.performClick();
		buttons(root(a.mBuyRevealDialog), R.id.buttonHelper, R.id.layoutBuyButtons).get(0).performClick();
		IntentSenderRequest r = shadowOf(a).getLastIntentSenderRequest();
		assertNotNull(r);
		Intent data = shadowOf(((RoboIntentSender) r.intentSender).getPendingIntent()).getSavedIntent();
		// Sending the saved payment intent back as RESULT_OK credits 6 reveals, shows the
		// purchased message and turns ads off globally.
		shadowOf(a).callOnActivityResult(r.requestCode, Activity.RESULT_OK, data);
		assertTrue(waitFor(() -> gm().getAvailableReveals() == 6 && ShadowAlertDialog.getLatestAlertDialog() != null, 2000));
		assertEquals(a.getString(R.string.purchased, 6), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(ads().shouldDisplayAdsGlobal());
	}

	@Test
	public void videosEarnAHint()
	{
		NewAdSettings s = new NewAdSettings();
		// Two video views are needed for one hint.
		s.setVideoHints(2);
		ads().setAdSettings(s);
		GameActivity a = openGame(0, 0).get();
		gm().substractReveals(4);
		a.findViewById(R.id.butReveal).performClick();
		// Option 5 is the video option.
		buttons(root(a.mBuyRevealDialog), R.id.buttonHelper, R.id.layoutBuyButtons).get(5).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.format(a.getString(R.string.videoad_ask_watch2), 2), title(ask));
		click(ask);
		AlertDialog another = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.videoad_another), title(another));
		// After the first view the prompt asks for another, and no reveal is credited yet.
		assertEquals(0, gm().getAvailableReveals());
		click(another);
		assertEquals(1, gm().getAvailableReveals());
		// The second view credits one reveal and resets the count still needed back to the total
		// of 2.
		assertEquals(2, ads().getNeededVideosForReveal());
		assertEquals("1", ((Button) a.findViewById(R.id.butReveal)).getText().toString());
	}

	@Test
	public void pictureShowsLarge()
	{
		GameActivity a = openGame(0, 0).get();
		View large = a.findViewById(R.id.imageViewLarge);
		assertTrue(large.getVisibility() != View.VISIBLE);
		a.findViewById(R.id.imageBut1).performClick();
		// Tapping the picture shows the large copy, and tapping the large copy hides it as
		// INVISIBLE.
		assertEquals(View.VISIBLE, large.getVisibility());
		large.performClick();
		assertEquals(View.INVISIBLE, large.getVisibility());
	}

	@Test
	public void shareSendsThePicture()
	{
		GameActivity a = openGame(0, 0).get();
		a.findViewById(R.id.buttonTwitt).performClick();
		Intent t = shadowOf(a).getNextStartedActivity();
		// The Twitter share goes straight to that app's package with the picture as the stream.
		assertEquals("com.twitter.android", t.getComponent().getPackageName());
		assertNotNull(t.getParcelableExtra(Intent.EXTRA_STREAM));

		a.findViewById(R.id.buttonFB).performClick();
		Intent c = shadowOf(a).getNextStartedActivity();
		// The Facebook share goes through a chooser that wraps an image/jpg ACTION_SEND carrying
		// the picture.
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void congratsOffersRatingAndCrossApps()
	{
		GameActivity a = openGame(0, 0).get();
		List<Button> b = solve(a);
		for (int i = 1; i < 5; i++)
		{
			// For each of the first four solved levels the first congrats button stays hidden; on
			// the fifth it offers rating.
			assertEquals(View.INVISIBLE, b.get(0).getVisibility());
			b.get(1).performClick();
			b = solve(a);
		}
		assertEquals(a.getString(R.string.rate_this_app), b.get(0).getText().toString());
		b.get(0).performClick();
		assertEquals("market://details?id=com.zalritor.iconica", shadowOf(a).getNextStartedActivity().getDataString());
		// the level loaded after the tap showed no ad, so the skipped one is still due
		assertTrue(ads().shouldDisplayAdOnGame());

		NewAdSettings s = new NewAdSettings();
		// A cross ad every time, 2 hints per reward, one reward a day, and a single listed app.
		s.setCrossFrequency(1);
		s.setCrossHints(2);
		s.setCrossLimit(1);
		ads().setAdSettings(s);
		CrossAdManager cross = AppController.getInstance().crossAdManager();
		cross.updateAppsLists(Arrays.asList("puzzle"));
		GameActivity last = openGame(0, 25).get();
		int n = hints();
		Button offer = solve(last).get(0);
		assertTrue(offer.getText().toString().contains(last.getString(R.string.latest_word_game)));
		assertTrue(offer.getText().toString().contains("(+2"));
		// Solving the last level offers that app with +2 hints; the tap credits them and marks the
		// only app visited, so no URL is left, then opens its store page.
		offer.performClick();
		assertEquals(n + 2, hints());
		assertEquals("", cross.getCrossURL());
		Intent i = shadowOf(last).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=com.zalritor.puzzle", i.getDataString());
	}

	@Test
	public void aLevelAdThatFailsLeavesTheNextResumeItsRefresh()
	{
		NewAdSettings s = new NewAdSettings();
		// An ad after every level, so Next on level 1 tries to show one.
		s.setDisplayAdAfterNLevels(0);
		ads().setAdSettings(s);
		ActivityController<GameActivity> c = openGame(0, 0);
		solve(c.get()).get(1).performClick();
		gm().addReveals(3);
		c.pause().resume();
		// Reveals added while that ad was pending must show up after resume, so resume refreshes
		// the reveal counter.
		assertEquals(Integer.toString(gm().getAvailableReveals()), ((Button) c.get().findViewById(R.id.butReveal)).getText().toString());
	}

	@Test
	public void answersSplitOverTwoBalancedLines()
	{
		// splitSolution is called on an activity that was never started, so it needs no layout.
		GameActivity g = new GameActivity();
		// Short answers stay on one line; longer ones split at a space into roughly even halves,
		// so "lord of the rings" gives 7 and 9 characters.
		String[][] cases = {{"buenos aires", "buenos", "aires"}, {"new york", "new york", ""},
				{"mountaineering", "mountaineering", ""}, {"tom and jerry", "tom and", "jerry"},
				{"lord of the rings", "lord of", "the rings"}};
		for (String[] c : cases)
		{
			g.splitSolution(c[0]);
			// The answer itself is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], g.mStrLine1);
			assertEquals(c[0], c[2], g.mStrLine2);
		}
	}

	@Test
	public void lettersAndSlotsFollowTheAnswer()
	{
		GameActivity a = openGame(0, 11).get();
		assertEquals(14, letters(a).size());
		// BUENOSAIRES has 11 letters; with z, m and v that fills all 14 buttons.
		assertEquals(sorted("buenos aires" + "zmv"), shown(a));
		assertEquals(6, ((ViewGroup) a.findViewById(R.id.layoutTargetLetters1)).getChildCount());
		assertEquals(5, ((ViewGroup) a.findViewById(R.id.layoutTargetLetters2)).getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutTargetLetters2).getVisibility());
	}
}
