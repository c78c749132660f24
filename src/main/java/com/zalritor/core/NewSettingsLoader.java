/*
 * Downloads the ad configuration for this app, parses it into NewAdSettings, and installs the
 * result through NewAdManager.setAdSettings, which saves it and rebuilds the pipeline. The fetch
 * runs in an AsyncTask background thread, and parsing runs in onPostExecute on the main thread.
 * Keys missing from the response take the defaults of a new NewAdSettings, not the previous
 * values.
 */
package com.zalritor.core;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class NewSettingsLoader {
	
	private final String appPackageName;
	private NewAdManager newAdManager;
	
	public NewSettingsLoader(String appPackageName, NewAdManager newAdManager) {
		this.appPackageName = appPackageName;
		this.newAdManager = newAdManager;
	}
	
	public void updateIfNecessary() {
		updateAdSettings();
	}
	
	public void updateAdSettings()
	{
		new DownloadSettingsTask().execute("http://ads.example/android/ads/config.php?app=" + appPackageName);
	}
	
	private class DownloadSettingsTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... urls) {
			String content;
			try {
				content = "";
				URL url = new URL(urls[0]);
				try (BufferedReader bufferReader = new BufferedReader(
						new InputStreamReader(url.openStream()))) {
					String line = "";
					while ((line = bufferReader.readLine()) != null) {
						content += line;
					}
				}
			} catch (Exception e) {
				// Any failure yields null, which onPostExecute skips, so the current settings stay
				// in place.
				content = null;
			}
			return content;
		}

		@Override
		public void onPostExecute(String result) {

			if (!StringUtils.isEmpty(result)) {
				// Logs the whole response at error level under tag "test11".
				Log.e("test11", result);
				// Even a response with no recognised key produces full default settings, which
				// then overwrite the stored ones.
				NewAdSettings adSettings = parseSettingsString(result);			
				newAdManager.setAdSettings(adSettings);
			}

		}
		
		// settings come as "Key=value" pairs separated by ';'
		private NewAdSettings parseSettingsString(String settingsString) {
			NewAdSettings adSettings = new NewAdSettings();
			String[] settingsArray = settingsString.split(";");
			for (String param : settingsArray) {
				updateSetting(param, adSettings);
			}
			
			return adSettings;
		}
		
		private void updateSetting(String param, NewAdSettings settings) {

			// Unknown keys are ignored, and a repeated key lets the later value win. "CrossLimit="
			// does not match "Cross=" because the prefixes differ after "Cross". Example:
			// "Cross=2;Ads2=0;CrossLimit=3" sets cross 2, Chartboost 0 and limit 3, and everything
			// else stays at its default.
			if (param.startsWith("Cross=")) {
				settings.setCrossFrequency(getParamValue(param));
			} else if (param.startsWith("Hints=")) {
				settings.setCrossHints(getParamValue(param));
			} else if (param.startsWith("Ads1=")) {
				settings.setStartAppFrequency(getParamValue(param));
			} else if (param.startsWith("Ads2=")) {
				settings.setChartboostFrequency(getParamValue(param));
			} else if (param.startsWith("AdsFreq=")) {
				settings.setDisplayAdAfterNLevels(getParamValue(param));
			} else if (param.startsWith("VideoHints=")) {
				settings.setVideoHints(getParamValue(param));
			} else if (param.startsWith("CrossLimit=")) {
				settings.setCrossLimit(getParamValue(param));
			}
		}
		
		// -1 when the value is empty or not a number
		private int getParamValue(String param) {
			int pos = param.indexOf('=');
			// A parameter that ends in '=' has an empty value. pos is never -1 here, because each
			// matched prefix contains '='.
			if ((param.length() == pos + 1)) {
				return -1;
			}

			String paramStr = param.substring(pos + 1);
			int paramValue = -1;
			try {
				// Example: "AdsFreq=abc" or "AdsFreq= 4" (with a space) fails to parse and gives
				// -1.
				paramValue = Integer.parseInt(paramStr);
			} catch (NumberFormatException e) {
				paramValue = -1;
			}

			return paramValue;
		}
		
	}

}
