/*
 * Hands the runtime a new KeyboardSizeContext for any context type; initialize and dispose do
 * nothing.
 */
package com.midedor.ane.KeyboardSize;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class KeyboardSizeExtension implements FREExtension {

	@Override
	public FREContext createContext(String contextType) {
		return new KeyboardSizeContext();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}

}
