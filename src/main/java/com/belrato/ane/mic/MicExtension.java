/*
 * Entry point of the microphone extension: each createContext builds a new MicContext and keeps it
 * in a static field, which dispose stops if one was created.
 */
package com.belrato.ane.mic;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MicExtension implements FREExtension {

	/**
	 * Holds the most recent context, and a later createContext overwrites it.
	 */
	public static FREContext context;
	
	public static final String RECORD_DATA = "record_data";
	
	@Override
	public FREContext createContext(String extId) {
		Log.d(this.getClass().getSimpleName(), "createContext");
		context = new MicContext();
		return context;
	}

	@Override
	public void dispose() {
		if (null != context) {
			context.dispose();
		}
		Log.d(this.getClass().getSimpleName(), "dispose");
	}

	@Override
	public void initialize() {
		Log.d(this.getClass().getSimpleName(), "initialize");
	}

}
