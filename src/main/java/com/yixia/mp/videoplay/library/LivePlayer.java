/*
 * Declares a Java wrapper around a native live-stream player in two loaded libraries, with start,
 * stop, pause, URL update, buffering, decrypt key, capture and audio/video toggles. Every native
 * call takes the long handle that identifies the native player instance. As a SurfaceHolder
 * callback, it hands the holder's current surface, or null once destroyed, to the native side
 * through jniSetUIVIew. Finalization gives up audio focus if an AudioManager was stored.
 */
package com.yixia.mp.videoplay.library;

import android.media.AudioManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public class LivePlayer implements SurfaceHolder.Callback {
	/**
	 * Native player identifier passed unchanged to every jni call, including the surface
	 * callbacks.
	 */
	private long handle;
	private AudioManager audioManager;
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;
	static {
		// Loaded in the static initializer, so both libraries are in place before any native
		// method of this class can run.
		System.loadLibrary("yiffmpeg");
		System.loadLibrary("YXStandardClientPlayer");
	}

	private native long jniInit(Object reference, Object weak_thiz,boolean isEnableAudio);
	private native long jniUnInit(long handle);
	private native int jniStartPlay(String url,long handle);
	private native int jniUpdatePlayUrl(String url,long handle);
	private native int jniStopPlay(long handle);
	private native void jniPause(long handle);
	private native void jniResume(long handle);
	private native int jniSetUIVIew(Object surface,long handle);
	private native int jniGetVideoWidth(long handle);
	private native int jniGetVideoHeight(long handle);
	private native void jniSetIsMediaDataPutOut(long handle, boolean value);
	private native void jniSetLogLevle(long handle , int level);
	private native void jniSetEnableVideo(long handle, boolean isEnable);
	private native void jniSetEnableAudio(long handle, boolean isEnable);
	private native byte[] jniCapturePicture(long handle);
	private native boolean jniSetVideoRenderMode(long handle,boolean mode);
	private native int jniSetMaxBufferTime(int time,long handle);
	private native int jniSetBufferTime(int time,long handle);
	private native int jniGetBufferLength(long handle);
	private native int jniSetDecryptKey(long handle,String key);
	@Override
	protected void finalize() throws Throwable {
		// Checked because no AudioManager may have been stored, and finalize runs whenever the
		// collector chooses, not at a fixed point.
		if(audioManager!=null)
			audioManager.abandonAudioFocus(audioFocusListener);
		super.finalize();
	}
	private Surface surface; 
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Changes and creation both resend the surface, so the native side gets the holder's
		// current one after a resize or a recreation.
		surface=holder.getSurface();
		jniSetUIVIew(surface,handle);
		Log.i("LivePlayer","setview surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surface=holder.getSurface();
		jniSetUIVIew(surface,handle);
		Log.i("LivePlayer","setview surfaceCreated");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Both the field and the native side are given null, so the destroyed surface is not kept.
		surface=null;
		jniSetUIVIew(null,handle);
		Log.i("LivePlayer","setview surfaceDestroyed");
	}
	
}
