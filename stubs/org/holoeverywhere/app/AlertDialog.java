// Stand-in for HoloEverywhere's AlertDialog: the framework AlertDialog, made by a Builder.
package org.holoeverywhere.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog
{
	protected AlertDialog(Context context)
	{
		super(context);
	}

	public static class Builder
	{
		private final Context context;

		public Builder(Context context)
		{
			this.context = context;
		}

		public AlertDialog create()
		{
			return new AlertDialog(context);
		}
	}
}
