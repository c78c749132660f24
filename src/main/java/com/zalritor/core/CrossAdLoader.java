/*
 * Fetches a ';'-separated list of app package names from the cross-promotion endpoint for this app
 * and hands the list to CrossAdManager. The download runs in an AsyncTask background thread, while
 * parsing and the manager update run in onPostExecute on the main thread. updateIfNecessary
 * downloads on every call.
 */
package com.zalritor.core;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CrossAdLoader {
	
	private String appPackageName;
	private CrossAdManager crossAdManager;
	
	public CrossAdLoader(String appPackageName, CrossAdManager crossAdManager) {
		this.appPackageName = appPackageName;
		this.crossAdManager = crossAdManager;
	}
	
	public void updateIfNecessary() {
		updateCrossSettings();
	}
	
	public void updateCrossSettings()
	{
		// Each call starts a new task. The package name is appended to the query without encoding.
		new DownloadSettingsTask().execute("http://ads.example/android/ads/cross.php?app=" + appPackageName);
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
						// Lines are joined with no separator, so line breaks in the response
						// disappear.
						content += line;
					}
				}
			} catch (Exception e) {
				// Any failure, such as a bad URL or a network or read error, yields null, which
				// onPostExecute skips, so the manager keeps its old list.
				content = null;
			}
			return content;
		}

		@Override
		public void onPostExecute(String result) {

			if (!StringUtils.isEmpty(result)) {
				List<String> appsList = getAppsList(result);
				crossAdManager.updateAppsLists(appsList);
			}

		}
		
		// every listed app except this one
		private List<String> getAppsList(String appsString) {
			
			String[] apps = appsString.split(";");
			List<String> appsList = new ArrayList<String>();
			
			for(String app : apps) {
				
				// The match ignores case. For example, "com.a;com.B" with package com.b gives
				// [com.a].
				if(app.compareToIgnoreCase(appPackageName) != 0) {
					appsList.add(app);
				}				
			}
			
			return appsList;
		}
	}

}
