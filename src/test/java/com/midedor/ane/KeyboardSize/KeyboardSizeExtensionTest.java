/*
 * Checks that the reported keyboard height is how far the decor view reaches below the window's
 * visible display frame. The root is laid out to two heights and getKeyboardHeight is read after
 * each.
 */
package com.midedor.ane.KeyboardSize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardSizeExtensionTest {

	@Test
	public void keyboardHeightIsTheRootViewHiddenBelowTheVisibleFrame() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREContext context = new KeyboardSizeExtension().createContext("");
		context.setActivity(activity);
		View root = activity.getWindow().getDecorView();
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);

		// A bottom equal to the visible frame's bottom gives 0; laying it out 300 pixels lower
		// gives 300.
		root.layout(0, 0, root.getWidth(), visible.bottom);
		assertEquals(0, context.getFunctions().get("getKeyboardHeight").call(context, new FREObject[0]).getAsInt());

		root.layout(0, 0, root.getWidth(), visible.bottom + 300);
		assertEquals(300, context.getFunctions().get("getKeyboardHeight").call(context, new FREObject[0]).getAsInt());

		// This function is registered on Android too and returns null there.
		assertNull(context.getFunctions().get("removeClearButtonForiOS").call(context, new FREObject[0]));
	}
}
