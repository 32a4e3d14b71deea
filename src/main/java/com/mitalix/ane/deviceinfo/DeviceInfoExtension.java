/*
 * Extension entry point that gives each createContext call a new DeviceInfoContext; initialize and
 * dispose do nothing.
 */
package com.mitalix.ane.deviceinfo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class DeviceInfoExtension implements FREExtension{
	
	@Override
	public FREContext createContext(String arg0) {
		return new DeviceInfoContext();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}

}
