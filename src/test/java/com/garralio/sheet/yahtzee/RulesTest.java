/*
 * Tests YahtModel's scoring directly, without screens. Each call of setFieldForCurrent scores a
 * row for the current player from the given dice, and the checks read the model's data rows for
 * the score, the bonuses and the totals. Further tests cover undo through resetField and
 * pushState/popState, the end of the game and its winner, saving to and loading from a Bundle, and
 * the statistics store.
 */
package com.garralio.sheet.yahtzee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scoring rules of YahtModel and the store of StatBase that the game rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Names the players P1, P2 and so on, and makes player 0 current after initialize.
	 */
	private static YahtModel model(int players) {
		YahtModel m = new YahtModel();
		String[] names = new String[players];
		for (int i = 0; i < players; i++)
			names[i] = "P" + (i + 1);
		m.initialize(names);
		m.currentPlayer = 0;
		return m;
	}

	/**
	 * A new one-player model for each call keeps earlier rows and bonuses out of the score.
	 */
	private static int score(int row, Integer... dice) {
		return model(1).setFieldForCurrent(row, dice);
	}

	@Test
	public void eachRowScoresItsHitAndNotItsMiss() {
		// Row 2 counts only the threes: 3 + 3 = 6.
		assertEquals(6, score(2, 1, 3, 3, 5, 6));
		assertEquals(0, score(2, 1, 2, 4, 5, 6));
		// Row 8 needs three alike and then scores every die: 4 + 4 + 4 + 2 + 3 = 17. Row 9
		// likewise needs four alike: 5 * 4 + 1 = 21.
		assertEquals(17, score(8, 4, 4, 4, 2, 3));
		assertEquals(0, score(8, 4, 4, 1, 2, 3));
		assertEquals(21, score(9, 5, 5, 5, 5, 1));
		assertEquals(0, score(9, 5, 5, 5, 1, 1));
		assertEquals(25, score(10, 2, 3, 2, 3, 3));
		// Row 10 scores 25 for three alike plus two alike, but five alike do not count for it.
		assertEquals(0, score(10, 3, 3, 3, 3, 3));
		// Four in a run, 1 to 4, score 30 in row 11; five in a run score 40 in row 12.
		assertEquals(30, score(11, 3, 1, 2, 2, 4));
		assertEquals(0, score(11, 1, 2, 3, 5, 6));
		assertEquals(40, score(12, 6, 2, 3, 4, 5));
		assertEquals(0, score(12, 1, 2, 3, 4, 6));
		assertEquals(50, score(13, 6, 6, 6, 6, 6));
		assertEquals(0, score(13, 6, 6, 6, 6, 5));
		// Row 14 takes the sum of the dice with no condition.
		assertEquals(15, score(14, 1, 2, 3, 4, 5));
	}

	@Test
	public void bonusOneComesAtSixtyThreeAndTotalsFollow() {
		YahtModel m = model(1);
		// Rows 5, 4 and 3 give 24 + 20 + 8 = 52 in row 7. Row 1 adds 10 for 62, still with no
		// bonus in row 6. Row 0 then brings 63, the bonus of 35, and 98 in row 7.
		m.setFieldForCurrent(5, new Integer[] {6, 6, 6, 6, 1});
		m.setFieldForCurrent(4, new Integer[] {5, 5, 5, 5, 1});
		m.setFieldForCurrent(3, new Integer[] {4, 4, 1, 2, 3});
		assertEquals(52, m.data[0][7]);
		m.setFieldForCurrent(1, new Integer[] {2, 2, 2, 2, 2});
		assertEquals(0, m.data[0][6]);
		assertEquals(62, m.data[0][7]);
		m.setFieldForCurrent(0, new Integer[] {1, 2, 3, 4, 5});
		assertEquals(35, m.data[0][6]);
		assertEquals(98, m.data[0][7]);
		// Row 16 takes the lower rows' score, here the 9 from row 14, and row 17 adds it to row 7:
		// 98 + 9 = 107.
		m.setFieldForCurrent(14, new Integer[] {1, 1, 2, 2, 3});
		assertEquals(9, m.data[0][16]);
		assertEquals(107, m.data[0][17]);
	}

	@Test
	public void aFurtherFiveOfAKindAddsAHundredThatUndoTakesBackOnce() {
		YahtModel m = model(1);
		// The first five alike, in row 13, earn no bonus. A further five alike in row 3 puts 100
		// in row 15, and resetField takes back both the bonus and the row.
		m.setFieldForCurrent(13, new Integer[] {4, 4, 4, 4, 4});
		assertEquals(0, m.data[0][15]);
		m.setFieldForCurrent(3, new Integer[] {4, 4, 4, 4, 4});
		assertEquals(100, m.data[0][15]);
		m.resetField(3);
		assertEquals(0, m.data[0][15]);
		assertEquals(-1, m.data[0][3]);

		// After the bonus, an unrelated fill and its Undo leave Bonus 2 alone.
		m.setFieldForCurrent(3, new Integer[] {4, 4, 4, 4, 4});
		m.setFieldForCurrent(0, new Integer[] {1, 2, 3, 4, 5});
		m.resetField(0);
		assertEquals(100, m.data[0][15]);

		// With bonus2auto, the roll awards it (secondYahtzeeCheck), and the fill does not again.
		m.gameMode = true;
		m.bonus2auto = true;
		// Five dice of 2 make five alike for secondYahtzeeCheck, which adds the second 100.
		for (int i = 1; i <= 5; i++)
			m.dicevals.put(i, 2);
		assertTrue(m.secondYahtzeeCheck());
		m.setFieldForCurrent(1, new Integer[] {2, 2, 2, 2, 2});
		assertEquals(200, m.data[0][15]);
	}

	@Test
	public void theGameEndsWhenEveryCellIsFilledAndTiesGoToTheEarlierPlayer() {
		YahtModel m = model(2);
		assertFalse(m.gameDone());
		// All 18 rows of both players set to 10 end the game in a tie, which player 0 wins; a
		// higher total in row 17 moves the win.
		for (int p = 0; p < 2; p++)
			for (int r = 0; r < 18; r++)
				m.data[p][r] = 10;
		assertTrue(m.gameDone());
		assertEquals(0, m.getWinnerInd());
		m.data[1][17] = 11;
		assertEquals(1, m.getWinnerInd());
	}

	@Test
	public void popStateBringsBackWhatPushStateSaved() {
		YahtModel m = model(2);
		m.dicevals.put(7, 3);
		// pushState saves the player, the cells and the dice, and popState restores them.
		m.pushState();
		m.setFieldForCurrent(14, new Integer[] {6, 6, 6, 6, 5});
		m.currentPlayer = 1;
		m.dicevals.put(7, 6);
		m.popState();
		assertEquals(-1, m.data[0][14]);
		assertEquals(0, m.currentPlayer);
		assertEquals(3, (int) m.dicevals.get(7));
		// A second popState, with nothing more saved, leaves the current player as it is.
		m.popState();
		assertEquals(0, m.currentPlayer);
	}

	@Test
	public void saveAndLoadRoundTrip() {
		YahtModel m = model(2);
		m.setFieldForCurrent(14, new Integer[] {6, 6, 6, 6, 5});
		m.currentPlayer = 1;
		m.currentRoll = 2;
		m.gameMode = false;
		m.dicevals.put(7, 4);
		Bundle b = new Bundle();
		m.save(b);

		YahtModel back = new YahtModel();
		// load replaces dice values that are already held, so the stale 1 becomes 4.
		back.dicevals.put(7, 1);
		back.load(b);
		assertArrayEquals(m.columnheaders, back.columnheaders);
		assertArrayEquals(m.data, back.data);
		assertEquals(1, back.currentPlayer);
		assertEquals(2, back.currentRoll);
		assertFalse(back.gameMode);
		assertEquals(4, (int) back.dicevals.get(7));
	}

	@Test
	public void storedGamesKeepTheirWinnerWithTiesToTheEarlierPlayer() {
		StatBase base = new StatBase(RuntimeEnvironment.getApplication());
		// An empty store gives null, not an empty array.
		assertNull(base.getAllGames());
		// Bob and Cy tie at 120, and Bob, listed first, is the winner; theTime is stored as six
		// digits, a dash and six more digits.
		base.putScores(new String[] {"Ann", "Bob", "Cy"}, new int[][] {{1, 90}, {2, 120}, {3, 120}});
		StatBase.GameInfo[] games = base.getAllGames();
		assertEquals(1, games.length);
		assertEquals("Bob", games[0].winner);
		assertEquals(120, games[0].score);
		assertEquals(3, games[0].playerCount);
		assertTrue(games[0].theTime.matches("\\d{6}-\\d{6}"));
	}
}
