/*
 * Checks the app's launch path and its manifest under Robolectric: the launcher entry, the screens
 * a first run opens, and that each declared activity starts without finishing.
 */
package com.garralio.sheet.yahtzee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchOpensSetupAndTheTutorialOnTheFirstRunOnly() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(YahtActivity.class.getName(), launch.getComponent().getClassName());

		YahtActivity a = Robolectric.buildActivity(YahtActivity.class, launch).setup().get();
		// On a first run the game opens its setup and the setup opens the tutorial; Play.next
		// fails if either one is not the next started screen.
		Play.next(Play.next(a, GameConfig.class), TutorialActivity.class);

		// The second launch in the same test runs after the first run is done, so the setup must
		// start nothing more.
		a = Robolectric.buildActivity(YahtActivity.class, launch).setup().get();
		assertNull(shadowOf(Play.next(a, GameConfig.class)).getNextStartedActivity());
	}

	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ActivityInfo[] all = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		// The manifest declares eight activities; adding or removing one changes this count.
		assertEquals(8, all.length);
		for (ActivityInfo info : all) {
			// Each activity is built with no extras and must not finish itself for lack of them.
			Activity s = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class))
					.setup().get();
			Play.idle();
			assertFalse(info.name, s.isFinishing());
		}
	}
}
