/*
 * Converts values between Java and the ActionScript objects of the AIR native extension API, in
 * both directions. Most methods catch the API's exceptions and return a fallback instead: null for
 * objects, strings and Integer, NaN for double, false for Boolean, and a partly filled list or
 * array when reading stops early. A caller therefore sees failure only through these values, as
 * AirCommand does with a null volume.
 */
package com.dravevel.speech;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class Conversions
{
	/**
	 * Returns null if the object cannot be made on this thread.
	 */
	public static FREObject JavatoAS3String(String input)
	{
		FREObject retObj = null;
		
		try
		{
			retObj = FREObject.newObject(input);
		}
		catch (FREWrongThreadException e)
		{
			
		}
		
		return retObj;
	}
	
	public static FREObject JavatoAS3Boolean(Boolean input)
	{
		FREObject retObj = null;
		
		try
		{
			retObj = FREObject.newObject(input);
		}
		catch (FREWrongThreadException e)
		{
			
		}
		
		return retObj;
	}
	
	public static FREObject JavatoAS3Integer(int input)
	{
		FREObject retObj = null;
		
		try
		{
			retObj = FREObject.newObject(input);
		}
		catch (FREWrongThreadException e)
		{
			
		}
		
		return retObj;
	}
	
	public static FREObject JavatoAS3Double(double input)
	{
		FREObject retObj = null;
		
		try
		{
			retObj = FREObject.newObject(input);
		}
		catch (FREWrongThreadException e)
		{
			
		}
		
		return retObj;
	}
	
	/**
	 * Builds an array of the list's size and fills each index in order; a slot that fails to set
	 * is skipped, while a failure creating an element ends the loop and returns the array as
	 * filled so far, or null if the array itself was not made. For ["a", "b"] the result has
	 * length 2 with "a" at index 0.
	 */
	public static FREArray JavatoAS3Array_type_String(ArrayList<String> input)
	{
		FREArray arr = null;
		int lng = input.size();
		FREObject currStr;
		
		try
		{
			arr = FREArray.newArray(lng);
			
			for (int i = 0; i < lng; i++)
			{
				currStr = FREObject.newObject(input.get(i));
					
				try
				{
					arr.setObjectAt(i, currStr);
				}
				catch (FREInvalidObjectException | FRETypeMismatchException e)
				{
					
				}
			}
		}
		catch (IllegalStateException | FREASErrorException | FREWrongThreadException e)
		{

		}
			
		return arr;
	}
	
	///////////////////////// from AS3 to java conversion
	public static String AS3toJavaString(FREObject input)
	{
		String msg = null;
		
		try
		{
			msg = input.getAsString();
		}
		catch (IllegalStateException | FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) { }
		
		return msg;
	}
	
	/**
	 * Returns a boxed Integer so that null can mark a failed read, which a plain int could not.
	 */
	public static Integer AS3toJavaInteger(FREObject input)
	{
		Integer value = null;
		
		try
		{
			value = input.getAsInt();
		}
		catch (IllegalStateException | FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) { }
		
		return value;
	}
	
	/**
	 * A failed read gives NaN, as ActionScript does for a value that is not a number.
	 */
	public static double AS3toJavaDouble(FREObject input)
	{
		double value = Double.NaN;
		
		try
		{
			value = input.getAsDouble();
		}
		catch (IllegalStateException | FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) { }
		
		return value;
	}
	
	public static Boolean AS3toJavaBoolean(FREObject input)
	{
		// A failed read gives false, so a failure cannot be told apart from a real false.
		Boolean result = false;
		
		try
		{
			result = input.getAsBool();
		}
		catch (IllegalStateException | FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) { }
		
		return result;
	}
	
	public static ArrayList<String> AS3toJavaArray_type_String(FREObject input)
	{
		FREArray array = (FREArray) input;
		ArrayList<String> arr = new ArrayList<String>();
		
		// reading stops at the first failure
		try
		{
			// An element that fails to convert is added as null and the loop goes on; only a
			// failure reading the array itself ends it.
			for (int i = 0; i < array.getLength(); i++)
			{
				FREObject obj = array.getObjectAt(i);
				String str = Conversions.AS3toJavaString(obj);
				arr.add(str);
			}
		}
		catch (FREInvalidObjectException | FREWrongThreadException e) { }
		
		return arr;
	}
	
	public static ArrayList<Integer> AS3toJavaArray_type_Integer(FREObject input)
	{
		FREArray array = (FREArray) input;
		ArrayList<Integer> arr = new ArrayList<Integer>();
		
		// reading stops at the first failure
		try
		{
			for (int i = 0; i < array.getLength(); i++)
			{
				FREObject obj = array.getObjectAt(i);
				// A failed element read adds null, so the list can hold null entries.
				Integer value = Conversions.AS3toJavaInteger(obj);
				arr.add(value);
			}
		}
		catch (FREInvalidObjectException | FREWrongThreadException e) { }
		
		return arr;
	}
	
	/**
	 * Copies the bitmap's pixels into a new BitmapData of the same size, row by row, and returns
	 * null if creating it fails; a failure after that returns the object as far as it was filled.
	 */
	public static FREBitmapData javaToAs3Bitmap(Bitmap bitmap)
	{
		FREBitmapData freBitmapData = null;
		
		
		try
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			
			Byte[] fillColor = {(byte) 15,(byte) 15,(byte) 15,(byte) 15};

			//create new bitmapdata object
			freBitmapData = FREBitmapData.newBitmapData(bitmap.getWidth(), 
				bitmap.getHeight(),
				true,
				fillColor);

			// The pixel buffer may be read and written only between acquire and release.
			freBitmapData.acquire();
			
			//copy java pixels to FREbitmapdata: each is an ARGB int in the machine's byte order,
			// premultiplied when the BitmapData is, and row y starts y strides in
			IntBuffer bits = freBitmapData.getBits().order(ByteOrder.nativeOrder()).asIntBuffer();
			int[] row = new int[bitmap.getWidth()];
			for (int y = 0; y < bitmap.getHeight(); y++)
			{
				bitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
				for (int x = 0; x < row.length; x++)
				{
					int alpha = Color.alpha(row[x]);
					// With premultiplied data each colour channel is scaled by alpha/255 with
					// integer division: alpha 128 and red 100 give 100 * 128 / 255 = 50.
					bits.put(y * freBitmapData.getLineStride32() + x, !freBitmapData.isPremultiplied() ? row[x]
						: Color.argb(alpha, Color.red(row[x]) * alpha / 255, Color.green(row[x]) * alpha / 255, Color.blue(row[x]) * alpha / 255));
				}
			}
			
			freBitmapData.release();
		}
		catch (Exception e)
		{
			
		}
		
		return freBitmapData;
	}
}
