/*
 * Stand-in for the Vungle SDK. After init it holds one blank video; playing it reports a start,
 * a completed view and an end to the listener.
 */
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {

	private static VunglePub sVunglePub;
	private boolean mCached;
	private EventListener mEventListener;

	public static VunglePub getInstance() {
		if (sVunglePub == null) {
			sVunglePub = new VunglePub();
		}
		return sVunglePub;
	}

	public void init(Context context, String appId) {
		mCached = true;
	}

	public boolean isCachedAdAvailable() {
		return mCached;
	}

	public void setEventListener(EventListener eventListener) {
		mEventListener = eventListener;
	}

	public void playAd() {
		mEventListener.onAdStart();
		mEventListener.onVideoView(true, 0, 0);
		mEventListener.onAdEnd(false);
	}
}
