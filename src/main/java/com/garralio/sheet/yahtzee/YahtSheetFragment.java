/*
 * Shows one player's column of a YahtModel as two tables of row labels and score cells, and turns
 * a tap on an open cell into a scored row. initTable builds the rows from the model's row arrays
 * when the view is created. updateTable refreshes the values and enables this player's open cells
 * only on their turn. A tap scores with the model's dice, shows the result in a dialog, and on
 * dismiss reports either cellSet or doUndo to the listener.
 */
package com.garralio.sheet.yahtzee;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

public class YahtSheetFragment extends Fragment {

	public YahtModel model;

	public int playerNo = 0;

	public SheetEventListener listener = null;

	/**
	 * Shared by every cell's dialog: the Undo button sets it, and the dismiss listener reads it,
	 * because both buttons end in dismiss.
	 */
	boolean undo = false;

	/**
	 * One cell per row, indexed like rowheaders.
	 */
	EditText[] editTexts;

	View view;

	/**
	 * Scales the argument by display density and rounds to nearest, e.g. 56 at density 1.5 gives
	 * 84.
	 */
	private int dip(int pixels) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pixels * scale + 0.5f);
	}

	private void initTable() {
		if (model != null) {
			TableLayout tlleft = (TableLayout) view.findViewById(R.id.yahtviewleft);
			TableLayout tlright = (TableLayout) view.findViewById(R.id.yahtviewright);

			EditText txt;

			editTexts = new EditText[model.rowheaders.length];

			for (int j = 0; j < model.rowheaders.length; j++) {
				TableRow tr = new TableRow(getActivity());
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tr.setLayoutParams(params);
				tr.setGravity(Gravity.CENTER);

				if (model.rowpics[j] == 0) {
					TextView head = new TextView(getActivity());
					head.setText(model.rowheaders[j]);

					params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					head.setLayoutParams(params);
					head.setPadding(dip(5), 0, dip(5), 0);
					head.setTextColor(Color.WHITE);

					tr.addView(head);
				} else {
					ImageView iv = new ImageView(getActivity());
					iv.setImageResource(model.rowpics[j]);

					tr.addView(iv);
				}

				txt = new EditText(getActivity());

				params = new TableRow.LayoutParams(
						dip(56), LayoutParams.WRAP_CONTENT);
				txt.setLayoutParams(params);
				txt.setPadding(dip(5), 0, dip(5), 0);
				txt.setFocusable(false);
				txt.setGravity(Gravity.CENTER);
				txt.setOnClickListener(fieldClickListener(j));
				txt.setTextColor(Color.WHITE);
				txt.setBackgroundColor(Color.DKGRAY);

				if (model.data[playerNo][j] >= 0)
					txt.setText(String.valueOf(model.data[playerNo][j]));

				txt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
				tr.addView(txt);

				editTexts[j] = txt;

				// 18/2-1 is 8, so rows 0–7 go to the left table and rows 8–17 to the right.
				if (j < (model.rowheaders.length / 2) - 1)
					tlleft.addView(tr);
				else
					tlright.addView(tr);

				// Adds an invisible cell row to the left table after Sixes, so Bonus 1 sits one
				// row lower.
				if (j == 5) {
					tr = new TableRow(getActivity());

					txt = new EditText(getActivity());

					params = new TableRow.LayoutParams(dip(56),
							LayoutParams.WRAP_CONTENT);
					txt.setLayoutParams(params);
					txt.setPadding(dip(5), 0, dip(5), 0);
					txt.setVisibility(EditText.INVISIBLE);
					tr.addView(txt);

					tlleft.addView(tr);
				}
			}
			// Opens the cells as a live sheet has them: the current player's open rows only.
			updateTable();
		}
	}

	/**
	 * Written cells show their value and are disabled. Open cells are enabled only for the current
	 * player and, in game mode, only after a roll.
	 */
	public void updateTable() {
		for (int i = 0; i < model.rowheaders.length; i++) {
			EditText et = editTexts[i];

			if (model.data[playerNo][i] >= 0) {
				et.setText(String.valueOf(model.data[playerNo][i]));
				if (et.isEnabled())
					et.setEnabled(false);
			} else {
				if (!et.getText().equals(""))
					et.setText("");

				if ((playerNo == model.currentPlayer)
						&& ((model.currentRoll > 0) || !model.gameMode)) {
					if (!et.isEnabled())
						et.setEnabled(true);
				} else {
					if (et.isEnabled())
						et.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Each listener keeps its row index. A tap on Bonus 2 outside game mode goes to
	 * secondYahtzeeCheck and, on success, sets currentRoll to 0 and refreshes. Every other tap
	 * scores the row at once, before the dialog, and Undo is passed to the listener as doUndo
	 * rather than reversed here.
	 */
	private View.OnClickListener fieldClickListener(final int ind) {
		undo = false;

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ind != 15 || model.gameMode) {
					// Copies the dice values in dicevals key order into a five-slot array.
					Integer[] dice = new Integer[5];
					int index = 0;
					for (final int i : model.dicevals.keySet())
						dice[index++] = model.dicevals.get(i);

					int res = model.setFieldForCurrent(ind, dice);

					final String message = String.format(getResources().getString(
							R.string.player_scores), model.columnheaders[model.currentPlayer], res);

					AlertDialog a = new AlertDialog.Builder(getActivity())
							.create();
					a.setMessage(message);
					a.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(
							android.R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					a.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(
							R.string.undo), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							undo = true;
							dialog.dismiss();
						}
					});
					a.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// Every dismissal arrives here, but only the Undo button sets the
							// flag, so any other way of closing counts as accepting.
							if (undo) {
								if (listener != null)
									listener.doUndo(ind);

								undo = false;
							} else {
								if (listener != null)
									listener.cellSet(ind, playerNo);

								updateTable();
							}
						}

					});
					a.show();
				} else {
					if (model.secondYahtzeeCheck()) {
						model.currentRoll = 0;
						updateTable();
					}
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sheet_container, container, false);

		initTable();

		return view;
	}

	public interface SheetEventListener {

		void cellSet(int row, int player);

		void doUndo(int row);
	}

}
