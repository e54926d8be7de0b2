/*
 * JNI part of com.brimezo.demo.MP3Recorder: the LAME MP3 encoder (libmp3lame) for the PCM
 * the recorder reads. Built as libmp3recorder.so:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux mp3recorder.c -lmp3lame \
 *       -o libmp3recorder.so
 * Each encoder is a handle (the lame_t pointer) owned by one recorder.
 */
#include <jni.h>
#include <stdint.h>
#include <lame/lame.h>

JNIEXPORT jlong JNICALL
Java_com_brimezo_demo_MP3Recorder_nativeInit(JNIEnv *env, jclass cls, jint inSampleRate,
		jint channels, jint outSampleRate, jint bitrate, jint quality)
{
	lame_t lame = lame_init();
	if (lame == NULL) {
		return 0;
	}
	lame_set_in_samplerate(lame, inSampleRate);
	lame_set_num_channels(lame, channels);
	lame_set_out_samplerate(lame, outSampleRate);
	lame_set_brate(lame, bitrate);
	lame_set_quality(lame, quality);
	if (channels == 1) {
		lame_set_mode(lame, MONO);
	}
	if (lame_init_params(lame) < 0) {
		lame_close(lame);
		return 0;
	}
	return (jlong) (intptr_t) lame;
}

/* Encodes samples mono 16-bit samples of pcm into mp3; returns the bytes written or < 0. */
JNIEXPORT jint JNICALL
Java_com_brimezo_demo_MP3Recorder_nativeEncode(JNIEnv *env, jclass cls, jlong handle,
		jshortArray pcm, jint samples, jbyteArray mp3)
{
	lame_t lame = (lame_t) (intptr_t) handle;
	jshort *pcmBuf = (*env)->GetShortArrayElements(env, pcm, NULL);
	jsize mp3Size = (*env)->GetArrayLength(env, mp3);
	jbyte *mp3Buf = (*env)->GetByteArrayElements(env, mp3, NULL);
	int n = lame_encode_buffer(lame, pcmBuf, pcmBuf, samples, (unsigned char *) mp3Buf, mp3Size);
	(*env)->ReleaseShortArrayElements(env, pcm, pcmBuf, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, mp3, mp3Buf, 0);
	return n;
}

/* The last frames; returns the bytes written or < 0. */
JNIEXPORT jint JNICALL
Java_com_brimezo_demo_MP3Recorder_nativeFlush(JNIEnv *env, jclass cls, jlong handle, jbyteArray mp3)
{
	lame_t lame = (lame_t) (intptr_t) handle;
	jsize mp3Size = (*env)->GetArrayLength(env, mp3);
	jbyte *mp3Buf = (*env)->GetByteArrayElements(env, mp3, NULL);
	int n = lame_encode_flush(lame, (unsigned char *) mp3Buf, mp3Size);
	(*env)->ReleaseByteArrayElements(env, mp3, mp3Buf, 0);
	return n;
}

JNIEXPORT void JNICALL
Java_com_brimezo_demo_MP3Recorder_nativeClose(JNIEnv *env, jclass cls, jlong handle)
{
	lame_t lame = (lame_t) (intptr_t) handle;
	if (lame != NULL) {
		lame_close(lame);
	}
}
