/*
 * Stand-in for the StartApp SDK's interstitial. No ad ever arrives, so it is never ready.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

public class StartAppAd {

	public enum AdMode {
		AUTOMATIC
	}

	public StartAppAd(Context context) {
	}

	public static void init(Activity activity, String developerId, String appId) {
	}

	public void loadAd(AdMode mode) {
	}

	public void showAd() {
	}

	public void onResume() {
	}

	public boolean isReady() {
		return false;
	}
}
