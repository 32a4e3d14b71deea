/*
 * String codes passed as the first argument of dispatchStatusEventAsync on
 * MyExtension.AS3_CONTEXT. The speech-to-text classes pair each code with a DispatchElevel value
 * or with a JSON array string.
 */
package com.dravevel.speech.appConstants;

public class DispatchEcode
{
	public static final String INIT = "ttsInit";
	
	public static final String TEXT_TO_SPEECH_LANGS = "textToSpeechLangs";
	public static final String SPEECH_TO_TEXT_LANGS = "speechToTextLangs";
	
	public static final String SPEECH_TO_TEXT_RESULT = "speechToTextResult";
	public static final String RECOGNITION_SPEECH_STATE = "recognitionSpeechState";
	public static final String STT_ERROR = "sttError";
	
	public static final String TTS_ERROR = "ttsError";
	
	public static final String SAVE_ADDRESS = "saveAddress";
}
