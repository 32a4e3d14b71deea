/*
 * Reports the soft keyboard's height as the part of the activity's decor view that lies below the
 * window's visible display frame.
 */
package com.midedor.ane.KeyboardSize;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class getKeyboardHeight implements FREFunction
{
	private static String tag = "ANE : getKeyboardHeight";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Rect r = new Rect();
		View rootView = context.getActivity().getWindow().getDecorView();
		rootView.getWindowVisibleDisplayFrame(r);
		// A 2000-pixel tall decor view whose visible frame ends at 1200 gives 800, and a frame
		// reaching the view's bottom gives zero.
		int keypadHeight = rootView.getHeight() - r.bottom;
		// Stays null if wrapping the height fails, so the caller then receives null.
		FREObject result = null;
		try 
		{
			result = FREObject.newObject(keypadHeight);
		} 
		catch (IllegalStateException e) 
		{
			Log.d(tag,e.getMessage());
			e.printStackTrace();
		} 
		catch (FREWrongThreadException e) 
		{
			e.printStackTrace();
		}
		Log.d(tag,keypadHeight+" ");
		return result;
	}
}
