/*
 * Shows the about screen: it sends an analytics event, sets the layout and fills the text view
 * with this app's version name, formatted into the about-text string resource. If the package
 * lookup fails, the method returns and the text view keeps the text the layout gives it.
 */
package com.garralio.sheet.yahtzee;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.holoeverywhere.app.Activity;

public class AboutYahtSheet extends Activity
{
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Reports that this screen was opened as a "ui_action"/"about" event before the layout is
		// set.
		final EasyTracker et = EasyTracker.getInstance(this);
		et.send(MapBuilder
			    .createEvent("ui_action",   // Event category (required)
			                 "about",  // Event action (required)
			                 null,   // Event label
			                 null)            // Event value
			    .build()
			);

		setContentView(R.layout.about);

		String versionname;
		try
		{
			// Looks up this app's own package; flags 0 asks only for basic info, which includes
			// versionName.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionname = info.versionName;

			final TextView tv = (TextView)findViewById(R.id.textView1);

			tv.setText(String.format(getResources().getString(R.string.abouttext), versionname));

		} catch (PackageManager.NameNotFoundException e)
		{
			return;
		}
	}
}
