/*
 * Runs a multi-player dice scoresheet. A setup screen returns player names and a mode, and these
 * build a YahtModel, one sheet tab per player and a drawer listing the same names. In game mode
 * the roll button rolls the five die buttons up to three times per turn, and tapped dice are kept
 * between rolls; otherwise each tap on a die cycles its face so physical dice can be copied in.
 * When a sheet fragment reports a filled cell through cellSet, advancePlayer resets the dice and
 * moves to the next column, or, once the model reports the game done, shows the winner and stores
 * the scores in StatBase. The model's dicevals map, keyed by die view id, together with
 * currentRoll and currentPlayer, is the shared state the view updates read.
 */
package com.garralio.sheet.yahtzee;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.DrawerLayout;
import org.holoeverywhere.widget.TextView;

public class YahtActivity extends Activity implements
		YahtSheetFragment.SheetEventListener {
	/**
	 * Gates the banner and the exit interstitial set up in initTabs; when false, inter stays null
	 * and confirming exit finishes at once.
	 */
	private boolean ENABLE_ADS = true;
	YahtModel model;
	static final boolean FREQUENT_YAHTZEE = false;

	/**
	 * Background of a die that will be rerolled; the orange below marks a die kept across rolls.
	 */
	final int die_bg_color = Color.BLACK;
	final int die_bg_color_selected = Color.rgb(0xff, 0x80, 0);
	/**
	 * View ids of the five die buttons; the same ids are the keys of model.dicevals, so a die
	 * added to the layout must also be listed here.
	 */
	final Integer[] dieIds = { R.id.die1, R.id.die2, R.id.die3, R.id.die4,
			R.id.die5 };
	TabsAdapter mTabsAdapter;
	ViewPager mViewPager;
	TextView tabCenter;
	TextView tabText;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	StatBase base;
	Random random = new Random();
	InterstitialAd inter;
	int currentTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		base = new StatBase(this);
		// The fullscreen preference is applied before any content view exists; returning from the
		// preferences screen (request 2) reapplies or clears it.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"fullscreen", false)) {
			getWindow().setFlags(
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// On a fresh start only the setup screen is launched; the layout and tabs are built when
		// its result arrives in onActivityResult. On recreation, onRestoreInstanceState loads the
		// bundle again and builds the tabs.
		if (savedInstanceState == null) {
			model = new YahtModel();
			newGameDialog();
		} else {
			model = new YahtModel();
			model.load(savedInstanceState);
		}
		// Puts every die at face 1 after either branch, so the map always holds one key per die
		// button, which the containsKey checks in the die listeners rely on.
		for (int d : dieIds) {
			model.dicevals.put(d, 1); // default==1
		}
		// Tab navigation has to be active before initTabs adds one tab per player.
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);
	}

	/**
	 * Game mode makes a tap toggle keep/release and resets the background; sheet mode makes a tap
	 * step the face 1 to 6 and leaves the background as laid out.
	 */
	private void initDieButton(int id) {
		ImageButton ib = (ImageButton) findViewById(id);
		if (model.gameMode) {
			ib.setOnClickListener(buttonSelect(id));
			ib.setBackgroundColor(die_bg_color);
		} else {
			ib.setOnClickListener(buttonCycler(id));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);

		// Each item gets its own listener; the request codes 2 (settings) and 3 (stats) come back
		// to onActivityResult, which acts only on 2.
		MenuItem mi = menu.findItem(R.id.menu_new);
		mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				newGameDialog();
				return true;
			}
		});

		mi = menu.findItem(R.id.menu_settings);
		mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(YahtActivity.this, Preferences.class);
				startActivityForResult(intent, 2);
				EasyTracker.getInstance(YahtActivity.this).send(
						MapBuilder
								.createEvent("ui_action", "preferences", null,
										null).build());
				return true;
			}
		});

		mi = menu.findItem(R.id.menu_stats);
		mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(YahtActivity.this,
						YahtStatActivity.class);
				startActivityForResult(intent, 3);
				EasyTracker.getInstance(YahtActivity.this)
						.send(MapBuilder
								.createEvent("ui_action", "stats", null, null)
								.build());
				return true;
			}
		});

		mi = menu.findItem(R.id.menu_help);
		mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(YahtActivity.this,
						YahtHelpActivity.class);
				startActivity(intent);
				EasyTracker.getInstance(YahtActivity.this)
						.send(MapBuilder
								.createEvent("ui_action", "help", null, null)
								.build());
				return true;
			}
		});

		mi = menu.findItem(R.id.menu_howto);
		mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(YahtActivity.this,
						TutorialActivity.class);
				startActivity(intent);
				EasyTracker.getInstance(YahtActivity.this)
						.send(MapBuilder
								.createEvent("ui_action", "howto", null, null)
								.build());
				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void doUndo(int index) {
		// The cleared cell may be in any player's column, so every sheet fragment created so far
		// is refreshed, then the tab, roll message and dice faces are redrawn from the model.
		model.resetField(index);
		if (mTabsAdapter != null && mTabsAdapter.fragments != null
				&& mTabsAdapter.fragments.length > 0) {
			for (int i = 0; i < mTabsAdapter.fragments.length; i++) {
				if (mTabsAdapter.fragments[i] != null) {
					mTabsAdapter.fragments[i].updateTable();
				}
			}
		}
		getSupportActionBar().setSelectedNavigationItem(model.currentPlayer);
		updatePlayerDisplay();
		updateDiceFaces();
	}

	private void newGameDialog() {
		Intent intent = new Intent(this, GameConfig.class);
		// Request code 0 is the one onActivityResult reads the chosen names and mode from.
		startActivityForResult(intent, 0);
	}

	private void initDrawer() {
		// Drawer positions match tab indices, so tapping entry i selects player i's tab.
		if (model.columnheaders != null && model.columnheaders.length > 0) {
			String[] titles = new String[model.columnheaders.length];
			for (int i = 0; i < model.columnheaders.length; i++) {
				titles[i] = model.columnheaders[i];
			}
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			// set up the drawer's list view with items and click listener
			mDrawerList.setAdapter(new ArrayAdapter(this,
					android.R.layout.simple_list_item_1, titles));
			mDrawerList
					.setOnItemClickListener(new ListView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// mDrawerLayout is assigned further down in this method; this listener
							// runs only on a tap, after that assignment.
							mDrawerLayout.closeDrawer(Gravity.LEFT);
							getSupportActionBar().setSelectedNavigationItem(
									position);
						}
					});
		}

		// enable ActionBar app icon to behave as action to toggle nav drawer
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle supplies the drawer icon in place of the Up caret; its open and close
		// callbacks add nothing.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /*
							 * "close drawer" description for accessibility
							 */
		) {
			public void onDrawerClosed(View view) {
			}

			public void onDrawerOpened(View drawerView) {
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button opens the drawer when hidden and closes it when shown.
			if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initTabs() {
		// Rebuilds the whole screen from the model and is called after setup returns and after
		// state restore. The old pager adapter, listener and tabs are dropped first so a repeat
		// call starts from an empty pager.
		setContentView(R.layout.main);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(null);
		mViewPager.setOnPageChangeListener(null);
		mViewPager.removeAllViews();

		initDrawer();

		ActionBar bar = getSupportActionBar();
		bar.removeAllTabs();

		mTabsAdapter = new TabsAdapter(this, mViewPager);
		mTabsAdapter.listener = this;
		// One tab per column header, the first marked with the star that updatePlayerDisplay moves
		// to the current player.
		for (int i = 0; i < model.columnheaders.length; i++) {
			ActionBar.Tab t = bar.newTab().setText(model.columnheaders[i]);
			if (i == 0)
				t.setIcon(R.drawable.ic_star);
			mTabsAdapter.addTab(t, YahtSheetFragment.class, model, i);
		}

		// Dice are wired here, after setContentView, because the buttons belong to the new layout;
		// faces are drawn from the model.
		for (Integer d : dieIds) {
			initDieButton(d);
			if (model.dicevals.containsKey(d)) {
				setImage((ImageButton) findViewById(d),
						model.dicevals.get(d));
			}
		}
		ImageButton r = (ImageButton) findViewById(R.id.roll);
		r.setOnClickListener(rollClickListener(r));
		// Rolling only exists in game mode; in sheet mode the button is hidden.
		r.setVisibility(model.gameMode ? View.VISIBLE : View.GONE);

		TextView msg = (TextView) findViewById(R.id.message);
		if (model.gameMode) {
			msg.setText(R.string.player_roll1);
		} else {
			msg.setText(R.string.player_sheet);
		}
		updatePlayerDisplay();

		if (ENABLE_ADS) {
			// Create an ad request. Check logcat output for the hashed device ID
			// to get test ads on a physical device.
			AdRequest ar = new AdRequest.Builder()
					.addTestDevice("4A50F3DAE779282E46E686D034F682FD")
					.addTestDevice("36FA55DBC70BD994D123067B04C2C4B5")
					.addTestDevice("D2B0F10F10F384BC36777D2B25994843")
					.addTestDevice("6CD2F6CAE466F0CABA403E4ADAD7EE94")
					.addTestDevice("02B8557DBE7FE0676D600946DF0D8C48")
					.addTestDevice("01706A20606990B52AD48A4791959FD1")
					.addTestDevice("597D612C81E13B48B05911F2EA2F249E").build();

			// Look up the AdView as a resource and load a request.
			AdView av = (AdView) findViewById(R.id.adview);
			if (av != null)
				av.loadAd(ar);

			// Create the interstitial.
			inter = new InterstitialAd(this);
			// Closing the interstitial finishes the activity; it is shown only from the exit
			// confirmation.
			inter.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					YahtActivity.this.finish();
				}
			});
			inter.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

			// Create ad request.
			AdRequest interstitialRequest = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			inter.loadAd(interstitialRequest);
		}
	}

	private View.OnClickListener rollClickListener(final ImageButton roll) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentRoll counts rolls made this turn, 0 to 3; a press after the third roll
				// only logs a "bad_roll" event.
				if (model.currentRoll < 3) {
					EasyTracker.getInstance(YahtActivity.this).send(
							MapBuilder.createEvent("ui_action", // category
																// (required)
									"game", // action (required)
									"roll", // label
									null) // value
									.build());
					random.nextInt(5);
					for (Integer i : dieIds) {
						ImageButton ib = (ImageButton) findViewById(i);
						// Kept (selected) dice keep their value; the rest get a new face from 1 to
						// 6.
						if (!ib.isSelected()) {
							model.dicevals.put(i,
									random.nextInt(6) + 1);
						}
						setImage(ib, model.dicevals.get(i));
						// The third roll (currentRoll 2 before the press) releases every die, so
						// nothing stays kept when the turn's rolls are used up.
						if (model.currentRoll == 2) {
							ib.setSelected(false);
						}
						if (ib.isSelected()) {
							ib.setBackgroundColor(die_bg_color_selected);
						} else {
							ib.setBackgroundColor(die_bg_color);
						}
					}
					// Disabled after the third roll: 2 on entry, 3 after the increment below.
					if (model.currentRoll >= 2) {
						roll.setEnabled(false);
					}

					if (PreferenceManager.getDefaultSharedPreferences(
							YahtActivity.this).getBoolean("bonus2auto", false)) {
						// With bonus2auto on, a second yahtzee reported by the model restarts the
						// turn at roll 0 with the button enabled and all dice released, instead of
						// counting the roll.
						if (model.secondYahtzeeCheck()) {
							model.currentRoll = 0;
							roll.setEnabled(true);
							for (Integer i : dieIds) {
								ImageButton ib = (ImageButton) findViewById(i);
								ib.setSelected(false);
								ib.setBackgroundColor(die_bg_color);
							}
						} else {
							model.currentRoll++;
						}
					} else {
						model.currentRoll++;
					}

					// Message follows the roll count: 0 before the first roll, up to 3 once all
					// rolls are used.
					TextView msg = (TextView) findViewById(R.id.message);
					if (model.gameMode) {
						if (model.currentRoll == 0) {
							msg.setText(R.string.player_roll1);
						}
						if (model.currentRoll == 1) {
							msg.setText(R.string.player_roll2);
						}
						if (model.currentRoll == 2) {
							msg.setText(R.string.player_roll3);
						}
						if (model.currentRoll == 3) {
							msg.setText(R.string.player_roll4);
						}
						// Refreshes the current player's sheet so it can reflect the new dice.
						mTabsAdapter.fragments[model.currentPlayer]
								.updateTable();
					}
				} else {
					EasyTracker.getInstance(YahtActivity.this).send(
							MapBuilder.createEvent("ui_action", // category
																// (required)
									"game", // action (required)
									"bad_roll", // label
									null) // value
									.build());
				}
			}
		};
	}

	private void advancePlayer() {
		TextView msg = (TextView) findViewById(R.id.message);
		// Called after a cell is set. If the game goes on, the dice return to 1 and the turn
		// passes to the next column.
		if (!model.gameDone()) {
			EasyTracker.getInstance(YahtActivity.this).send(
					MapBuilder.createEvent("ui_action", // category (required)
							"game", // action (required)
							"score", // label
							null) // value
							.build());
			for (int i : model.dicevals.keySet()) {
				model.dicevals.put(i, 1); // default==1
			}
			// The star is taken off the finishing player's tab before currentPlayer changes;
			// updatePlayerDisplay puts it on the new one.
			getSupportActionBar().getTabAt(model.currentPlayer).setIcon(null);
			// Wraps around the players: with three columns, player 2 passes to player 0.
			model.currentPlayer = (model.currentPlayer + 1)
					% model.columnheaders.length;
			model.currentRoll = 0;

			updatePlayerDisplay();
			updateDiceFaces();
			mTabsAdapter.fragments[model.currentPlayer].updateTable();
		} else {
			// The winner's value at index 17 of their model.data column is shown as the winning
			// score.
			String s = String.format(
					getResources().getString(R.string.player_wins),
					model.columnheaders[model.getWinnerInd()],
					model.data[model.getWinnerInd()][17]);
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(s);
			alertDialog.setTitle(R.string.game_over);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
					.getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			EasyTracker.getInstance(YahtActivity.this).send(
					MapBuilder.createEvent("ui_action", // category (required)
							"game", // action (required)
							"game over", // label
							null) // value
							.build());
			alertDialog.show();
			// Scores are stored in StatBase only on this game-over branch.
			base.putScores(model.columnheaders, model.data);
			msg.setText(R.string.game_over);
		}
		// Both branches redraw every die from the map, release it and restore the plain
		// background.
		for (int i : model.dicevals.keySet()) {
			ImageButton ib = (ImageButton) findViewById(i);
			setImage(ib, model.dicevals.get(i));
			ib.setSelected(false);
			ib.setBackgroundColor(die_bg_color);
		}
	}

	private void updatePlayerDisplay() {
		// clear the marker set on the first tab
		getSupportActionBar().getTabAt(0).setIcon(null);
		getSupportActionBar().getTabAt(model.currentPlayer).setIcon(
				R.drawable.ic_star);
		getSupportActionBar().setSelectedNavigationItem(model.currentPlayer);

		// Roll is enabled by default and disabled again only when currentRoll is 3, for example
		// when returning to a turn whose rolls are used up.
		findViewById(R.id.roll).setEnabled(true);
		TextView msg = (TextView) findViewById(R.id.message);
		if (model.gameMode) {
			if (model.currentRoll == 0) {
				msg.setText(R.string.player_roll1);
			} else if (model.currentRoll == 1) {
				msg.setText(R.string.player_roll2);
			} else if (model.currentRoll == 2) {
				msg.setText(R.string.player_roll3);
			} else if (model.currentRoll == 3) {
				msg.setText(R.string.player_roll4);
				findViewById(R.id.roll).setEnabled(false);
				if (mTabsAdapter.fragments != null
						&& mTabsAdapter.fragments[model.currentPlayer] != null) {
					// refresh the sheet once all rolls are used
					mTabsAdapter.fragments[model.currentPlayer].updateTable();
				}
			}
		} else
			msg.setText(R.string.player_sheet);
	}

	private void updateDiceFaces() {
		for (int i : model.dicevals.keySet()) {
			ImageButton ib = (ImageButton) findViewById(i);
			setImage(ib, model.dicevals.get(i));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A null intent or an empty names array leaves the model uninitialized and no tabs built.
		if (requestCode == 0) {
			if (data != null) {
				// A missing extra defaults to game mode.
				model.gameMode = data.getBooleanExtra("gamemode", true);
				model.bonus2auto = PreferenceManager.getDefaultSharedPreferences(
						this).getBoolean("bonus2auto", false);
				final String[] names = data.getStringArrayExtra("names");
				if (names != null && names.length > 0) {
					model.initialize(names);
					model.currentPlayer = 0;
					initTabs();
				}
			}
		} else if (requestCode == 2) {
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"fullscreen", false)) {
				getWindow().setFlags(
						android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
						android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow()
						.clearFlags(
								android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener buttonCycler(final int which) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Steps the face by one and wraps: 6 becomes 1.
				if (model.dicevals.containsKey(which)) {
					EasyTracker.getInstance(YahtActivity.this).send(
							MapBuilder.createEvent("ui_action", // category
																// (required)
									"game", // action (required)
									"cycle die", // label
									null) // value
									.build());
					ImageButton ib = (ImageButton) findViewById(which);
					int value = model.dicevals.get(which) + 1;
					if (value > 6) {
						value = 1;
					}
					model.dicevals.put(which, value);
					setImage(ib, value);
				}
			}
		};
	}

	private void setImage(ImageButton ib, int value) {
		// Values outside 1 to 6 leave the current image unchanged.
		if (value == 1) {
			ib.setImageResource(R.drawable.one);
		} else if (value == 2) {
			ib.setImageResource(R.drawable.two);
		} else if (value == 3) {
			ib.setImageResource(R.drawable.three);
		} else if (value == 4) {
			ib.setImageResource(R.drawable.four);
		} else if (value == 5) {
			ib.setImageResource(R.drawable.five);
		} else if (value == 6) {
			ib.setImageResource(R.drawable.six);
		}
	}

	private View.OnClickListener buttonSelect(final int which) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (model.dicevals.containsKey(which)) {
					EasyTracker.getInstance(YahtActivity.this).send(
							MapBuilder.createEvent("ui_action", // category
																// (required)
									"game", // action (required)
									"select die", // label
									null) // value
									.build());
					ImageButton ib = (ImageButton) findViewById(which);
					// Dice can be kept only after the first or second roll; before the first roll
					// and after the third, a tap only logs the event.
					if (model.currentRoll == 1 || model.currentRoll == 2) {
						ib.setSelected(!ib.isSelected());
						if (ib.isSelected())
							ib.setBackgroundColor(die_bg_color_selected);
						else
							ib.setBackgroundColor(die_bg_color);
					}
				}
			}
		};
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The model writes its own state after the framework's, into the same bundle.
		model.save(outState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Loads the model again and rebuilds the tabs, since onCreate skipped setup on this path.
		model.load(savedInstanceState);
		initTabs();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is intercepted with a confirmation. Yes shows the interstitial if loaded, whose
		// close finishes the activity; otherwise it finishes directly.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(R.string.confirm_exit);
			alertDialog.setMessage(getResources().getString(
					R.string.confirm_exit_msg));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
					.getString(android.R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							if (inter != null && inter.isLoaded()) {
								inter.show();
							} else {
								finish();
							}
						}
					});
			EasyTracker.getInstance(this).send(
					MapBuilder.createEvent("ui_action", // category (required)
							"exit", // action (required)
							"ask", // label
							null) // value
							.build());

			// No logs a "confirm" event and dismisses the dialog, which also fires the dismiss
			// listener's "cancel" event.
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
					.getString(android.R.string.no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EasyTracker.getInstance(YahtActivity.this).send(
									MapBuilder.createEvent("ui_action", // category
																		// (required)
											"exit", // action (required)
											"confirm", // label
											null) // value
											.build());
							dialog.dismiss();
						}
					});
			alertDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							EasyTracker.getInstance(YahtActivity.this).send(
									MapBuilder.createEvent("ui_action", // category
																		// (required)
											"exit", // action (required)
											"cancel", // label
											null) // value
											.build());
						}
					});
			alertDialog.show();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void cellSet(int cellInd, int playerInd) {
		// Any filled cell ends the turn. In sheet mode the now-current player's table is refreshed
		// here, including after game over, where advancePlayer refreshes none.
		advancePlayer();
		if (!model.gameMode) {
			mTabsAdapter.fragments[model.currentPlayer].updateTable();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Analytics sessions follow the visible lifecycle: started in onStart, stopped in onStop.
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
}
