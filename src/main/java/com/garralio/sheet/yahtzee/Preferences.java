package com.garralio.sheet.yahtzee;

import android.os.Bundle;

import org.holoeverywhere.preference.PreferenceActivity;

/**
 * The settings screen defined in preferences: the fullscreen switch, and the about and other apps
 * screens.
 */
public class Preferences extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

}
