/*
 * Tests GameManager against the level file it loads when built, a pack parsed through reflection,
 * its lock and unlock rule, its saved progress and its hint balances. Several tests build a second
 * manager to check what a new instance reads back, and two swap the default locale inside
 * try/finally so later tests see the original one.
 */
package com.zalritor.iconica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalritor.core.GameData;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The level file parser, the lock and completion rules and the hint balances. */
public class GameManagerTest extends TestSupport
{
	/**
	 * Each call makes a new manager over the same application, so anything a second manager sees
	 * must have been saved rather than held in memory.
	 */
	static GameManager newManager()
	{
		return new GameManager(RuntimeEnvironment.getApplication(), false);
	}

	/**
	 * Sorting the characters lets two shuffled letter sets compare equal, for example "cab" and
	 * "bca" both become "abc".
	 */
	static String sorted(String s)
	{
		char[] c = s.toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	/** Parses the lines into pack 2 as LoadLevels would, each line after a "\n". */
	static void parsePack2(GameManager gm, String... lines) throws Exception
	{
		// ParsePack is private, so getDeclaredMethod with setAccessible lets invoke reach it; the
		// pack argument 2 is one-based, and the test reads the result back at index 1.
		Method m = GameManager.class.getDeclaredMethod("ParsePack", String.class, int.class);
		m.setAccessible(true);
		m.invoke(gm, "\n" + String.join("\n", lines), 2);
	}

	@Test
	public void shippedFileGivesPacksAndLevels()
	{
		GameManager gm = newManager();
		assertEquals(2, gm.getPacksNumber());
		assertEquals(26, gm.getPackLevelsNumber(0));
		assertEquals(3, gm.getPackLevelsNumber(1));
		// getGameData takes zero-based indexes while GameData reports one-based numbers, so
		// indexes (1, 2) give pack 2, level 3.
		GameData d = gm.getGameData(1, 2);
		assertEquals(2, d.getPackNumber());
		assertEquals(3, d.getLevelNumber());
		assertEquals("violin", d.getSolution());
		assertEquals("music", d.getCategory());
		assertEquals("pic_p2_l03", d.getPicName());
		d = gm.getGameData(0, 11);
		assertEquals("buenos aires", d.getSolution());
		// The expected letters are the solution without its space followed by the extra "zmv"; the
		// order is shuffled, so both sides are sorted.
		assertEquals(sorted("buenosaireszmv"), sorted(d.getMangledLetters(true)));
	}

	@Test
	public void malformedBlockIsNullAndKeepsItsNumber() throws Exception
	{
		GameManager gm = newManager();
		// Of the five blocks, the first lacks a category, the second other_letters, the third a
		// picname, the fourth is complete and the fifth has only its level line.
		parsePack2(gm, "level=kite", "other_letters=rdwombquyg", "picname=p1",
				"level=golf", "category=sport", "picname=p2",
				"level=rome", "other_letters=nfbqkystvc", "category=city",
				"level=drums", "other_letters=njqpfbxla", "category=music", "picname=p4",
				"level=japan");
		// Every level line keeps a slot, so the pack holds all five blocks, valid or not.
		assertEquals(5, gm.getPackLevelsNumber(1));
		// A missing category becomes an empty string and the level still loads.
		assertEquals("", gm.getGameData(1, 0).getCategory());
		assertEquals("p1", gm.getGameData(1, 0).getPicName());
		assertNull(gm.getGameData(1, 1));
		assertNull(gm.getGameData(1, 2));
		// The complete block keeps level number 4 even though two blocks before it failed.
		assertEquals(4, gm.getGameData(1, 3).getLevelNumber());
		assertEquals("drums", gm.getGameData(1, 3).getSolution());
		assertNull(gm.getGameData(1, 4));
	}

	@Test
	public void levelsUnlockInOrderAndEightyPercentUnlocksNextPack()
	{
		GameManager gm = newManager();
		assertFalse(gm.isLevelLocked(0, 0));
		assertTrue(gm.isLevelLocked(0, 1));
		gm.setLevelCompleted(0, 0);
		assertFalse(gm.isLevelLocked(0, 1));
		assertTrue(gm.isLevelLocked(0, 2));
		for (int i = 1; i < 20; i++)
			gm.setLevelCompleted(0, i);
		// 20 done of 26 is 76.9 percent, reported truncated as 76, still below the 80 that unlocks
		// pack index 1.
		assertEquals(76, gm.getCompletionRateForPack(0));
		assertTrue(gm.isLevelLocked(1, 0));
		gm.setLevelCompleted(0, 20);
		// 21 of 26 is 80.8, truncated to 80, which is enough to unlock the next pack.
		assertEquals(80, gm.getCompletionRateForPack(0));
		assertFalse(gm.isLevelLocked(1, 0));
	}

	@Test
	public void progressSurvivesRestartButNotLanguageChange()
	{
		newManager().setLevelCompleted(0, 0);
		GameManager gm = newManager();
		assertTrue(gm.isLevelCompleted(0, 0));
		// One level of 26 is 3.8 percent, reported as 3.
		assertEquals(3, gm.getCompletionRateForPack(0));
		Locale loc = Locale.getDefault();
		try {
			Locale.setDefault(Locale.FRENCH);
			gm = newManager();
		} finally {
			Locale.setDefault(loc);
		}
		assertFalse(gm.isLevelCompleted(0, 0));
		assertEquals(0, gm.getCompletionRateForPack(0));
	}

	@Test
	public void everyTenthLevelGivesAHintEveryFifteenthInRussian()
	{
		GameManager gm = newManager();
		assertTrue(gm.addLevelReward(20));
		assertFalse(gm.addLevelReward(25));
		// Both balances start at 4, so 8 plus the one hint earned at level 20 gives 9.
		assertEquals(9, gm.getAvailableReveals() + gm.getAvailableRemoves());
		Locale loc = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("ru"));
			assertTrue(gm.addLevelReward(15));
			assertFalse(gm.addLevelReward(20));
		} finally {
			Locale.setDefault(loc);
		}
		// In Russian the step is 15, so level 15 earns a hint and 20 does not, bringing the total
		// to 10.
		assertEquals(10, gm.getAvailableReveals() + gm.getAvailableRemoves());
	}

	@Test
	public void hintsStartAtFourNeverGoNegativeAndAreSaved()
	{
		GameManager gm = newManager();
		assertEquals(4, gm.getAvailableReveals());
		// A subtraction larger than the balance is refused and leaves it at 4, so taking 3 then
		// leaves 1.
		assertFalse(gm.substractReveals(5));
		assertTrue(gm.substractReveals(3));
		assertTrue(gm.substractRemoves(4));
		assertFalse(gm.substractRemoves(1));
		gm = newManager();
		// The new manager reads back the saved balances, 1 reveal and 0 removes.
		assertEquals(1, gm.getAvailableReveals());
		assertEquals(0, gm.getAvailableRemoves());
	}
}
