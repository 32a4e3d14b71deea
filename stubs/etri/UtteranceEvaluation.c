/*
 * Stand-in for the native engine ETRIUtteranceEvaluation, which can't be had here: the JNI side of
 * com.mivavan.lib.UtteranceEvaluation, with only the methods that com.mivavan.jar.Context calls.
 * It scores nothing. The stand-in holds no licence: SetConfig refuses every key, so the engine is
 * never configured and answers as such: -1 for an int, -1.0 for a double, null for a word name.
 * Init only checks that the engine's package folder exists; Finalize always succeeds.
 */
#include <jni.h>
#include <sys/stat.h>

#define ENGINE(name) Java_com_mivavan_lib_UtteranceEvaluation_##name
#define NOT_CONFIGURED_INT(name, ...) \
	JNIEXPORT jint JNICALL ENGINE(name)(JNIEnv *env, jobject self, ##__VA_ARGS__) { return -1; }
#define NOT_CONFIGURED_DOUBLE(name) \
	JNIEXPORT jdouble JNICALL ENGINE(name)(JNIEnv *env, jobject self) { return -1.0; }

JNIEXPORT jstring JNICALL ENGINE(Init)(JNIEnv *env, jobject self, jstring pkgPath, jint value)
{
	struct stat info;
	const char *path;
	int found;

	if (pkgPath == NULL)
		return NULL;
	path = (*env)->GetStringUTFChars(env, pkgPath, NULL);
	found = path != NULL && stat(path, &info) == 0 && S_ISDIR(info.st_mode);
	(*env)->ReleaseStringUTFChars(env, pkgPath, path);
	return found ? (*env)->NewStringUTF(env, "stand-in engine loaded, not configured") : NULL;
}

JNIEXPORT jint JNICALL ENGINE(Finalize)(JNIEnv *env, jobject self)
{
	return 0;
}

/* No key is accepted: there is no licence to check it against. */
NOT_CONFIGURED_INT(SetConfig, jstring confFile, jstring authKey)

JNIEXPORT jstring JNICALL ENGINE(GetWordName)(JNIEnv *env, jobject self, jint wordIndex)
{
	return NULL;
}

NOT_CONFIGURED_INT(SetScriptText, jstring text)
NOT_CONFIGURED_INT(SetInputTestPcmFile, jstring inputTestPcmFile)
NOT_CONFIGURED_INT(ProcessInputBuffer, jbyteArray buff, jint len)
NOT_CONFIGURED_INT(GetInputPcmArrayLen)
NOT_CONFIGURED_INT(GetEpdPcmArrayLen)
NOT_CONFIGURED_INT(StopProcess)
NOT_CONFIGURED_INT(SetRefInfoBase, jint res, jint numPhone, jint numWord, jint numSyll)
NOT_CONFIGURED_INT(SetRefInfoPhone, jint phoneIndex, jstring phone, jint frameCount)
NOT_CONFIGURED_INT(SetRefInfoWord, jint wordIndex, jstring word, jint startCount, jint frameCount)
NOT_CONFIGURED_INT(SetRefInfoFluent, jint fluentRes, jdouble pauseRate, jdouble spkRate, jdouble delimiterRate)
NOT_CONFIGURED_INT(SetRefIntonation, jint intonationSlot, jint intonationValue)
NOT_CONFIGURED_INT(GetFrameEnergy)
NOT_CONFIGURED_INT(GetAsrStartTime)
NOT_CONFIGURED_INT(GetAsrEndTime)
NOT_CONFIGURED_INT(GetHolisticScore)
NOT_CONFIGURED_INT(GetIntonationLen)
NOT_CONFIGURED_INT(GetIntonation, jint intonationIndex)
NOT_CONFIGURED_INT(GetIntonationTiltLen)
NOT_CONFIGURED_INT(GetIntonationTilt, jint tiltIndex)
NOT_CONFIGURED_INT(GetNoWords)
NOT_CONFIGURED_INT(GetWordScore, jint wordIndex)
NOT_CONFIGURED_INT(GetWordStress, jint wordIndex)
NOT_CONFIGURED_INT(GetUttScore)
NOT_CONFIGURED_INT(GetSilenceCount)
NOT_CONFIGURED_DOUBLE(GetSilenceRate)
NOT_CONFIGURED_DOUBLE(GetSpeakingRate)
NOT_CONFIGURED_DOUBLE(GetIntonationDataRate)
