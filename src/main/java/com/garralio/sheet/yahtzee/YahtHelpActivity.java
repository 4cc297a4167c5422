/*
 * Shows a help table built in code, pairing each scoresheet row's icon with a text explaining it.
 * The home button in the action bar closes the screen.
 */
package com.garralio.sheet.yahtzee;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.holoeverywhere.app.Activity;

public class YahtHelpActivity extends Activity {
	StatBase base;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		// Row i uses imgs[i] and strs[i], so the two arrays must stay the same length and order;
		// the loop is bounded by imgs. icon_bonus appears twice, once for each bonus row.
		int[] imgs = {
			R.drawable.one,
			R.drawable.two,
			R.drawable.three,
			R.drawable.four,
			R.drawable.five,
			R.drawable.six,
			R.drawable.icon_subtotal,
			R.drawable.icon_bonus,
			R.drawable.icon_3ofakind,
			R.drawable.icon_4ofakind,
			R.drawable.icon_fullhouse,
			R.drawable.icon_small_straight,
			R.drawable.icon_large_straight,
			R.drawable.icon_chance,
			R.drawable.icon_yahtzee,
			R.drawable.icon_bonus
		};

		int[] strs = new int[] {
			R.string.meaning_ones,
			R.string.meaning_twos,
			R.string.meaning_threes,
			R.string.meaning_fours,
			R.string.meaning_fives,
			R.string.meaning_sixes,
			R.string.meaning_subtotal,
			R.string.meaning_bonus1,
			R.string.meaning_3ofakind,
			R.string.meaning_4ofakind,
			R.string.meaning_fullhouse,
			R.string.meaning_smstraight,
			R.string.meaning_lgstraight,
			R.string.meaning_chance,
			R.string.meaning_yahtzee,
			R.string.meaning_bonus2
		};

    	base = new StatBase(this);
    	setContentView(R.layout.help);
    	TableLayout layout = (TableLayout) findViewById(R.id.helptable);

		// Each row is the icon followed by its text in the small text style, centred.
		for (int i = 0; i < imgs.length; i++) {
			TableRow tr = new TableRow(this);
			tr.setGravity(Gravity.CENTER);
			ImageView iv = new ImageView(this);
			iv.setImageResource(imgs[i]);
			tr.addView(iv);
			TextView tv = new TextView(this);
			tv.setTextAppearance(this, android.R.style.TextAppearance_Small);
			tv.setText(strs[i]);
			tr.addView(tv);
			layout.addView(tr);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home simply finishes, returning to whichever screen started this one.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
