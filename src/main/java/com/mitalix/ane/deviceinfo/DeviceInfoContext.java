/*
 * Gives the runtime one function, getDeviceInfo. It reads the static Build fields and the display
 * metrics of the context's activity into a plain AS3 Object.
 */
package com.mitalix.ane.deviceinfo;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("getDeviceInfo", new getDeviceInfo());
		return functions;
	}

	@Override
	public void dispose() {
	}

	/**
	 * Returns one object with the device's model, manufacturer, Android release and SDK level, and
	 * the activity's screen size in pixels; null when the object cannot be built.
	 */
	public class getDeviceInfo implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			try {
				// Without an activity set on the context, this throws, and the catch below returns
				// null.
				DisplayMetrics metrics = context.getActivity().getResources().getDisplayMetrics();
				// The class name "Object" with no constructor arguments makes an empty AS3 object,
				// which then gets the properties set below.
				FREObject info = FREObject.newObject("Object", null);
				info.setProperty("model", FREObject.newObject(Build.MODEL));
				info.setProperty("manufacturer", FREObject.newObject(Build.MANUFACTURER));
				info.setProperty("osVersion", FREObject.newObject(Build.VERSION.RELEASE));
				// SDK_INT is passed as an int, while the release is passed as a string such as
				// "14".
				info.setProperty("sdkVersion", FREObject.newObject(Build.VERSION.SDK_INT));
				// Sizes in physical pixels from the activity's resources, not density-independent
				// units.
				info.setProperty("screenWidth", FREObject.newObject(metrics.widthPixels));
				info.setProperty("screenHeight", FREObject.newObject(metrics.heightPixels));
				return info;
			} catch (Exception e) {
				// Only the message is logged, so the stack trace is lost and the caller just sees
				// null.
				Log.e("DeviceInfoContext", "getDeviceInfo " + e.getMessage());
				return null;
			}
		}
	}
}
