/*
 * Logs an exception at error level under the extension's ID tag, with its message and stack trace.
 */
package com.elsarix.extension.restartapp.utils;

import android.util.Log;

import com.elsarix.extension.restartapp.RestartAppExtension;

public class Errors
{
	public static void handleException(Exception e)
	{
		Log.e(RestartAppExtension.ID, String.valueOf(e.getMessage()), e);
	}
}
