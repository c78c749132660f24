/*
 * Saves and restores the seven integer ad settings in the app's default shared preferences.
 * persistSettings writes every field of a NewAdSettings under its own key in a single edit.
 * loadPersistedSettings starts from a fresh NewAdSettings and overwrites only the fields whose key
 * is present, so a field that was never saved keeps its NewAdSettings default.
 */
package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdSettingsPersister {
	
	private static final String crossFrequency_KEY = "crossFrequency";
	/**
	 * The StartApp frequency keeps the key string of an older name.
	 */
	private static final String startAppFrequency_KEY = "revFrequency";
	private static final String chartboostFrequency_KEY = "chartboostFrequency";
	private static final String crossHints_KEY = "crossHints";
	private static final String crossLimit_KEY = "crossLimit";
	private static final String displayAdAfterNLevels_KEY = "displayAdAfterNLevels";
	private static final String videoHints_KEY = "videoHints";
	
	public static void persistSettings(Context context, NewAdSettings adSettings) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// All seven values go into one editor, and commit() writes them synchronously, so the
		// caller blocks until the write has finished.
		settings.edit()
				.putInt(crossFrequency_KEY, adSettings.getCrossFrequency())
				.putInt(startAppFrequency_KEY, adSettings.getStartAppFrequency())
				.putInt(chartboostFrequency_KEY, adSettings.getChartboostFrequency())
				.putInt(crossHints_KEY, adSettings.getCrossHints())
				.putInt(crossLimit_KEY, adSettings.getCrossLimit())
				.putInt(displayAdAfterNLevels_KEY, adSettings.getDisplayAdAfterNLevels())
				.putInt(videoHints_KEY, adSettings.getVideoHints())
				.commit();
	}
	
	public static NewAdSettings loadPersistedSettings(Context context) {
		NewAdSettings adSettings = new NewAdSettings();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// getInt returns this sentinel when a key is absent, and the field then keeps its default.
		// A value actually stored as -999 is skipped in the same way.
		final int invalidValue = -999;
		int val = settings.getInt(crossFrequency_KEY, invalidValue);
		if(val != invalidValue) {
			adSettings.setCrossFrequency(val);
		}
		val = settings.getInt(startAppFrequency_KEY, invalidValue);
		if(val != invalidValue) {
			adSettings.setStartAppFrequency(val);
		}
		val = settings.getInt(chartboostFrequency_KEY, invalidValue);
		if(val != invalidValue) {
			adSettings.setChartboostFrequency(val);
		}
		val = settings.getInt(crossHints_KEY, invalidValue);
		if(val != invalidValue) {
			adSettings.setCrossHints(val);
		}
		val = settings.getInt(crossLimit_KEY, invalidValue);
		if(val != invalidValue) {
			adSettings.setCrossLimit(val);
		}
		val = settings.getInt(displayAdAfterNLevels_KEY, invalidValue);
		if(val != invalidValue) {
			adSettings.setDisplayAdAfterNLevels(val);
		}
		val = settings.getInt(videoHints_KEY, invalidValue);
		if(val != invalidValue) {
			adSettings.setVideoHints(val);
		}
		
		// The result is never null. With an empty store it equals new NewAdSettings(): cross
		// frequency 0, StartApp 1, Chartboost 1, an ad after 5 levels and 6 video hints.
		return adSettings;
	}

}
