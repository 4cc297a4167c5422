// Stand-in for HoloEverywhere's LayoutInflater: hands on to Android's.
package org.holoeverywhere;

import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps Android's inflater rather than extending it, unlike HoloEverywhere's.
 */
public class LayoutInflater
{
	private final android.view.LayoutInflater inflater;

	public LayoutInflater(android.view.LayoutInflater inflater)
	{
		this.inflater = inflater;
	}

	public View inflate(int resource, ViewGroup root, boolean attachToRoot)
	{
		return inflater.inflate(resource, root, attachToRoot);
	}
}
