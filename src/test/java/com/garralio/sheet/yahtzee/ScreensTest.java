/*
 * Opens each of the game's side screens and plays sheet mode, leaving and rotation, all through
 * Play's helpers under Robolectric. The side screens are reached from the game's options menu and
 * checked by their views. In sheet mode the dice are set by taps instead of rolls. The rotation
 * test rebuilds the activity through its controller and checks that the game comes back as it was.
 */
package com.garralio.sheet.yahtzee;

import static com.garralio.sheet.yahtzee.Play.cell;
import static com.garralio.sheet.yahtzee.Play.dialog;
import static com.garralio.sheet.yahtzee.Play.idle;
import static com.garralio.sheet.yahtzee.Play.menu;
import static com.garralio.sheet.yahtzee.Play.next;
import static com.garralio.sheet.yahtzee.Play.press;
import static com.garralio.sheet.yahtzee.Play.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The home button must finish the side screen, which leads back to the game.
	 */
	private static void up(Activity s) {
		shadowOf(s).clickMenuItem(android.R.id.home);
		assertTrue(s.isFinishing());
	}

	@Test
	public void eachMenuItemOpensItsOwnScreen() {
		YahtActivity a = Play.game(1, false);
		// Items and screens are paired by index, so both arrays must stay in the same order.
		int[] items = {R.id.menu_new, R.id.menu_settings, R.id.menu_stats, R.id.menu_help,
				R.id.menu_howto};
		Class<?>[] screens = {GameConfig.class, Preferences.class, YahtStatActivity.class,
				YahtHelpActivity.class, TutorialActivity.class};
		for (int i = 0; i < items.length; i++) {
			menu(a, items[i]);
			// getNextStartedActivity also removes the intent it returns, so each pass sees only
			// what its own item started.
			assertEquals(screens[i].getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void helpPairsSixteenIconsWithTheirMeanings() {
		YahtActivity a = Play.game(1, false);
		menu(a, R.id.menu_help);
		YahtHelpActivity help = next(a, YahtHelpActivity.class);
		// Sixteen rows each pair an icon with its text, and the last row holds the Bonus 2
		// meaning.
		TableLayout table = (TableLayout) help.findViewById(R.id.helptable);
		assertEquals(16, table.getChildCount());
		TableRow last = (TableRow) table.getChildAt(15);
		assertNotNull(((ImageView) last.getChildAt(0)).getDrawable());
		assertEquals(help.getString(R.string.meaning_bonus2), ((TextView) last.getChildAt(1)).getText());
		up(help);
	}

	@Test
	public void theHowToHasNinePagesThatSwipe() {
		YahtActivity a = Play.game(1, false);
		menu(a, R.id.menu_howto);
		TutorialActivity howto = next(a, TutorialActivity.class);
		ViewPager pager = (ViewPager) howto.findViewById(R.id.imgpager);
		assertEquals(9, pager.getAdapter().getCount());
		// Pages are set one at a time from 1 to 8, idling after each so the pager can build them.
		for (int i = 1; i < 9; i++) {
			pager.setCurrentItem(i);
			idle();
		}
		assertEquals(8, pager.getCurrentItem());
		// The pager's last child view must be an image page with a drawable.
		assertNotNull(((ImageView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable());
		up(howto);
	}

	private static boolean fullscreen(Activity a) {
		// Reads the FLAG_FULLSCREEN bit of the window's attributes.
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	@Test
	public void settingsTurnFullscreenOnAndOpenAboutAndOtherApps() {
		YahtActivity a = Play.game(1, false);
		menu(a, R.id.menu_settings);
		Preferences prefs = next(a, Preferences.class);
		((SwitchPreference) prefs.findPreference("fullscreen")).setChecked(true);
		shadowOf(a).receiveResult(new Intent(a, Preferences.class), Activity.RESULT_CANCELED, null);
		assertTrue(fullscreen(a));
		assertTrue(fullscreen(Robolectric.buildActivity(YahtActivity.class).setup().get()));
		((SwitchPreference) prefs.findPreference("fullscreen")).setChecked(false);
		shadowOf(a).receiveResult(new Intent(a, Preferences.class), Activity.RESULT_CANCELED, null);
		// With the switch off, the next result clears the flag.
		assertFalse(fullscreen(a));

		// The about and other apps entries carry intents for their screens, and the about screen's
		// text includes the version.
		Intent about = prefs.findPreference("about").getIntent();
		AboutYahtSheet screen = Robolectric.buildActivity(AboutYahtSheet.class, about).setup().get();
		assertEquals(AboutYahtSheet.class.getName(), about.getComponent().getClassName());
		assertTrue(((TextView) screen.findViewById(R.id.textView1)).getText().toString()
				.contains("version 1.0"));

		Intent others = prefs.findPreference("otherapps").getIntent();
		assertEquals(OtherAppsPref.class.getName(), others.getComponent().getClassName());
		PreferenceActivity list = Robolectric.buildActivity(OtherAppsPref.class, others).setup().get();
		// The other apps screen lists one entry.
		assertEquals(1, list.getPreferenceScreen().getPreferenceCount());
	}

	@Test
	public void sheetModeSetsTheDiceByHandAndScoresTheFacesShown() {
		YahtActivity a = Play.game(2, true);
		// Sheet mode hides the roll button.
		assertEquals(View.GONE, a.findViewById(R.id.roll).getVisibility());
		// Each tap steps a die by one face. Four taps from 1 give 5, and six taps go all the way
		// round from 1 back to 1.
		for (int i = 0; i < 4; i++)
			tap(a.findViewById(R.id.die1));
		assertEquals(5, (int) a.model.dicevals.get(R.id.die1));
		tap(cell(a, 0, 4));
		// Row 4 counts the fives: here a single five, for 5 points.
		assertEquals("Player 1 scores 5", shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, a.model.currentPlayer);
		for (int i = 0; i < 6; i++)
			tap(a.findViewById(R.id.die2));
		assertEquals(1, (int) a.model.dicevals.get(R.id.die2));

		// Five ones: Yamb scores 50, then a tap on Bonus 2 with five of a kind adds 100.
		tap(cell(a, 1, 13));
		press(AlertDialog.BUTTON_POSITIVE);
		tap(cell(a, 0, 0));
		press(AlertDialog.BUTTON_POSITIVE);
		// No dialog opens: the tap on the Bonus 2 cell writes 100 and shows it at once.
		tap(cell(a, 1, 15));
		assertEquals(100, a.model.data[1][15]);
		assertEquals("100", ((TextView) cell(a, 1, 15)).getText().toString());
		// Scoring those same dice in a row does not add the bonus a second time.
		tap(cell(a, 1, 0));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(100, a.model.data[1][15]);
	}

	@Test
	public void aSheetModeGameEndsWithoutAFurtherFiveOfAKind() {
		YahtActivity a = Play.game(1, true);
		// Thirteen scores fill a one-player sheet. Rows 6 and 7 are filled by the model, and Bonus
		// 2 in row 15 is never tapped, yet the game is over.
		for (int row = 0; row < 15; row++) {
			if (row == 6 || row == 7)
				continue;
			tap(a.findViewById(R.id.die1));
			tap(cell(a, 0, row));
			press(AlertDialog.BUTTON_POSITIVE);
		}
		assertEquals(a.getString(R.string.game_over), ((TextView) a.findViewById(R.id.message))
				.getText().toString());
	}

	/**
	 * An activity handles the back key when it is released after being pressed, so both events are
	 * sent.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void leavingAsksFirst() {
		YahtActivity a = Play.game(1, false);
		// Back asks for confirmation: declining keeps the game and accepting finishes it.
		back(a);
		assertEquals(a.getString(R.string.confirm_exit_msg), shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		back(a);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void rotationKeepsTheGameAndItTakesFurtherScores() {
		// The controller is kept so that recreate can destroy the activity and rebuild it from its
		// saved state, as a rotation does.
		ActivityController<YahtActivity> c = Robolectric.buildActivity(YahtActivity.class).setup();
		Play.setUp(c.get(), 2, false);
		YahtActivity a = c.get();
		tap(a.findViewById(R.id.roll));
		tap(cell(a, 0, 14));
		press(AlertDialog.BUTTON_POSITIVE);
		tap(a.findViewById(R.id.roll));
		// The first player's chance score and the dice the second player rolled must survive the
		// rebuild.
		int chance = a.model.data[0][14];
		String dice = a.model.dicevals.toString();

		c.recreate();
		idle();
		a = c.get();
		assertEquals(2, a.getSupportActionBar().getTabCount());
		assertEquals(1, a.model.currentPlayer);
		// The current player's tab is selected again after the rebuild.
		assertEquals(1, a.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(dice, a.model.dicevals.toString());
		assertEquals("" + chance, ((TextView) cell(a, 0, 14)).getText().toString());
		// Only the current player's open rows take a score.
		assertFalse(cell(a, 0, 0).isEnabled());
		assertFalse(cell(a, 1, 7).isEnabled());
		assertTrue(cell(a, 1, 0).isEnabled());
		// The rebuilt sheets still take a score and pass the turn back.
		tap(cell(a, 1, 14));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, a.model.currentPlayer);
		assertTrue(a.model.data[1][14] > 0);
	}
}
