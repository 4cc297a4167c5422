// Stand-in for HoloEverywhere's DrawerLayout: the support library's.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DrawerLayout extends android.support.v4.widget.DrawerLayout
{
	public DrawerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
