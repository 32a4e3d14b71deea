/*
 * Checks that getDeviceInfo returns an object whose model comes from Build.MODEL and whose screen
 * size is given in pixels, not dp.
 */
package com.mitalix.ane.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoExtensionTest {

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void carriesTheModelAndTheScreenSize() throws Exception {
		// ShadowBuild replaces Build.MODEL for this test only.
		ShadowBuild.setModel("Test Phone");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREContext context = new DeviceInfoExtension().createContext("");
		context.setActivity(activity);

		FREObject info = context.getFunctions().get("getDeviceInfo").call(context, new FREObject[0]);

		assertEquals("Test Phone", info.getProperty("model").getAsString());
		assertEquals(1080, info.getProperty("screenWidth").getAsInt());
		assertEquals(1920, info.getProperty("screenHeight").getAsInt());
	}
}
