package com.dravevel.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREObject;

import java.nio.ByteBuffer;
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
		
		strings.setObjectAt(2, FREObject.newObject(3));
		assertEquals(Arrays.asList("a", "b", null), Conversions.AS3toJavaArray_type_String(strings));
		
		FREArray ints = FREArray.newArray(0);
		ints.setObjectAt(0, FREObject.newObject(7));
		ints.setObjectAt(1, FREObject.newObject("x"));
		assertEquals(Arrays.asList(7, null), Conversions.AS3toJavaArray_type_Integer(ints));
	}
	
	@Test
	public void bitmapSizeAndPixelsAreCopied()
	{
		Bitmap bitmap = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		bitmap.setPixel(1, 2, Color.RED);
		ByteBuffer pixels = ByteBuffer.allocate(2 * 3 * 4);
		bitmap.copyPixelsToBuffer(pixels);
		
		FREBitmapData data = Conversions.javaToAs3Bitmap(bitmap);
		
		assertEquals(2, data.getWidth());
		assertEquals(3, data.getHeight());
		data.acquire();
		assertArrayEquals(pixels.array(), data.getBits().array());
		data.release();
	}
}
