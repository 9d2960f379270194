/*
 * Native ad type on the plain view base with no loading, preload or click behaviour of its own; it
 * only reports the NATIVE type and exposes its listener.
 */
package com.yixia.sdk.view;

import com.yixia.sdk.listener.AdListener;
import com.yixia.sdk.listener.NativeAdListener;
import com.yixia.sdk.manager.AdManager.AdType;

public class NativeAd extends AdBaseView {

	protected NativeAdListener listener;

	protected NativeAd() {
		super(null, null);
	}
	
	@Override
	protected void loadContent() {
	}



	@Override
	public void onPreload() {

	}

	@Override
	protected AdType getAdType() {
		return AdType.NATIVE;
	}

	@Override
	public AdListener getListener() {
		return listener;
	}

	@Override
	public void onDestroy() {
		// Clearing the reference makes getListener return null after destroy.
		if (listener != null) {
			listener = null;
		}
	}

	@Override
	public void onAdClick() {

	}

	public void setNativeListener(NativeAdListener l) {
		listener = l;
	}
}
