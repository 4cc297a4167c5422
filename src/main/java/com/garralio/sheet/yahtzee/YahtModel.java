/*
 * Holds a Yahtzee score sheet as one column of 18 row values per player, scores a roll into a
 * chosen row and keeps the bonus, subtotal and total rows current. A value of -1 marks an open
 * cell. setFieldForCurrent and resetField both write into the currentPlayer column and then call
 * recalculateTotals, so currentPlayer must be a valid column index before either is called.
 * pushState and popState keep a stack of copies of the scores, current player and dice for undo.
 * save and load move the sheet through an Android Bundle under fixed keys.
 */
package com.garralio.sheet.yahtzee;

import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class YahtModel {
	/*
	 * data
	 */

	public static final Integer[] rowpics = {R.drawable.score_1_32x32, R.drawable.score_2_32x32,
			R.drawable.score_3_32x32, R.drawable.score_4_32x32, R.drawable.score_5_32x32,
			R.drawable.score_6_32x32, R.drawable.icon_bonus, R.drawable.icon_subtotal,
			R.drawable.icon_3ofakind, R.drawable.icon_4ofakind, R.drawable.icon_fullhouse,
			R.drawable.icon_small_straight, R.drawable.icon_large_straight,
			R.drawable.icon_yahtzee, R.drawable.icon_chance, R.drawable.icon_bonus,
			R.drawable.icon_subtotal, R.drawable.icon_total};

	/**
	 * Row order fixes the indices used elsewhere: 0–5 are the upper section, 6 is Bonus 1, 7 is
	 * Subtotal 1, 13 is Yamb, 15 is Bonus 2, 16 is Subtotal 2 and 17 is TOTAL; rowpics is matched
	 * to it by position.
	 */
	public static final String[] rowheaders = {"Aces", "Twos", "Threes", "Fours", "Fives", "Sixes",
			"Bonus 1", "Subtotal 1", "3ofAkind", "4ofAkind", "FullHouse", "SmStraight",
			"LgStraight", "Yamb", "Chance", "Bonus 2", "Subtotal 2", "TOTAL"};

	public String[] columnheaders;

	/**
	 * Indexed [player][row]; -1 means the cell is still open, and any value of 0 or more is a
	 * written score.
	 */
	public int[][] data;

	/**
	 * Column that scoring writes into; it is -1 after every reset, so a player must be chosen
	 * before scoring.
	 */
	public int currentPlayer;

	/**
	 * Read by the sheet view: in game mode, open cells are enabled only while this is above 0.
	 */
	public int currentRoll;

	/**
	 * When true, Bonus 2 is computed and cells open only after a roll; when false, Bonus 2 is a
	 * cell the player taps.
	 */
	public boolean gameMode;

	public boolean bonus2auto;

	/*
	 * internal business stuff
	 */

	private Stack<SavedState> stateStack;

	/**
	 * Set when the last setFieldForCurrent added the 100-point bonus, so resetField can take it
	 * back out.
	 */
	private boolean wasSecondYahtzee;

	private static class SavedState {

		public int[][] data;
		public int currentPlayer;

		Map<Integer, Integer> dicevals = new HashMap<Integer, Integer>();

	}

	/**
	 * Die values keyed by die; they are read by secondYahtzeeCheck and the sheet view, and copied
	 * by save, load, pushState and popState.
	 */
	Map<Integer, Integer> dicevals;

	/**
	 * Starts with no players, so data has no columns until initialize is given headers.
	 */
	public YahtModel() {
		columnheaders = new String[0];

		data = new int[columnheaders.length][rowheaders.length];
		currentPlayer = -1;
		currentRoll = 0;
		gameMode = true;
		bonus2auto = false;
		stateStack = new Stack<SavedState>();
		wasSecondYahtzee = false;

		dicevals = new HashMap<Integer, Integer>();

		initialize(null);
	}

	/**
	 * Each player's column goes under its own key, e.g. "data_00" and "data_01" for two players,
	 * and each die under "die_<key>".
	 */
	public void save(Bundle outstate) {
		if (outstate != null) {
			outstate.putStringArray("columnheaders", columnheaders);

			for (int i = 0; i < data.length; i++)
				outstate.putIntArray(String.format("data_%02d", i), data[i]);

			outstate.putInt("currentPlayer", currentPlayer);
			outstate.putInt("currentRoll", currentRoll);
			outstate.putBoolean("gameMode", gameMode);
			outstate.putBoolean("bonus2auto", bonus2auto);

			for (int i : dicevals.keySet())
				outstate.putInt(String.format("die_%d", i), dicevals.get(i));
		}
	}

	/**
	 * Only die keys already present in dicevals are restored, with 1 when the Bundle lacks one;
	 * wasSecondYahtzee and the undo stack are not restored.
	 */
	public void load(Bundle instate) {
		if (instate != null) {
			columnheaders = instate.getStringArray("columnheaders");

			data = new int[columnheaders.length][rowheaders.length];

			currentPlayer = instate.getInt("currentPlayer");
			currentRoll = instate.getInt("currentRoll");
			gameMode = instate.getBoolean("gameMode");
			bonus2auto = instate.getBoolean("bonus2auto");

			for (int i = 0; i < data.length; i++)
				data[i] = instate.getIntArray(String.format("data_%02d", i));

			for (int i : dicevals.keySet())
				dicevals.put(i, instate.getInt(String.format("die_%d", i), 1));
		}
	}

	/**
	 * A null argument keeps the current headers, so this also restarts a game with the same
	 * players; either way all scores are reset and currentPlayer becomes -1.
	 */
	public void initialize(String[] columnhdrs) {
		if (columnhdrs != null) {
			columnheaders = columnhdrs;
		}

		data = new int[columnheaders.length][rowheaders.length];

		resetdata();
	}

	private void resetdata() {
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[i].length; j++) {
				// Computed rows start at 0 and scoring rows at -1. Outside game mode Bonus 2
				// starts at -1, so its cell stays open for the tap that awards it.
				if (rowheaders[j].equals("Bonus 1") || (rowheaders[j].equals("Bonus 2") && gameMode)
						|| rowheaders[j].equals("Subtotal 1")
						|| rowheaders[j].equals("Subtotal 2") || rowheaders[j].equals("TOTAL")) {
					data[i][j] = 0;
				} else {
					data[i][j] = -1;
				}
			}
		}
		currentPlayer = -1;
		currentRoll = 0;
	}

	/**
	 * Reopens a cell and, if the last scoring added the second-Yahtzee bonus, removes those 100
	 * points before the totals are recomputed.
	 */
	public void resetField(int rowInd) {
		data[currentPlayer][rowInd] = -1;
		if (wasSecondYahtzee)
			data[currentPlayer][15] -= 100;

		recalculateTotals(currentPlayer);
	}

	/**
	 * Sorts dies in place because longestSequence needs ascending order, then writes the score
	 * even when it is 0, which crosses the row out. Example: dice 5,2,4,3,5 sort to 2,3,4,5,5, the
	 * longest run is 4, so SmStraight scores 30.
	 */
	public int setFieldForCurrent(int rowInd, Integer[] dies) {
		int ret = 0;
		wasSecondYahtzee = false;

		Arrays.sort(dies);

		String headerName = rowheaders[rowInd];

		Integer[] stats = dieStats(dies);
		int longest = longestSequence(dies);
		int fives = 0;

		// Counts faces shown on all five dice, so fives is 1 for a Yahtzee and 0 otherwise.
		for (int i = 0; i < 6; i++)
			if (stats[i] == 5)
				fives++;

		// second Yahtzee bonus, in game mode without bonus2auto. With it the roll awards it, and
		// outside game mode a tap on Bonus 2 does (secondYahtzeeCheck).
		if (gameMode && !bonus2auto) {
			// The bonus needs Yamb to already hold 50; a crossed-out 0 there earns nothing.
			if (fives == 1 && data[currentPlayer][13] == 50) {
				data[currentPlayer][15] += 100;
				wasSecondYahtzee = true;
			}
		}

		// Upper rows add only the dice whose face equals rowInd+1, e.g. three 4s in Fours give 12.
		if (rowInd < 6) {
			for (int i : dies)
				if (i - 1 == rowInd)
					ret += i;
		} else if (headerName.equals("3ofAkind")) {
			for (int i = 0; i < 6; i++) {
				if (stats[i] >= 3) {
					for (int d : dies)
						ret += d;
					break;
				}
			}
		} else if (headerName.equals("4ofAkind")) {
			for (int i = 0; i < 6; i++) {
				if (stats[i] >= 4) {
					for (int d : dies)
						ret += d;
					break;
				}
			}
		} else if (headerName.equals("FullHouse")) {
			// Needs exactly one pair and one triple, so five of a kind scores 0 here.
			int twos = 0, threes = 0;

			for (int i = 0; i < 6; i++)
				if (stats[i] == 2)
					twos++;
				else if (stats[i] == 3)
					threes++;

			if (threes == 1 && twos == 1)
				ret = 25;
		} else if (headerName.equals("SmStraight")) {
			if (longest >= 4)
				ret = 30;
		} else if (headerName.equals("LgStraight")) {
			if (longest == 5)
				ret = 40;
		} else if (headerName.equals("Chance")) {
			for (int i : dies)
				ret += i;
		} else if (headerName.equals("Yamb")) {
			if (fives == 1)
				ret = 50;
		}

		data[currentPlayer][rowInd] = ret;

		recalculateTotals(currentPlayer);

		return ret;
	}

	/**
	 * Returns a count per face, with index 0 for ones; values outside 1–6 are not counted.
	 */
	public Integer[] dieStats(Integer[] dies) {
		Integer[] s = new Integer[6];

		for (int i = 0; i < 6; i++) {
			s[i] = 0;
			for (int d : dies)
				if (d - 1 == i)
					s[i]++;
		}
		return s;
	}

	/**
	 * Reads the dice from dicevals rather than from an argument, and adds 100 to Bonus 2 if they
	 * show a Yahtzee and Yamb holds 50. An open (-1) cell becomes 100 rather than 99. Totals are
	 * not recomputed here.
	 */
	public boolean secondYahtzeeCheck() {
		boolean ret = false;

		wasSecondYahtzee = false;
		Integer[] dies = new Integer[dicevals.values().size()];
		dicevals.values().toArray(dies);

		Integer[] stats = dieStats(dies);
		int longest = longestSequence(dies);
		int fives = 0;

		for (int i = 0; i < 6; i++)
			if (stats[i] == 5)
				fives++;

		// second Yahtzee bonus
		if (fives == 1 && data[currentPlayer][13] == 50) {
			if (data[currentPlayer][15] < 0)
				data[currentPlayer][15] = 100;
			else
				data[currentPlayer][15] += 100;

			ret = true;
		}
		return ret;
	}

	/**
	 * Expects sorted dice; equal neighbours neither extend nor break a run, so 1,2,2,3,4 gives 4.
	 */
	public int longestSequence(Integer[] dies) {
		int longest = 1;
		int current = 1;

		for (int i = 0; i < dies.length - 1; i++) {
			if (dies[i] + 1 == dies[i + 1]) {
				current++;
			} else if (dies[i] != dies[i + 1]) {
				if (current > longest)
					longest = current;
				current = 1;
			}
		}

		if (current > longest)
			longest = current;

		Log.w("dies", String.format("Sequence: %s", longest));

		return longest;
	}

	/**
	 * Summing only positive values skips open (-1) cells. Bonus 1 is set to 35 once Aces to Sixes
	 * reach 63 and is not cleared here. Subtotal 2 sums rows 8–15, including Bonus 2. Example: an
	 * upper sum of 63 gives a bonus of 35 and a Subtotal 1 of 98.
	 */
	private void recalculateTotals(int pl) {
		int tot = 0;

		// first bonus total
		for (int i = 0; i < 6; i++)
			if (data[pl][i] > 0)
				tot += data[pl][i];

		if (tot >= 63)
			data[pl][6] = 35;

		// subtotal 1
		tot = 0;
		for (int i = 0; i < 7; i++)
			if (data[pl][i] > 0)
				tot += data[pl][i];

		data[pl][7] = tot;

		// subtotal 2
		tot = 0;
		for (int i = 8; i < 16; i++)
			if (data[pl][i] > 0)
				tot += data[pl][i];

		data[pl][16] = tot;

		// normal totals
		data[pl][17] = data[pl][7] + data[pl][16];
	}

	public boolean gameDone() {
		// true if all fields marked in all columns; an unclaimed Bonus 2 does not count
		for (int player = 0; player < data.length; player++)
			for (int row = 0; row < data[player].length; row++)
				if (data[player][row] < 0 && row != 15)
					return false;

		return true;
	}

	/**
	 * The strict comparison keeps the lowest index on a tie; with no players it returns 0.
	 */
	public int getWinnerInd() {
		int ret = 0;
		for (int i = 1; i < data.length; i++)
			if (data[i][17] > data[ret][17])
				ret = i;

		return ret;
	}

	/**
	 * Clones each row array so that later scoring cannot alter the saved snapshot.
	 */
	public void pushState() {
		SavedState ss = new SavedState();

		ss.data = new int[columnheaders.length][rowheaders.length];

		for (int i = 0; i < ss.data.length; i++)
			ss.data[i] = data[i].clone();

		ss.currentPlayer = currentPlayer;

		ss.dicevals.clear();
		for (int i : dicevals.keySet())
			ss.dicevals.put(i, dicevals.get(i));

		stateStack.push(ss);
	}

	/**
	 * Does nothing on an empty stack; restores scores, player and dice but not currentRoll.
	 */
	public void popState() {
		if (stateStack.size() > 0) {
			SavedState ss = stateStack.pop();
			data = new int[columnheaders.length][rowheaders.length];

			for (int i = 0; i < data.length; i++)
				data[i] = ss.data[i].clone();

			currentPlayer = ss.currentPlayer;

			dicevals.clear();
			for (int i : ss.dicevals.keySet())
				dicevals.put(i, ss.dicevals.get(i));
		}
	}
}
