// Stand-in for HoloEverywhere's PreferenceActivity: Android's own.
package org.holoeverywhere.preference;

public class PreferenceActivity extends android.preference.PreferenceActivity
{
}
