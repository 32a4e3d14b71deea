/*
 * Gives the runtime two functions, canRestartApplication and restartApplication, and holds one
 * RestartAppController, made lazily by controller(). dispose drops the controller, so a later call
 * makes a new one from the activity current at that time.
 */
package com.elsarix.extension.restartapp;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.restartapp.functions.CanRestartApplicationFunction;
import com.elsarix.extension.restartapp.functions.RestartApplicationFunction;

import java.util.HashMap;
import java.util.Map;

public class RestartAppContext extends FREContext
{
	/**
	 * Null until controller() first runs and again after dispose.
	 */
	private RestartAppController controller;
	
	/**
	 * Created on first use, so it works on the activity that the runtime has handed over by then.
	 */
	public RestartAppController controller()
	{
		if (controller == null)
		{
			controller = new RestartAppController(getActivity());
		}
		return controller;
	}
	
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A new map with new function objects is built on every call.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("canRestartApplication", new CanRestartApplicationFunction());
		functions.put("restartApplication", new RestartApplicationFunction());
		return functions;
	}
	
	@Override
	public void dispose()
	{
		controller = null;
	}
}
