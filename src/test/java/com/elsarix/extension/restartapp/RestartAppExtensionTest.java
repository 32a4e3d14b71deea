/*
 * Drives the restart extension's two functions through a context built the way the AIR host builds
 * one, with a Robolectric activity attached. It checks the results against Robolectric's shadow
 * package manager, alarm manager and process. setUp gives each test a fresh activity and context.
 * makeLaunchable must run before a restart is expected, because it registers the activity as the
 * package's MAIN/LAUNCHER entry.
 */
package com.elsarix.extension.restartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class RestartAppExtensionTest
{
	private Activity activity;
	private FREContext context;
	
	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = new RestartAppExtension().createContext(RestartAppExtension.ID);
		// getActivity on the context returns null until this is set, so it must come before any
		// function is called.
		context.setActivity(activity);
	}
	
	private FREObject call(String name)
	{
		// Calls the function registered under name with an empty argument array, as ActionScript
		// does when it passes no parameters.
		return context.getFunctions().get(name).call(context, new FREObject[0]);
	}
	
	private void makeLaunchable() throws Exception
	{
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The activity is added first because the shadow package manager attaches an intent filter
		// only to a component it already knows.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(activity.getComponentName());
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(activity.getComponentName(), launcher);
	}
	
	@Test
	public void canRestartOnlyWithALauncherActivity() throws Exception
	{
		assertFalse(call("canRestartApplication").getAsBool());
		makeLaunchable();
		assertTrue(call("canRestartApplication").getAsBool());
	}
	
	@Test
	public void restartSchedulesTheLaunchIntentThenEndsTheProcess() throws Exception
	{
		makeLaunchable();
		assertNull(call("restartApplication"));
		
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// The alarm's PendingIntent is read back through its shadow to get the intent that the
		// extension scheduled.
		Intent launch = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(activity.getComponentName(), launch.getComponent());
		// The shadow only records the kill, so the test run itself carries on.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
