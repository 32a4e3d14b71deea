/*
 * Both public methods ask the activity's package manager for the package's launch intent.
 * canRestartApplication only checks that such an intent exists. restartApplication hands that
 * intent to an alarm, then ends its own process.
 */
package com.elsarix.extension.restartapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the application through its own launch intent: the launch is scheduled shortly ahead,
 * then the process ends.
 */
public class RestartAppController
{
	/**
	 * Wall-clock delay before the alarm fires the launch.
	 */
	private static final long RESTART_DELAY_MILLIS = 100;
	
	private Activity activity;
	
	public RestartAppController(Activity activity)
	{
		this.activity = activity;
	}
	
	private Intent launchIntent()
	{
		return activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
	}
	
	public boolean canRestartApplication()
	{
		return launchIntent() != null;
	}
	
	public void restartApplication()
	{
		// FLAG_CANCEL_CURRENT replaces an earlier pending restart with the same request code, and
		// FLAG_IMMUTABLE keeps the intent from being altered by whoever sends it.
		PendingIntent restart = PendingIntent.getActivity(activity, 0, launchIntent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY_MILLIS, restart);
		
		// Runs after the alarm is set; the process ends here, so nothing after this call runs.
		Process.killProcess(Process.myPid());
	}
}
