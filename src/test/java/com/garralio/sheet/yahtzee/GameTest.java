/*
 * Plays the game through its screens as a user would, using Play's helpers to start activities,
 * tap views and answer dialogs, then reads YahtActivity's model, action-bar tabs, pager and drawer
 * to check them. Under Robolectric a started screen is only recorded as an intent. So each test
 * builds the next screen itself with Play.next and hands any result back to the game with
 * receiveResult, idling the main looper after each step. The tests share no state: each one builds
 * its own activity.
 */
package com.garralio.sheet.yahtzee;

import static com.garralio.sheet.yahtzee.Play.cell;
import static com.garralio.sheet.yahtzee.Play.dialog;
import static com.garralio.sheet.yahtzee.Play.idle;
import static com.garralio.sheet.yahtzee.Play.menu;
import static com.garralio.sheet.yahtzee.Play.next;
import static com.garralio.sheet.yahtzee.Play.press;
import static com.garralio.sheet.yahtzee.Play.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.holoeverywhere.widget.DrawerLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Returns the text as a String, since getText gives a CharSequence that assertEquals would not
	 * match with a String.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The setup's player list holds one TableRow per player, and the name field is the row's
	 * second child, index 1.
	 */
	private static EditText nameField(GameConfig g, int player) {
		return (EditText) ((TableRow) ((TableLayout) g.findViewById(R.id.player_list))
				.getChildAt(player)).getChildAt(1);
	}

	@Test
	public void setupKeepsItsChoicesAndHandsThemToTheGame() {
		YahtActivity a = Robolectric.buildActivity(YahtActivity.class).setup().get();
		// Starting the game opens its setup, so the setup is the next started activity.
		GameConfig g = next(a, GameConfig.class);
		// A fresh setup offers two players.
		assertEquals(2, rows(g));
		assertEquals("Player 1", nameField(g, 0).getText().toString());
		((Spinner) g.findViewById(R.id.player_count)).setSelection(2);
		// The spinner's index is the player count less one, so index 2 gives three rows once the
		// looper has run the selection callback.
		idle();
		assertEquals(3, rows(g));
		nameField(g, 1).setText("Ann");
		// Choosing sheet mode shows up in the model as gameMode false, and the bonus2auto check
		// box shows up as bonus2auto true.
		tap(g.findViewById(R.id.sheet_mode));
		tap(g.findViewById(R.id.bonus2auto));
		tap(g.findViewById(R.id.btn_start));
		// Names left untouched keep their defaults, so only the second one changes.
		Intent result = shadowOf(g).getResultIntent();
		assertArrayEquals(new String[] {"Player 1", "Ann", "Player 3"},
				result.getStringArrayExtra("names"));
		// The result does not reach the game by itself; it is delivered here as the answer to a
		// setup request.
		shadowOf(a).receiveResult(new Intent(a, GameConfig.class), shadowOf(g).getResultCode(), result);
		idle();
		assertEquals("Ann", a.getSupportActionBar().getTabAt(1).getText());
		assertFalse(a.model.gameMode);
		assertTrue(a.model.bonus2auto);

		// The next setup comes back as this one was left; backing out of it keeps the game.
		menu(a, R.id.menu_new);
		// Reopening the setup from the menu must show three players, the edited name and both
		// choices as they were left.
		g = next(a, GameConfig.class);
		assertEquals(3, rows(g));
		assertEquals("Ann", nameField(g, 1).getText().toString());
		assertTrue(((android.widget.RadioButton) g.findViewById(R.id.sheet_mode)).isChecked());
		assertTrue(((android.widget.CheckBox) g.findViewById(R.id.bonus2auto)).isChecked());
		g.onBackPressed();
		// Backing out gives a result without data, and the running game must keep its three tabs
		// and names.
		shadowOf(a).receiveResult(new Intent(a, GameConfig.class), shadowOf(g).getResultCode(), null);
		idle();
		assertEquals(3, a.getSupportActionBar().getTabCount());
		assertEquals("Ann", a.model.columnheaders[1]);
	}

	private static int rows(GameConfig g) {
		return ((TableLayout) g.findViewById(R.id.player_list)).getChildCount();
	}

	@Test
	public void playersHaveTabsADrawerAndAStar() {
		YahtActivity a = Play.game(3, false);
		ActionBar bar = a.getSupportActionBar();
		assertEquals("Player 3", bar.getTabAt(2).getText());
		// Only the current player's tab carries an icon, and at the start that is the first tab.
		assertNotNull(bar.getTabAt(0).getIcon());
		assertNull(bar.getTabAt(1).getIcon());

		// Paging selects the matching tab, and selecting a tab pages the pager, so both stay on
		// the same player.
		a.mViewPager.setCurrentItem(2);
		idle();
		assertEquals(2, bar.getSelectedNavigationIndex());
		bar.selectTab(bar.getTabAt(1));
		idle();
		assertEquals(1, a.mViewPager.getCurrentItem());

		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		// The home icon opens the drawer, which lists one entry per player.
		home(a, drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		ListView list = (ListView) a.findViewById(R.id.left_drawer);
		assertEquals(3, list.getCount());
		// Picking entry 2 moves the pager to that player and closes the drawer.
		list.performItemClick(null, 2, 2);
		settle(drawer);
		assertEquals(2, a.mViewPager.getCurrentItem());
		assertFalse(drawer.isDrawerVisible(GravityCompat.START));
		// The first of these taps opens the drawer again and the second closes it, so home toggles
		// the drawer.
		home(a, drawer);
		home(a, drawer);
		assertFalse(drawer.isDrawerVisible(GravityCompat.START));
	}

	/** Taps the home icon and lets the drawer finish its slide. */
	private static void home(YahtActivity a, DrawerLayout drawer) {
		shadowOf(a).clickMenuItem(android.R.id.home);
		settle(drawer);
	}

	/**
	 * Advancing the main looper by a second runs the drawer's posted animation steps, and
	 * computeScroll lets it finish its slide before the checks run.
	 */
	private static void settle(DrawerLayout drawer) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		drawer.computeScroll();
		idle();
	}

	/**
	 * Works only while the view's background is a ColorDrawable; any other drawable makes the cast
	 * fail.
	 */
	private static int background(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void aTurnRollsHoldsScoresUndoesAndPassesOn() {
		YahtActivity a = Play.game(2, false);
		View roll = a.findViewById(R.id.roll);
		ImageButton die = (ImageButton) a.findViewById(R.id.die1);
		// Before the first roll the score cells take no tap; in this test row 14 scores the sum of
		// the dice.
		assertFalse(cell(a, 0, 14).isEnabled());

		// A die cannot be held before the first roll.
		tap(die);
		assertFalse(die.isSelected());
		tap(roll);
		assertEquals(a.getString(R.string.player_roll2), text(a, R.id.message));
		// The value of the held die must survive the next roll.
		int held = a.model.dicevals.get(R.id.die1);
		tap(die);
		assertEquals(a.die_bg_color_selected, background(die));
		tap(roll);
		assertEquals(held, (int) a.model.dicevals.get(R.id.die1));
		tap(die);
		assertEquals(a.die_bg_color, background(die));
		// The third roll is the last of a turn: the roll button turns off and the message changes.
		tap(roll);
		assertFalse(roll.isEnabled());
		assertEquals(a.getString(R.string.player_roll4), text(a, R.id.message));

		// With dice 1, 2, 3, 4 and 6, for example, the sum is 16, and that is the score the row 14
		// dialog must offer.
		int sum = 0;
		for (int d : a.model.dicevals.values())
			sum += d;
		tap(cell(a, 0, 14));
		assertEquals("Player 1 scores " + sum, shadowOf(dialog()).getMessage());
		// Declining the dialog leaves the cell at -1, which marks an empty cell, and the turn
		// stays with the first player.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(-1, a.model.data[0][14]);
		assertEquals(0, a.model.currentPlayer);

		tap(cell(a, 0, 14));
		// Accepting writes and shows the score, then moves the turn, the pager and the tab icon to
		// the second player and resets the dice so that die 1 reads 1.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(sum, a.model.data[0][14]);
		assertEquals("" + sum, ((TextView) cell(a, 0, 14)).getText().toString());
		assertEquals(1, a.model.currentPlayer);
		assertEquals(1, a.mViewPager.getCurrentItem());
		assertNull(a.getSupportActionBar().getTabAt(0).getIcon());
		assertNotNull(a.getSupportActionBar().getTabAt(1).getIcon());
		assertEquals(1, (int) a.model.dicevals.get(R.id.die1));
		assertTrue(roll.isEnabled());
		assertFalse(cell(a, 1, 14).isEnabled());

		// After the second player's score the turn wraps back to index 0.
		tap(roll);
		tap(cell(a, 1, 14));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, a.model.currentPlayer);
	}

	@Test
	public void aFinishedGameNamesTheWinnerAndIsListedInTheStatistics() {
		YahtActivity a = Play.game(1, false);
		menu(a, R.id.menu_stats);
		YahtStatActivity stats = next(a, YahtStatActivity.class);
		assertEquals(0, ((TableLayout) stats.findViewById(R.id.stattable)).getChildCount());

		// Thirteen turns fill a one-player sheet. Each turn rolls once and scores in the lowest
		// row still at -1, which skips the rows the model fills by itself.
		for (int turn = 0; turn < 13; turn++) {
			tap(a.findViewById(R.id.roll));
			int row = 0;
			while (a.model.data[0][row] >= 0)
				row++;
			tap(cell(a, 0, row));
			press(AlertDialog.BUTTON_POSITIVE);
		}
		assertTrue(a.model.gameDone());
		// Row 17 holds the total that the final dialog and the statistics show.
		int total = a.model.data[0][17];
		assertEquals("Player 1 wins with " + total, shadowOf(dialog()).getMessage());
		assertEquals(a.getString(R.string.game_over), text(a, R.id.message));

		menu(a, R.id.menu_stats);
		stats = next(a, YahtStatActivity.class);
		TableRow game = (TableRow) ((TableLayout) stats.findViewById(R.id.stattable)).getChildAt(0);
		String[] shown = new String[4];
		for (int i = 0; i < 4; i++)
			shown[i] = ((TextView) game.getChildAt(i)).getText().toString();
		// A stored game shows its date as yy-MM-dd, then the player count, the winner and the
		// score.
		assertArrayEquals(new String[] {new SimpleDateFormat("yy-MM-dd").format(new Date()), "1",
				"Player 1", "" + total}, shown);
	}

	@Test
	public void aSecondGameShowsItsOwnSheetsAndTakesScores() {
		YahtActivity a = Play.game(3, false);
		tap(a.findViewById(R.id.roll));
		tap(cell(a, 0, 0));
		press(AlertDialog.BUTTON_POSITIVE);

		menu(a, R.id.menu_new);
		// The second setup asks for two players, and the model and tabs must follow it rather than
		// the three-player game.
		Play.setUp(a, 2, false);
		assertEquals(2, a.getSupportActionBar().getTabCount());
		assertEquals(0, a.model.currentPlayer);
		// The first sheet must be a new fragment shown in the pager, not a page left over from the
		// first game, and its cells start empty.
		assertSame(a.mViewPager, a.mTabsAdapter.fragments[0].getView().getParent());
		assertEquals("", ((TextView) cell(a, 0, 0)).getText().toString());
		tap(a.findViewById(R.id.roll));
		tap(cell(a, 0, 0));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, a.model.currentPlayer);
		assertTrue(a.model.data[0][0] >= 0);
	}
}
