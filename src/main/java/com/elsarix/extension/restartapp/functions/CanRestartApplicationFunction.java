/*
 * Asks the extension context's controller whether the application can be restarted, and returns
 * the answer as a boolean FREObject.
 */
package com.elsarix.extension.restartapp.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.restartapp.RestartAppContext;
import com.elsarix.extension.restartapp.utils.Errors;

public class CanRestartApplicationFunction implements FREFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		// Stays null if the cast, the controller query or the conversion throws, so the caller
		// then receives null.
		FREObject result = null;
		try 
		{
			RestartAppContext ctx = (RestartAppContext) context;
			boolean canRestartApplication = ctx.controller().canRestartApplication();
			result = FREObject.newObject( canRestartApplication );
		} 
		catch (Exception e) 
		{
			Errors.handleException(e);
		}
		return result;
	}

}
