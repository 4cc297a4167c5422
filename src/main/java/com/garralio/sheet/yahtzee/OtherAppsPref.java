/*
 * Shows a preference screen built from the otherapps XML resource and adds no behaviour of its
 * own.
 */
package com.garralio.sheet.yahtzee;

import android.os.Bundle;

import org.holoeverywhere.preference.PreferenceActivity;

public class OtherAppsPref extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.otherapps);
	}

}
