/*
 * Runs an Android SpeechRecognizer inside a bound service and reports its state, errors and
 * results to the AS3 context as status events. Commands arrive as Messenger messages (start,
 * cancel, stop) and are handled by IncomingHandler. The handler reaches the service through a weak
 * reference and tracks mIsListening, so a start is ignored while the recognizer is busy. onCreate
 * builds the recognizer intent from the static languagePref and queues a cancel and then a start,
 * so listening begins without a client message. Any recognizer error cancels it and clears the
 * flag, and onDestroy releases the recognizer and unmutes the system stream.
 */
package com.dravevel.speech.speechToText;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.dravevel.speech.MyExtension;
import com.dravevel.speech.appConstants.DispatchEcode;
import com.dravevel.speech.appConstants.DispatchElevel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;

public class SpeechRecognitionService extends Service
{
	private AudioManager mAudioManager;
	private SpeechRecognizer mSpeechRecognizer;
	private Intent mSpeechRecognizerIntent;
	/**
	 * The service is created on the main thread, so the handler uses the main looper and runs
	 * every command there in the order sent.
	 */
	private final Messenger mServerMessenger = new Messenger( new IncomingHandler( this ) );

	/**
	 * True from a start until a cancel, a manual stop or an error, and a start message is ignored
	 * while it is true. Results do not clear it, so a fresh start needs a cancel first.
	 */
	private boolean mIsListening;

	/**
	 * Message codes that clients in this package send through the binder's Messenger.
	 */
	static final int MSG_RECOGNIZER_START_LISTENING = 1;
	static final int MSG_RECOGNIZER_CANCEL = 2;
	static final int MSG_RECOGNIZER_STOP_MANUALLY = 3;
	
	/**
	 * Read only in onCreate, so it must be set before the service is created.
	 */
	public static String languagePref;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		mIsListening = false;
		mAudioManager = ( AudioManager )getSystemService( Context.AUDIO_SERVICE );
		mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer( SpeechRecognitionService.this );
		mSpeechRecognizer.setRecognitionListener( new SpeechRecognitionListener() );
		mSpeechRecognizerIntent = new Intent( RecognizerIntent.ACTION_RECOGNIZE_SPEECH );
		mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// The language extras take the languagePref value, and the recognizer is held to it.
		// If it was never set, they carry null.
		mSpeechRecognizerIntent.putExtra( RecognizerIntent.EXTRA_LANGUAGE, languagePref);
		mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languagePref);
		mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
		mSpeechRecognizerIntent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[]{languagePref});
		mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());
		
		//Start Listening
		Message message = Message.obtain( null, MSG_RECOGNIZER_CANCEL );
		try
		{
			// Sending to its own messenger only queues these messages on the handler, so they run
			// after onCreate returns. When STT's connection then sends its own start, mIsListening
			// is already true, so that start only mutes the stream again.
			mServerMessenger.send( message );
			message = Message.obtain( null, MSG_RECOGNIZER_START_LISTENING );
			mServerMessenger.send( message );
		}
		catch ( RemoteException e )
		{
		}
	}

	@SuppressLint( "HandlerLeak" )
	protected static class IncomingHandler extends Handler
	{
		/**
		 * Weak, so the handler's reference does not keep the service alive.
		 */
		private WeakReference<SpeechRecognitionService> mtarget;

		IncomingHandler( SpeechRecognitionService target )
		{
			mtarget = new WeakReference<SpeechRecognitionService>( target );
		}


		@SuppressLint( "InlinedApi" )
		@Override
		public void handleMessage( Message msg )
		{
			final SpeechRecognitionService target = mtarget.get();

			switch ( msg.what )
			{
				case MSG_RECOGNIZER_START_LISTENING:
					
					// On API 16 and up, the system stream is muted here and again in
					// onReadyForSpeech. onDestroy unmutes it.
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
					{
						// turn off beep sound
						target.mAudioManager.setStreamMute( AudioManager.STREAM_SYSTEM, true );
					}
					// start only if the recognizer is not already in use
					if ( !target.mIsListening )
					{
						target.mSpeechRecognizer.startListening( target.mSpeechRecognizerIntent );
						target.mIsListening = true;

						// With no AS3 context set, the service stops itself instead of reporting,
						// although startListening has already been called by then.
						if ( MyExtension.AS3_CONTEXT != null )
						{
							MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.RECOGNITION_SPEECH_STATE, DispatchElevel.START_LISTENING );
						}
						else
						{
							target.stopService();
						}
					}
					break;

				case MSG_RECOGNIZER_CANCEL:
					// Cancel discards the current session without results; the cleared flag lets
					// the next start run.
					target.mSpeechRecognizer.cancel();
					target.mIsListening = false;
					break;
				
				case MSG_RECOGNIZER_STOP_MANUALLY:
					target.mSpeechRecognizer.stopListening();
					target.mIsListening = false;
					break;
			}
		}
	}

	/**
	 * An inner class, so the callbacks read and update the service's own fields, such as
	 * mIsListening and mAudioManager.
	 */
	protected class SpeechRecognitionListener implements RecognitionListener
	{
		@SuppressLint( "NewApi" )
		@Override
		public void onReadyForSpeech( Bundle params )
		{
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
			{
				mAudioManager.setStreamMute( AudioManager.STREAM_SYSTEM, true );
			}
			
			if ( MyExtension.AS3_CONTEXT != null )
			{
				MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.RECOGNITION_SPEECH_STATE, DispatchElevel.ON_READY_FOR_SPEECH );
			}
		}

		@Override
		public void onBeginningOfSpeech()
		{
			if ( MyExtension.AS3_CONTEXT != null )
			{
				MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.RECOGNITION_SPEECH_STATE, DispatchElevel.ON_BEGINNING_OF_SPEECH );
			}
		}

		@Override
		public void onRmsChanged( float rmsdB )
		{
		}

		@Override
		public void onBufferReceived( byte[] buffer )
		{
			
		}

		@Override
		public void onEndOfSpeech()
		{
			if ( MyExtension.AS3_CONTEXT != null )
			{
				MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.RECOGNITION_SPEECH_STATE, DispatchElevel.ON_END_OF_SPEECH );
			}
		}

		@Override
		public void onError( int errorCode )
		{
			// The flag is cleared at once, and the cancel is only queued on the handler and runs
			// after this callback returns.
			mIsListening = false;

			try
			{
				Message message = Message.obtain( null, SpeechRecognitionService.MSG_RECOGNIZER_CANCEL );
				mServerMessenger.send( message );
			}
			catch ( RemoteException e )
			{
			}

			if ( MyExtension.AS3_CONTEXT != null )
			{
				// Every error first reports ON_END_OF_SPEECH as a state event. The codes listed
				// below then add an STT_ERROR event, and other codes get only the state event.
				MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.RECOGNITION_SPEECH_STATE, DispatchElevel.ON_END_OF_SPEECH );
			}

			switch ( errorCode )
			{
				case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
					if ( MyExtension.AS3_CONTEXT != null )
					{
						MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.STT_ERROR, DispatchElevel.NETWORK_OPERATION_TIMEOUT );
					}
					break;

				case SpeechRecognizer.ERROR_NETWORK:
					if ( MyExtension.AS3_CONTEXT != null )
					{
						MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.STT_ERROR, DispatchElevel.OTHER_NETWORK_RELATED_ERRORS );
					}
					break;

				case SpeechRecognizer.ERROR_AUDIO:
					if ( MyExtension.AS3_CONTEXT != null )
					{
						MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.STT_ERROR, DispatchElevel.AUDIO_RECORDING_ERROR );
					}
					break;

				case SpeechRecognizer.ERROR_SERVER:
					if ( MyExtension.AS3_CONTEXT != null )
					{
						MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.STT_ERROR, DispatchElevel.SERVER_SENDS_ERROR_STATUS );
					}
					break;

				case SpeechRecognizer.ERROR_CLIENT:
					if ( MyExtension.AS3_CONTEXT != null )
					{
						MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.STT_ERROR, DispatchElevel.OTHER_CLIENT_SIDE_ERROR );
					}
					break;

				case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
					if ( MyExtension.AS3_CONTEXT != null )
					{
						MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.STT_ERROR, DispatchElevel.NO_SPEECH_INPUT );
					}
					break;

				case SpeechRecognizer.ERROR_NO_MATCH:
					if ( MyExtension.AS3_CONTEXT != null )
					{
						MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.STT_ERROR, DispatchElevel.NO_RECOGNITION_RESULT_MATCHED );
					}
					break;

				case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
					if ( MyExtension.AS3_CONTEXT != null )
					{
						MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.STT_ERROR, DispatchElevel.RECOGNITION_SERVICE_BUSY );
					}
					break;

				case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
					if ( MyExtension.AS3_CONTEXT != null )
					{
						MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.STT_ERROR, DispatchElevel.INSUFFICIENT_PERMISSIONS );
					}
					break;
			}
		}

		@Override
		public void onResults( Bundle results )
		{
			// Candidate transcriptions in the recognizer's order, sent as a JSON array string such
			// as ["hello world","hello word"].
			ArrayList<String> guesses = results.getStringArrayList( SpeechRecognizer.RESULTS_RECOGNITION );
			
			JSONArray jsonArray = new JSONArray();
			for(String guess : guesses)
			{
				jsonArray.put(guess);
			}

			if ( MyExtension.AS3_CONTEXT != null )
			{
				MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( DispatchEcode.SPEECH_TO_TEXT_RESULT, jsonArray.toString() );
			}
		}

		@Override
		public void onPartialResults( Bundle partialResults )
		{
		}

		@Override
		public void onEvent( int eventType, Bundle params )
		{
		}
	}

	@Override
	public IBinder onBind( Intent intent )
	{
		// Every bound client gets the binder of this one messenger, so all their messages reach
		// the same handler.
		return mServerMessenger.getBinder();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The recognizer is released here, and the system stream is unmuted.
		if ( mSpeechRecognizer != null )
		{
			mSpeechRecognizer.destroy();
		}
		// Undoes the mute applied on start and in onReadyForSpeech, on the same API levels that
		// muted it.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
		{
			mAudioManager.setStreamMute( AudioManager.STREAM_SYSTEM, false );
		}
	}

	/**
	 * Called from IncomingHandler when a start finds no AS3 context set.
	 */
	private void stopService(){
		this.stopSelf();
	}
}
