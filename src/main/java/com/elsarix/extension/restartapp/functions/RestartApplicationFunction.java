/*
 * Asks the context's controller to restart the application, hands any exception to
 * Errors.handleException, and always returns null.
 */
package com.elsarix.extension.restartapp.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.restartapp.RestartAppContext;
import com.elsarix.extension.restartapp.utils.Errors;

public class RestartApplicationFunction implements FREFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		try 
		{
			// A context that is not a RestartAppContext fails this cast and lands in the catch.
			RestartAppContext ctx = (RestartAppContext) context;
			
			ctx.controller().restartApplication();
		} 
		catch (Exception e) 
		{
			Errors.handleException(e);
		}
		return null;
	}

}
