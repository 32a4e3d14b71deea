/*
 * Checked exception with a fixed message naming a 4000 character string limit.
 */
package com.dravevel.speech.exceptions;

@SuppressWarnings("serial")
public class TooLongStringException extends Exception
{
	public TooLongStringException()
	{
		super( "your string is bigger that 4000 char" );
	}
}
