/*
 * Entry point for the runtime: createContext stores a new MyContext in the static AS3_CONTEXT,
 * which other classes use to send status events, and dispose disposes and clears it.
 */
package com.dravevel.speech;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MyExtension implements FREExtension
{
	public static FREContext AS3_CONTEXT;
	public static String VOICE_TO_TEXT_STATUS = "voiceToTextStatus"; 
	public static String TEXT_TO_VOICE_STATUS = "textToVoiceStatus";
	public static String WORKING = "onWorking";
	public static String READY   = "onReady";
	public static String ERROR   = "onError";
	
	public void dispose()
	{
		AS3_CONTEXT.dispose();
		AS3_CONTEXT = null;
	}
	
	public FREContext createContext(String contextType)
	{
		AS3_CONTEXT = new MyContext();
		
		return AS3_CONTEXT;
	}
	
	public void initialize()
	{
		
	}
}
