/*
 * Lists every stored game from StatBase as a table row of date, player count, winner and score,
 * and lets the home button close the screen.
 */
package com.garralio.sheet.yahtzee;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.holoeverywhere.app.Activity;

public class YahtStatActivity extends Activity {

	StatBase base;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		base = new StatBase(this);

		setContentView(R.layout.stats);

		TableLayout tbl = (TableLayout) findViewById(R.id.stattable);

		StatBase.GameInfo[] gis = base.getAllGames();

		if (gis != null) {
			for (StatBase.GameInfo gi : gis) {

				TableRow tr = new TableRow(this);
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
				tr.setLayoutParams(params);
				tr.setGravity(Gravity.CENTER);

				TextView tv = new TextView(this);

				// Only the first six characters of theTime are shown, split in pairs, e.g.
				// "123456789" becomes "12-34-56". Values of six or fewer characters leave the cell
				// empty.
				if (gi.theTime.length() > 6) {
					String tt = gi.theTime.substring(0, 6);
					tv.setText(tt.substring(0, 2)
							+ "-" + tt.substring(2, 4) + "-" + tt.substring(4));
				}
				tv.setGravity(Gravity.CENTER);

				tr.addView(tv);

				tv = new TextView(this);
				tv.setGravity(Gravity.CENTER);
				tv.setText(String.valueOf(gi.playerCount));
				tr.addView(tv);

				tv = new TextView(this);
				tv.setGravity(Gravity.CENTER);
				tv.setText(gi.winner);
				tr.addView(tv);

				tv = new TextView(this);
				tv.setGravity(Gravity.CENTER);
				tv.setText(String.valueOf(gi.score));
				tr.addView(tv);

				tbl.addView(tr);
			}
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Home finishes the activity and returns true; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}
}
