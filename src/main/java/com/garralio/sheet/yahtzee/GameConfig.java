/*
 * Lets the user set up a game before it starts: the number of players, a name for each player,
 * game or sheet mode, and an automatic second-bonus option. Saved choices are restored from
 * default shared preferences when the screen opens. Name edits are written back on every change,
 * so the start button reads names from preferences, not from the fields. Start puts the names
 * array and a game-mode flag into the result intent, saves the other choices, sends an analytics
 * event and closes. On the first run it also opens the tutorial.
 */
package com.garralio.sheet.yahtzee;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.Spinner;

public class GameConfig extends Activity
{
	final static int DEFAULT_PLAYERCOUNT = 2;
	final static int MAX_PLAYERCOUNT = 6;
	
	/**
	 * Converts density-independent pixels to physical pixels and rounds to the nearest pixel; for
	 * example, 5 at density 1.5 gives 7.5 + 0.5, which truncates to 8.
	 */
	private int dip(int value) 
	{
	    float scale = getResources().getDisplayMetrics().density;
	    return (int) (value * scale + 0.5f);
	  }

	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_config);

		Spinner sp = (Spinner) findViewById(R.id.player_count);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Spinner positions start at zero, so position 0 builds one player row; the rows
				// are rebuilt on each new selection.
				initPlayerRows(position + 1);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}

		});
		
		SharedPreferences sharedP = PreferenceManager.getDefaultSharedPreferences(this); 
		// The spinner index is the count minus one, so a stored count of 2 selects position 1; the
		// listener above builds the rows for that count.
		sp.setSelection(sharedP.getInt("lastplayercount", DEFAULT_PLAYERCOUNT) - 1);

		RadioButton gm = (RadioButton) findViewById(R.id.game_mode);
		// Both radio buttons read the same key, so exactly one starts checked; game mode is the
		// default.
		gm.setChecked(sharedP.getBoolean("lastgamemode", true));

		RadioButton sm = (RadioButton) findViewById(R.id.sheet_mode);
		sm.setChecked(!sharedP.getBoolean("lastgamemode", true));

		CheckBox cb = (CheckBox) findViewById(R.id.bonus2auto);
		cb.setChecked(sharedP.getBoolean("bonus2auto", false));

		
		Button b = (Button) findViewById(R.id.btn_start);
		b.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent resultIntent = new Intent();
				
				Spinner sp = (Spinner) findViewById(R.id.player_count);
				// The array length is parsed from the spinner's displayed text, so each spinner
				// item must be a plain integer.
				String[] names = new String[Integer.valueOf(sp.getSelectedItem().toString())];

				for (int i = 0; i < names.length; i++)
					names[i] = getPlayerName(i+1);
				
				resultIntent.putExtra("names", names);
				RadioButton gm = (RadioButton) findViewById(R.id.game_mode);
				resultIntent.putExtra("gamemode", gm.isChecked());
				setResult(RESULT_CANCELED, resultIntent);

				SharedPreferences.Editor sharedP = PreferenceManager.getDefaultSharedPreferences(GameConfig.this).edit();
				// Saved so that the next time this screen opens it restores the same count, mode
				// and bonus option.
				sharedP.putInt("lastplayercount", names.length);
				sharedP.putBoolean("lastgamemode", gm.isChecked());
				sharedP.putBoolean("bonus2auto", ((CheckBox) findViewById(R.id.bonus2auto)).isChecked());
				sharedP.commit();

				final EasyTracker et = EasyTracker.getInstance(GameConfig.this);
				et.send(MapBuilder
					    .createEvent("ui_action",   // Event category (required)
					                 "config",  // Event action (required)
					                 "start",   // Event label
					                 null)            // Event value
					    .build()
					);

				GameConfig.this.finish();
			}
			
		});
		
		// firstrun defaults to true, so the tutorial opens only the first time; the flag is
		// cleared before the tutorial starts.
		if (sharedP.getBoolean("firstrun", true))
		{
			SharedPreferences.Editor ed = sharedP.edit();
			ed.putBoolean("firstrun", false);
			ed.commit();
			Intent intent = new Intent(this, TutorialActivity.class); 
			startActivity(intent);

			final EasyTracker et = EasyTracker.getInstance(this);
			et.send(MapBuilder
				    .createEvent("ui_action",   // Event category (required)
				                 "config",  // Event action (required)
				                 "first run",   // Event label
				                 null)            // Event value
				    .build()
				);			
		}
		else
		{
			final EasyTracker et = EasyTracker.getInstance(this);
			et.send(MapBuilder
				    .createEvent("ui_action",   // Event category (required)
				                 "config",  // Event action (required)
				                 "nonfirst run",   // Event label
				                 null)            // Event value
				    .build()
				);
		}
	}

	/**
	 * Builds the preference key for a one-based player number; for example, 3 gives "player3name".
	 */
	private String getPlayerNameSetting(int i)
	{
		return String.format("player%sname", i);
	}

	
	private String getPlayerName(int i)
	{
		SharedPreferences sharedP = PreferenceManager.getDefaultSharedPreferences(this); 
		// When no name is stored, falls back to the default-name resource formatted with the
		// player number.
		return sharedP.getString(getPlayerNameSetting(i), String.format(getResources().getString(R.string.default_name), i));
	}

	
	/**
	 * Clears the table and rebuilds it, so rows don't pile up when the count changes.
	 */
	private void initPlayerRows(int playercnt)
	{
		TableLayout tl = (TableLayout) findViewById(R.id.player_list);
		tl.removeAllViews();
		for (int j = 0; j < playercnt; j++)
		{
			// Held as final so that each row's watcher writes to its own player's key.
			final String settingname = getPlayerNameSetting(j+1);
			
			final TableRow tr = new TableRow(this);
			tr.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT
					));

			final TextView head = new TextView(this);
			head.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT
					));
			head.setPadding(dip(5), 0, dip(5), 0);

			final EditText et = new EditText(this);
			et.setLayoutParams(new TableRow.LayoutParams(
					dip(200),
					TableRow.LayoutParams.WRAP_CONTENT
					));
			et.setPadding(dip(5), 0, dip(5), 0);
			// Removes the multi-line flag so the name field stays on one line.
			et.setInputType(et.getInputType() & ~ InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	        InputFilter[] FilterArray = new InputFilter[1];
	        // Names are capped at 20 characters.
	        FilterArray[0] = new InputFilter.LengthFilter(20);
	        et.setFilters(FilterArray);
	        

	        et.addTextChangedListener(new TextWatcher(){

				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s)
				{
					SharedPreferences.Editor sharedP = PreferenceManager.getDefaultSharedPreferences(GameConfig.this).edit(); 
					// Writes on every change; commit saves synchronously.
					sharedP.putString(settingname, s.toString());
					sharedP.commit();
				}
	        	
	        });
	        
			head.setText(String.format(getResources().getString(R.string.player_no_name), j+1));
			// The watcher is already attached, so this setText writes the name straight back under
			// the same key; with nothing stored, player 2's default name gets saved this way.
			et.setText(getPlayerName(j+1));
			
			tr.addView(head);
			tr.addView(et);
			tl.addView(tr);
		}
	}
}
