/*
 * Declares the native interface of a standard player over the same two libraries, adding pause
 * state, duration, current timestamp, seek, single-picture render, logo flag and view teardown to
 * the live calls. jniInit returns a long, the type every other native method takes as its id or
 * handle. Apart from loading the libraries, the only Java logic is giving up audio focus when the
 * object is finalized.
 */
package com.yixia.mp.videoplay.library;

import android.media.AudioManager;
import android.util.Log;

public class StandardPlayer  {
	private AudioManager audioManager;
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;
	static {
		// Same libraries as the live player; loading them once per class is enough for these
		// native methods to bind.
		System.loadLibrary("yiffmpeg");
		System.loadLibrary("YXStandardClientPlayer");
	}
	private native long jniInit(Object reference, Object weak_thiz,boolean isEnableAudio);
	private native long jniUnInit(long id);
	private native int jniStartPlay(String url, long id);
	private native int jniSetUIVIew(Object surface, long id, int width,int height);
	private native int jniPausePlay(long id);
	private native int jniResumePlay(long id);
	private native int jniStopPlay(long id);
	private native int jniRenderOnePicture(long id);
	private native boolean jniIsPause(long id);
	private native long jniGetDuration(long id);
	private native long jniGetCurrentTimeStamp(long id);
	/**
	 * The seek target is given in seconds as a float, with an int type passed through to native
	 * code.
	 */
	private native int jniSeek(long id,float targetTimeInSeconds,int type);
	private native void jniPause(long id);
	private native void jniResume(long id);
	private native int jniGetVideoWidth(long id);
	private native int jniGetVideoHeight(long id);
	private native int jniDestroyUIVIew(long id);
	private native void jniSetLogLevle(long id , int level);
	private native void jniSetEnableVideo(long id, boolean isEnable);
	private native void jniSetEnableAudio(long id, boolean isEnable);
	private native void jniSetLogoFlag(long id, boolean isEnable);
	private native void jniSetIsMediaDataPutOut(long id, boolean value);
	private native byte[] jniCapturePicture(long handle);
	private native boolean jniSetVideoRenderMode(long handle,boolean mode);
	private native int jniUpdatePlayUrl(String url,long handle);
	private native int jniSetMaxBufferTime(int time,long handle);
	private native int jniSetBufferTime(int time,long handle);
	private native int jniGetBufferLength(long handle);
	private native int jniSetDecryptKey(long handle,String key);
	

	@Override
	protected void finalize() throws Throwable {
		// Focus is only abandoned when an AudioManager was stored; with none, finalize just chains
		// to the superclass.
		if(audioManager!=null)
			audioManager.abandonAudioFocus(audioFocusListener);
		super.finalize();
		// Logged at error level after super.finalize, even when no audio focus was abandoned.
		Log.e("StandardPlayer", "finalize  audioManager.abandonAudioFocus");
	}
}
