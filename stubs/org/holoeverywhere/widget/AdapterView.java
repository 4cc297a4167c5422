// Stand-in for HoloEverywhere's AdapterView: only the selection listener that the app uses, which
// a Spinner calls with itself as the parent.
package org.holoeverywhere.widget;

import android.view.View;
import android.widget.Adapter;

public interface AdapterView<T extends Adapter>
{
	interface OnItemSelectedListener
	{
		void onItemSelected(AdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(AdapterView<?> parent);
	}
}
