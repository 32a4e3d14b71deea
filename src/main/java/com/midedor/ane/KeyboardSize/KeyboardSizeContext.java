/*
 * Maps the runtime names getKeyboardHeight and removeClearButtonForiOS to new function objects on
 * each getFunctions call; dispose has nothing to release.
 */
package com.midedor.ane.KeyboardSize;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class KeyboardSizeContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("getKeyboardHeight", new getKeyboardHeight());
		functions.put("removeClearButtonForiOS", new removeClearButtonForiOS());
		return functions;
	}

	@Override
	public void dispose() {
	}

}
