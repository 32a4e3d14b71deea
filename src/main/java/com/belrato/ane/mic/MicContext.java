/*
 * Captures mono 16-bit PCM from the microphone at a rate passed in from the extension's caller,
 * and sends each buffer as a comma-separated string of sample values in a status event with the
 * code MicExtension.RECORD_DATA. The "start" function reads the rate and calls _startRecording.
 * That method first stops any capture already running, sizes the buffer with getMinBufferSize,
 * builds an AudioRecord and starts a worker thread that runs _runThread. Both "stop" and dispose
 * go through _stopRecording, which clears the volatile isRecording flag, joins the worker, then
 * stops and releases the recorder.
 */
package com.belrato.ane.mic;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

public class MicContext extends FREContext {

	private AudioRecord recorder = null;
	/**
	 * Volatile because the flag is cleared on the caller's thread but read in the worker's loop.
	 */
	private volatile boolean isRecording = false;
    /**
     * Size in bytes. Each 16-bit sample takes two bytes, so reads ask for half as many shorts: a
     * size of 3584 bytes gives 1792 samples per read.
     */
    private int bufferSize;
	
	private Thread recordingThread = null;

    /**
     * Reused across buffers and emptied with setLength(0) after each dispatch.
     */
    StringBuilder builder = new StringBuilder();

    private void _runThread() {
        while (isRecording) {
            try {
                short sData[] = new short[bufferSize/2];

                recorder.read(sData, 0, bufferSize/2);

                // Every sample is preceded by a comma and the leading comma is dropped afterwards,
                // so samples 5, -3 and 12 give ",5,-3,12" and then "5,-3,12".
                for (int i = 0; i < sData.length; i++) {
                    builder.append(',');
                    builder.append(sData[i]);
                }

                builder.deleteCharAt(0);

                // The event code tells the listener this is sample data, and the level string
                // carries the samples.
                dispatchStatusEventAsync(MicExtension.RECORD_DATA, builder.toString());
                builder.setLength(0);
            } catch (Exception e) {
                // A failed pass is only logged, and the loop goes on while the flag stays set.
                Log.e(this.getClass().getSimpleName(), "_runThread " + e.getMessage());
            }
        }
    }
	
	private void _startRecording(int freq) {
		// Stopping first means a second start replaces the earlier recorder and thread rather than
		// running alongside them.
		_stopRecording();

        bufferSize = AudioRecord.getMinBufferSize(freq, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, freq, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		
		// The state is fixed when the recorder is built, so one that failed to initialize (an
		// unsupported rate, or the microphone in use) is released and the start fails.
		if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			recorder.release();
			recorder = null;
			throw new IllegalStateException("recorder not initialized");
		}
		
		// Set before the thread starts so its first check of the flag keeps it in the loop.
		isRecording = true;
		recorder.startRecording();

		recordingThread = new Thread(new Runnable() {
			@Override
            public void run() {
                _runThread();
            }
        }, "AudioRecorder Thread");
		
		recordingThread.start();

        Log.d(this.getClass().getSimpleName(),"2->_startRecording");
	}
	
	private void _stopRecording() {
		if (isRecording) {
			Log.d(this.getClass().getSimpleName(), "_stopRecording");
		}
		// The old thread leaves its loop on its next check of this flag; it is joined, so no
		// buffer is sent after the recording stops.
		isRecording = false;
		
		try {
			if (null != recordingThread) {
				// Waiting for the worker to finish its current read and dispatch means the
				// recorder is never stopped or released while a read on it is in progress.
				recordingThread.join();
				recordingThread = null;
			}
			
			if (null != recorder) {
				recorder.stop();
				recorder.release();
				recorder = null;
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "_stopRecording " + e.getMessage());
		}
	}
	
	@Override
	public void dispose() {
		_stopRecording();
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("start", new start());
		functions.put("stop", new stop());
		
		Log.d(this.getClass().getSimpleName(), "getFunctions");
		return functions;
	}
	
	public class start implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			try {
				// The rate must be the first argument. If reading it or starting the recorder
				// throws, the error is only logged, and null is returned either way.
				int freq = args[0].getAsInt();
				Log.d("MicContext", "-->rate="+freq);
				_startRecording(freq);
			} catch (Exception e) {
				Log.e("MicContext", "start.call " + e.getMessage());
			}
			
			return null;
		}
		
	}
	
	public class stop implements FREFunction {

		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			_stopRecording();
			return null;
		}
		
	}
	
	
}
