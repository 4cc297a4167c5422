/*
 * Keeps a local SQLite record of finished games. Each game gets one row in the game table holding
 * its time, winner, best score and player count, plus one game_player row per player, linked by
 * game_id. putScores writes a finished game and getAllGames reads back the per-game summaries.
 */
package com.garralio.sheet.yahtzee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatBase extends SQLiteOpenHelper
{
	
	/**
	 * Holds one game row as read by getAllGames.
	 */
	public class GameInfo
	{
		public int playerCount;
		public int score;
		public String winner;
		public String theTime;
	}
	
	public StatBase(Context context)
	{
		// Database version 1; onUpgrade does nothing, so raising the version would leave the
		// schema as it is.
		super(context, "stat_base", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE game (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"game_time TEXT, winner TEXT, score INTEGER, player_count INTEGER)");
		db.execSQL("CREATE TABLE game_player (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"game_id INTEGER NOT NULL, name TEXT, score INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Each player's final score is the last entry of their data row; names and data line up index
	 * for index.
	 */
	public void putScores(String[] names, int[][] data)
	{
		int best = 0;
		String winner = "";
		// The strict comparison keeps the first of any tied players, and if no score is above zero
		// the winner stays empty and best stays 0; finals of 180, 210, 210 make the second player
		// the winner with 210.
		for (int i = 0; i < names.length; i++)
			if (best < data[i][data[i].length - 1])
			{
				best = data[i][data[i].length - 1];
				winner = names[i];
			}
		
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		Date d = new Date();
		// Puts a two-digit year first, then month, day and time, so the text sorts in time order
		// within one century.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd-HHmmss");
		String tt = sdf.format(d);
		Log.w("dies", String.format("game time: %s", tt));
		cv.put("game_time", tt);
		cv.put("winner", winner);
		cv.put("score", best);
		cv.put("player_count", names.length);
		// The id of the new row links each player row below to this game.
		long id = db.insert("game", null, cv);
		for (int i = 0; i < names.length; i++)
		{
			ContentValues cv1 = new ContentValues();
			cv1.put("game_id", id);
			cv1.put("name", names[i]);
			cv1.put("score", data[i][data[i].length - 1]);
			db.insert("game_player", null, cv1);
		}
	}

	public GameInfo[] getAllGames()
	{
		// Stays null when the table is empty, so callers get null instead of an empty array.
		GameInfo[] ret = null;
		SQLiteDatabase db = getReadableDatabase();
		// With no ORDER BY, rows come back in whatever order SQLite returns them.
		Cursor c = db.query("game", new String[] {"player_count", "score", "winner", "game_time"}, null, null, null, null, null);
		if (c.getCount() !=0)
		{
			ret = new GameInfo[c.getCount()];
			for (int i = 0; i < ret.length; i++)
			{
				c.moveToPosition(i);
				ret[i] = new GameInfo();
				ret[i].playerCount = c.getInt(c.getColumnIndex("player_count"));
				ret[i].score = c.getInt(c.getColumnIndex("score"));
				ret[i].winner = c.getString(c.getColumnIndex("winner"));
				ret[i].theTime = c.getString(c.getColumnIndex("game_time"));
			}
		}
		c.close();
		return ret;
	}
}
