/*
 * Stand-in for the Chartboost SDK. There are no ads here: a more-apps or interstitial request
 * reports its failure to the delegate of the last onCreate.
 */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {

	// Only named as a callback's parameter type; no value is ever made.
	public enum CBAgeGateConfirmation {}

	private static Chartboost sChartboost;
	private ChartboostDelegate mDelegate;

	public static Chartboost sharedChartboost() {
		if (sChartboost == null) {
			sChartboost = new Chartboost();
		}
		return sChartboost;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		mDelegate = delegate;
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	// Nothing is shown, so the back press is never consumed.
	public boolean onBackPressed() {
		return false;
	}

	public void cacheMoreApps() {
		mDelegate.didFailToLoadMoreApps(CBError.CBImpressionError.NO_AD_FOUND);
	}

	public void showMoreApps() {
		mDelegate.didFailToLoadMoreApps(CBError.CBImpressionError.NO_AD_FOUND);
	}

	public void showInterstitial() {
		mDelegate.didFailToLoadInterstitial("Default", CBError.CBImpressionError.NO_AD_FOUND);
	}
}
