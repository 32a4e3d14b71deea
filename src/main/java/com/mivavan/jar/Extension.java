/*
 * Extension entry point; createContext ignores its type argument and returns a new Context.
 */
package com.mivavan.jar;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension {

	@Override
	public FREContext createContext(String arg0) {
		return new Context();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}

}
