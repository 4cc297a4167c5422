package com.garralio.sheet.yahtzee;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests do as a user would: start a game through its setup, tap, read dialogs. */
final class Play {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view that the user can tap: it must be shown and enabled. */
	static void tap(View v) {
		assertTrue(v.isShown() && v.isEnabled());
		v.performClick();
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** Opens the screen that the activity started last, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue(i.getComponent().getClassName().equals(cls.getName()));
		T t = Robolectric.buildActivity(cls, i).setup().get();
		idle();
		return t;
	}

	/** Fills the setup that the game opened with the given player count and mode, and starts. */
	static void setUp(YahtActivity a, int players, boolean sheetMode) {
		GameConfig g = next(a, GameConfig.class);
		((Spinner) g.findViewById(R.id.player_count)).setSelection(players - 1);
		idle();
		tap(g.findViewById(sheetMode ? R.id.sheet_mode : R.id.game_mode));
		tap(g.findViewById(R.id.btn_start));
		Intent request = new Intent(a, GameConfig.class);
		shadowOf(a).receiveResult(request, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		idle();
	}

	static YahtActivity game(int players, boolean sheetMode) {
		YahtActivity a = Robolectric.buildActivity(YahtActivity.class).setup().get();
		setUp(a, players, sheetMode);
		return a;
	}

	/** The score cell of a row on a player's sheet. */
	static View cell(YahtActivity a, int player, int row) {
		return a.mTabsAdapter.fragments[player].editTexts[row];
	}

	static void menu(YahtActivity a, int id) {
		shadowOf(a).getOptionsMenu().performIdentifierAction(id, 0);
		idle();
	}
}
