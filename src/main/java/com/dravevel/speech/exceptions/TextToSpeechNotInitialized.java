/*
 * Checked exception whose message reports that text to speech has not initialized.
 */
package com.dravevel.speech.exceptions;

@SuppressWarnings("serial")
public class TextToSpeechNotInitialized extends Exception
{
	public TextToSpeechNotInitialized()
	{
		super("text to speech has not initialized");
	}
}
