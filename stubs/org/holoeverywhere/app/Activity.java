// Stand-in for HoloEverywhere's Activity (the 2.x release the app was written for is not served):
// hands on to the support library's AppCompatActivity.
package org.holoeverywhere.app;

import android.support.v7.app.AppCompatActivity;

public class Activity extends AppCompatActivity
{
}
