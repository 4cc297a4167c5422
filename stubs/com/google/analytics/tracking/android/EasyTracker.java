// Stand-in for Google Analytics v3's EasyTracker, a reporting service: it logs what it is given
// and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker
{
	private static final String TAG = "EasyTracker";
	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance(Context context)
	{
		return INSTANCE;
	}

	public void send(Map<String, String> params)
	{
		Log.d(TAG, "event " + params);
	}

	public void activityStart(Activity activity)
	{
		Log.d(TAG, "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity)
	{
		Log.d(TAG, "stop " + activity.getClass().getSimpleName());
	}
}
