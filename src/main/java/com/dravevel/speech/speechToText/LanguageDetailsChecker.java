/*
 * Receives the result of an ordered language-details broadcast, copies the supported recognition
 * languages into a JSON array and sends it to the AS3 context under SPEECH_TO_TEXT_LANGS. The
 * array is kept, so later calls to toDispatchResults can resend it without another broadcast.
 */
package com.dravevel.speech.speechToText;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import com.dravevel.speech.MyExtension;
import com.dravevel.speech.appConstants.DispatchEcode;

import java.util.List;

import org.json.JSONArray;

public class LanguageDetailsChecker extends BroadcastReceiver
{
	private List<String>	supportedLanguages;
	private JSONArray		_jsonArray;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// With true, getResultExtras creates an empty Bundle when none was set, so results is
		// never null here.
		Bundle results = getResultExtras(true);
		
		if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE))
		{
		}

		if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES))
		{
			supportedLanguages = results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
			
			_jsonArray = new JSONArray();
			
			for(String lang : supportedLanguages)
			{
				_jsonArray.put(lang);
			}
			
			// to app dispatching
			toDispatchResults();
		}
	}
	
	public void toDispatchResults(){
		// Nothing is sent until a broadcast result carrying supported languages has arrived.
		if(_jsonArray != null) {
			MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(DispatchEcode.SPEECH_TO_TEXT_LANGS, _jsonArray.toString());
		}
	}
}
