/*
 * Bridges ActionScript to a speech-scoring engine as an AIR native extension context. getFunctions
 * maps 31 string names to FREFunction wrappers. Each wrapper reads its arguments from the
 * FREObject array, calls the method of the same name on the single shared UtteranceEvaluation held
 * in uttScore, and wraps the engine's result as a new FREObject. Every wrapper returns null
 * instead of throwing, both when uttScore is null and when reading an argument, the engine call or
 * the wrapping raises an exception; the exception is only printed. The wrappers enforce no call
 * order among Init, the setters, ProcessInputBuffer and the getters.
 */
package com.mivavan.jar;

import android.util.Log;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.mivavan.lib.UtteranceEvaluation;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class Context extends FREContext {

	/**
	 * Engine instance shared by every wrapper built in getFunctions; each wrapper reads it when it
	 * runs, not when it is built.
	 */
	UtteranceEvaluation uttScore = null;
	
	public Context() {
		uttScore = new UtteranceEvaluation();
		if (uttScore == null) {
            Log.i("etri", "fail to construct UtteranceEvaluation");
		}
	}
	
	/**
	 * Does nothing, so closing the context does not touch uttScore; within this class only the
	 * Finalize function calls uttScore.Finalize.
	 */
	@Override public void dispose() {
	}

	/**
	 * Builds a fresh map on each call, with a new anonymous wrapper per name. All wrappers close
	 * over the same uttScore, so engine state set through one name is seen by the others. The keys
	 * are the names the ActionScript side passes to call; a repeated key would silently replace
	 * the earlier entry.
	 */
	@Override public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put("Init", Init());
		map.put("Finalize", Finalize());
		map.put("StopProcess", StopProcess());
		map.put("SetScriptText", SetScriptText());
		map.put("GetWordName", GetWordName());
		map.put("GetNoWords", GetNoWords());
		map.put("GetUttScore", GetUttScore());
		map.put("GetWordScore", GetWordScore());
		map.put("GetWordStress", GetWordStress());
		map.put("GetIntonationLen", GetIntonationLen());
		map.put("GetIntonation", GetIntonation());
		map.put("GetFrameEnergy", GetFrameEnergy());
		map.put("GetAsrStartTime", GetAsrStartTime());
		map.put("GetAsrEndTime", GetAsrEndTime());
		map.put("SetConfig", SetConfig());
		map.put("ProcessInputBuffer", ProcessInputBuffer());
		map.put("GetHolisticScore", GetHolisticScore());
		map.put("GetIntonationTiltLen", GetIntonationTiltLen());
		map.put("GetIntonationTilt", GetIntonationTilt());
		map.put("GetIntonationDataRate", GetIntonationDataRate());
		map.put("GetSpeakingRate", GetSpeakingRate());
		map.put("GetSilenceRate", GetSilenceRate());
		map.put("GetSilenceCount", GetSilenceCount());
		map.put("GetEpdPcmArrayLen", GetEpdPcmArrayLen());
		map.put("GetInputPcmArrayLen", GetInputPcmArrayLen());
		map.put("SetRefInfoBase", SetRefInfoBase());
		map.put("SetRefInfoFluent", SetRefInfoFluent());
		map.put("SetRefInfoWord", SetRefInfoWord());
		map.put("SetRefInfoPhone", SetRefInfoPhone());
		map.put("SetRefIntonation", SetRefIntonation());
		map.put("SetInputTestPcmFile", SetInputTestPcmFile());

		return map;
	}

	/**
	 * Passes args[0] as a directory string and args[1] as an int timeout to the engine and returns
	 * the engine's string result.
	 */
	public FREFunction Init() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				// This null guard repeats in every wrapper below and gives the script side a null
				// result instead of an exception.
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						// getAsString and getAsInt throw when the argument is missing or of
						// another type; the catch below turns that into a null result, as in every
						// other wrapper.
						String dir = args[0].getAsString();
						int timeout = args[1].getAsInt();
            
						String retVal = uttScore.Init(dir, timeout);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Takes no arguments and returns the engine's int result as an ActionScript int.
	 */
	public FREFunction Finalize() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int retVal = uttScore.Finalize();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Takes no arguments; forwards to the engine's StopProcess and returns its int result.
	 */
	public FREFunction StopProcess() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;

				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int retVal = uttScore.StopProcess();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Passes args[0] as the script text to the engine and returns its int result.
	 */
	public FREFunction SetScriptText() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						String script = args[0].getAsString();
            
						int retVal = uttScore.SetScriptText(script);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Reads args[0] as a word index and returns the engine's string for it; any range check is the
	 * engine's.
	 */
	public FREFunction GetWordName() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int idx = args[0].getAsInt();
            
						String retVal = uttScore.GetWordName(idx);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Returns the engine's int word count with no arguments.
	 */
	public FREFunction GetNoWords() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int retVal = uttScore.GetNoWords();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Returns the engine's int utterance score; no arguments are read.
	 */
	public FREFunction GetUttScore() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int retVal = uttScore.GetUttScore();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Reads args[0] as a word index and returns the engine's int score for that word.
	 */
	public FREFunction GetWordScore() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int idx = args[0].getAsInt();
            
						int retVal = uttScore.GetWordScore(idx);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Reads args[0] as a word index and returns the engine's int stress value for it.
	 */
	public FREFunction GetWordStress() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;

				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int idx = args[0].getAsInt();
            
						int retVal = uttScore.GetWordStress(idx);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Returns the engine's int intonation length, with no arguments.
	 */
	public FREFunction GetIntonationLen() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;

				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int retVal = uttScore.GetIntonationLen();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Reads args[0] as an index and returns the engine's int intonation value at it.
	 */
	public FREFunction GetIntonation() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int idx = args[0].getAsInt();
            
						int retVal = uttScore.GetIntonation(idx);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * No arguments; returns the engine's int frame energy.
	 */
	public FREFunction GetFrameEnergy() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;

				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int retVal = uttScore.GetFrameEnergy();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * No arguments; returns the engine's int start time.
	 */
	public FREFunction GetAsrStartTime() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int retVal = uttScore.GetAsrStartTime();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * No arguments; returns the engine's int end time.
	 */
	public FREFunction GetAsrEndTime() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;

				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int retVal = uttScore.GetAsrEndTime();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Passes two strings, args[0] as the name and args[1] as the value, and returns the engine's
	 * int result.
	 */
	public FREFunction SetConfig() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						String name = args[0].getAsString();
            
						String value = args[1].getAsString();
            
						int retVal = uttScore.SetConfig(name, value);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Expects args[0] as an ActionScript ByteArray and args[1] as an int passed straight through
	 * as len.
	 */
	public FREFunction ProcessInputBuffer() {
		// Copies the ActionScript ByteArray into a Java byte array before calling the engine, so
		// the engine never works on the runtime-owned buffer.
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
            
						// Get value of arguments[0] as byte array
						FREByteArray ba = (FREByteArray) args[0];
						// Read before acquire, so a bad second argument fails before the ByteArray
						// is locked.
						int len = args[1].getAsInt();
						
						// The ByteBuffer from getBytes is only valid while the ByteArray is
						// acquired, so acquire must come first.
						ba.acquire();						
						final ByteBuffer bb = ba.getBytes();
						
			            // Sized from the ByteArray's full length, not from len. For example, a
			            // 3200-byte ByteArray with len 1600 yields a 3200-byte dst, and the engine
			            // receives 1600 as its second argument.
			            byte[] dst = new byte[(int) ba.getLength()];
			            // Fills dst from the buffer's current position; dst is exactly getLength
			            // bytes long, so the whole ByteArray is copied.
			            bb.get(dst);
			            // Released once the bytes are copied, and args[1] is read before acquire,
			            // so a failing argument or engine call never leaves the ByteArray acquired.
			            ba.release();
			            
			            // The engine gets the Java copy, which stays valid after release.
			            int retVal = uttScore.ProcessInputBuffer(dst, len);
			            ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * No arguments; returns the engine's int holistic score.
	 */
	public FREFunction GetHolisticScore() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int retVal = uttScore.GetHolisticScore();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Returns the engine's int intonation tilt length, with no arguments.
	 */
	public FREFunction GetIntonationTiltLen() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int retVal = uttScore.GetIntonationTiltLen();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Reads args[0] as an index and returns the engine's int tilt value at that index.
	 */
	public FREFunction GetIntonationTilt() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int index = args[0].getAsInt();
            
						int retVal = uttScore.GetIntonationTilt(index);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * The engine returns a double, which is wrapped unchanged, so ActionScript receives a Number.
	 */
	public FREFunction GetIntonationDataRate() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						double retVal = uttScore.GetIntonationDataRate();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Returns the engine's double speaking rate converted to an int.
	 */
	public FREFunction GetSpeakingRate() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						double retVal = uttScore.GetSpeakingRate();

						// The (int) cast drops the fraction toward zero, so 3.87 reaches
						// ActionScript as 3 and -0.5 as 0, unlike GetSilenceRate, which keeps the
						// double.
						ret = FREObject.newObject((int)retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Returns the engine's double silence rate unchanged as a Number.
	 */
	public FREFunction GetSilenceRate() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						double retVal = uttScore.GetSilenceRate();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * No arguments; returns the engine's int silence count.
	 */
	public FREFunction GetSilenceCount() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
              
						int retVal = uttScore.GetSilenceCount();
            
						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * No arguments; returns the engine's int value for GetEpdPcmArrayLen.
	 */
	public FREFunction GetEpdPcmArrayLen() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int retVal = uttScore.GetEpdPcmArrayLen();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * No arguments; returns the engine's int value for GetInputPcmArrayLen.
	 */
	public FREFunction GetInputPcmArrayLen() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int retVal = uttScore.GetInputPcmArrayLen();

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Reads four ints in order (res, numPhone, numWord, numSyll) and passes them in that order to
	 * the engine.
	 */
	public FREFunction SetRefInfoBase() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int res = args[0].getAsInt();
            
						int numPhone = args[1].getAsInt();
            
						int numWord = args[2].getAsInt();
            
						int numSyll = args[3].getAsInt();
            
						int retVal = uttScore.SetRefInfoBase(res, numPhone, numWord, numSyll);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Reads args[0] as an int and args[1] to args[3] as doubles, so the three rate arguments may
	 * carry fractions.
	 */
	public FREFunction SetRefInfoFluent() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int fluentRes = args[0].getAsInt();
            
						// getAsDouble is used here, so an ActionScript int or Number is accepted
						// without truncation.
						double pauseRate = args[1].getAsDouble();
            
						double spkRate = args[2].getAsDouble();
            
						double delimiterRate = args[3].getAsDouble();
            
						int retVal = uttScore.SetRefInfoFluent(fluentRes, pauseRate, spkRate, delimiterRate);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Reads index, word text, start count and frame count from args[0] to args[3] and passes them
	 * in that order.
	 */
	public FREFunction SetRefInfoWord() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int index = args[0].getAsInt();
            
						String word = args[1].getAsString();
            
						int startCount = args[2].getAsInt();
            
						int frameCount = args[3].getAsInt();
            
						int retVal = uttScore.SetRefInfoWord(index, word, startCount, frameCount);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Reads an int index, a phone string and an int frame count from args[0] to args[2].
	 */
	public FREFunction SetRefInfoPhone() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int index = args[0].getAsInt();
            
						String phone = args[1].getAsString();
            
						int frameCount = args[2].getAsInt();
            
						int retVal = uttScore.SetRefInfoPhone(index, phone, frameCount);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Passes args[0] as a file path string and returns the engine's int result.
	 */
	public FREFunction SetInputTestPcmFile() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
            
						String path = args[0].getAsString();
						int retVal = uttScore.SetInputTestPcmFile(path);
						
						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
		            	// Unlike the other wrappers, this one also logs a line under the same tag
		            	// as the constructor before printing the stack trace.
		            	Log.i("etri", "uttScore.SetInputTestPcmFile error");
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

	/**
	 * Reads args[0] as an int slot and args[1] as an int value and returns the engine's int
	 * result.
	 */
	public FREFunction SetRefIntonation() {
		return new FREFunction() {
			@Override public FREObject call(FREContext context, FREObject[] args) {
				FREObject ret = null;
				
				if(uttScore == null)
				{
					ret = null;
				}
				else
				{
					try {
						int intonationSlot = args[0].getAsInt();
            
						int intonationValue = args[1].getAsInt();
            
						int retVal = uttScore.SetRefIntonation(intonationSlot, intonationValue);

						ret = FREObject.newObject(retVal);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				return ret;
			}
		};
	}

}
