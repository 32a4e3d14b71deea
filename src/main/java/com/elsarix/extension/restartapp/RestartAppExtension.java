/*
 * Native-extension entry point: createContext builds a new RestartAppContext and stores it in the
 * shared static field, which dispose clears.
 */
package com.elsarix.extension.restartapp;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class RestartAppExtension implements FREExtension
{
	public static String ID = "com.elsarix.RestartApp";
	
	public static RestartAppContext context;
	
	
	public RestartAppExtension() {
		super();
	}

	@Override
	public void dispose()
	{
		context = null;
	}
	
	
	@Override
	public void initialize() 
	{
	}

	
	
	@Override
	public FREContext createContext( String id )
	{
		// Each call replaces the previously stored context.
		context = new RestartAppContext();
		return context;
	}
	
	
}
