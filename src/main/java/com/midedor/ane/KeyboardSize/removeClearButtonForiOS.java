/*
 * A function that does no work on this platform: it ignores its arguments and returns null.
 */
package com.midedor.ane.KeyboardSize;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class removeClearButtonForiOS implements FREFunction {

	private static String tag = "ANE : removeClearButtonForiOS";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		return null;
	}

}
