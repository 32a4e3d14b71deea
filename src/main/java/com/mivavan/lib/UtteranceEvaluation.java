/*
 * Java binding to a native speech-evaluation library that is loaded when the class is initialized,
 * with every method implemented natively. The methods fall into two groups, marked EPD and CSR,
 * and each group has its own init, finalize, config, input-buffer, start and stop calls. The first
 * group also sets reference data and exposes getters for scores, words, intonation, silence and
 * rates, while the CSR group returns result text.
 */
package com.mivavan.lib;

public class UtteranceEvaluation {

	static {
		try {
			// Runs once, when the class is first initialized, so the library is loaded before any
			// native method on an instance is called.
			System.loadLibrary("ETRIUtteranceEvaluation");
		} catch (Exception err) {
			err.printStackTrace();
		}

	}

	/**  EPD */
	public native String Init(String pkgPath, int value);

	public native int Finalize();

	public native int SetScriptText(String s);
	
	public native int SetConfig(String confFile, String authKey);

	public native int SetInputTestPcmFile(String inputTestPcmFile);

	/**
	 * Passes raw PCM bytes with an explicit length, so the count given need not be the whole
	 * array.
	 */
	public native int ProcessInputBuffer(byte[] buff, int len);

	/**
	 * Each length getter sits beside a matching array getter, as with GetEpdPcmArrayLen and
	 * GetEpdPcmArray below.
	 */
	public native int GetInputPcmArrayLen();

	public native byte[] GetInputPcmArray();

	public native int GetEpdPcmArrayLen();

	public native byte[] GetEpdPcmArray();

	public native int StartWord(String sentenceId);

	public native int StopProcess();

	/**
	 * The counts given here pair with the index arguments of SetRefInfoPhone and SetRefInfoWord.
	 */
	public native int SetRefInfoBase(int res, int numPhone, int numWord, int numSyll);

	public native int SetRefInfoPhone(int phoneIndex, String str, int frameCount);

	public native int SetRefInfoWord(int wordIndex, String word, int startCount, int frameCount);

	public native int SetRefInfoFluent(int fluentRes, double pauseRate, double spkRate, double delimiterRate);

	public native int SetRefIntonation(int intonationSlot, int intonationValue);

	public native int GetFrameEnergy();

	public native int GetAsrStartTime();

	public native int GetAsrEndTime();

	public native int GetHolisticScore();

	public native int GetIntonationLen();

	public native int GetIntonation(int intonationIndex);

	public native int GetIntonationTiltLen();

	public native int GetIntonationTilt(int tiltIndex);

	public native int GetNoWords();

	public native String GetWordName(int wordIndex);

	public native int GetWordScore(int wordIndex);

	public native int GetWordStress(int wordIndex);

	public native int GetUttScore();

	public native int GetSilenceCount();

	public native double GetSilenceRate();

	public native double GetSpeakingRate();

	public native double GetIntonationDataRate();

	
	
	/**  CSR */

	public native String InitCSR(String pkgPath,int value);
	/**
	 * These CSR methods carry names parallel to the EPD lifecycle methods above, with a separate
	 * finalize, config, input, start and stop for each group.
	 */
	public native int FinalizeCSR();
	public native int SetConfigCSR(String confFile, String authKey);
	public native int ProcessInputBufferCSR(byte[] buff, int len);
	public native int StartCSR();
	public native int StopProcessCSR();
	public native String GetRestultTextCSR();


}
