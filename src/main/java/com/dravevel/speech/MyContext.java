package com.dravevel.speech;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Context of the speech extension: every call from AS3 goes through the one function "command".
 */
public class MyContext extends FREContext
{
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A new map and a new AirCommand are built on every call, so nothing is shared between
		// contexts.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("command", new AirCommand());
		
		return functions;
	}
	
	@Override
	public void dispose()
	{
	}
}
