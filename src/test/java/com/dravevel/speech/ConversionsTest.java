/*
 * Tests Conversions, which moves values between Java and the AS3 objects the runtime hands over:
 * string and integer arrays both ways, numbers, and bitmaps.
 */
package com.dravevel.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREObject;

import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversionsTest
{
	@Test
	public void arraysConvertBothWaysAndAFailedElementIsNull() throws Exception
	{
		FREArray strings = Conversions.JavatoAS3Array_type_String(new ArrayList<String>(Arrays.asList("a", "b")));
		assertEquals(2, strings.getLength());
		assertEquals("b", strings.getObjectAt(1).getAsString());
		
		// Setting index 2 grows the array to three; its int element cannot be read as a string, so
		// that place converts to null instead of failing the whole array.
		strings.setObjectAt(2, FREObject.newObject(3));
		assertEquals(Arrays.asList("a", "b", null), Conversions.AS3toJavaArray_type_String(strings));
		
		// An array made empty grows as elements are set; "x" at index 1 is not an int, so it
		// becomes null.
		FREArray ints = FREArray.newArray(0);
		ints.setObjectAt(0, FREObject.newObject(7));
		ints.setObjectAt(1, FREObject.newObject("x"));
		assertEquals(Arrays.asList(7, null), Conversions.AS3toJavaArray_type_Integer(ints));
	}
	
	@Test
	public void aValueThatIsNotANumberReadsAsNaN() throws Exception
	{
		assertEquals(2.5, Conversions.AS3toJavaDouble(FREObject.newObject(2.5)), 0.0);
		// A string read as a double gives NaN rather than an exception.
		assertTrue(Double.isNaN(Conversions.AS3toJavaDouble(FREObject.newObject("fast"))));
	}
	
	@Test
	public void bitmapPixelsAreCopiedAsPremultipliedArgb()
	{
		Bitmap bitmap = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		bitmap.setPixel(1, 2, Color.RED);
		// The half-transparent red tests premultiplying: 0xff scaled by alpha 0x80 gives 0x80, so
		// the pixel is 0x80800000.
		bitmap.setPixel(0, 1, Color.argb(0x80, 0xff, 0, 0));
		
		FREBitmapData data = Conversions.javaToAs3Bitmap(bitmap);
		
		assertEquals(2, data.getWidth());
		assertEquals(3, data.getHeight());
		// Bits are read only between acquire and release.
		data.acquire();
		// Pixel (x, y) sits at y * width + x: (0, 1) is index 2 and (1, 2) is index 5, while index
		// 0 keeps the erased blue.
		IntBuffer pixels = data.getBits().order(ByteOrder.nativeOrder()).asIntBuffer();
		assertEquals(Color.BLUE, pixels.get(0));
		assertEquals(Color.RED, pixels.get(5));
		// Compared as hex strings, so a failure shows readable channel values.
		assertEquals(Integer.toHexString(Color.argb(0x80, 0x80, 0, 0)), Integer.toHexString(pixels.get(2)));
		data.release();
	}
}
