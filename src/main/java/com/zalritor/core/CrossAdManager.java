package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the cross-promotion apps from CrossAdLoader, in memory only, and remembers in the
 * "CrossAdPrefs" preferences which store links were visited (one boolean per link, keyed by the
 * link) and how many cross rewards were given on which day.
 */
public class CrossAdManager {
	
	private static final String rewardDay_KEY = "rewardDay";
	private static final String rewardCount_KEY = "rewardCount";
	
	private Context context;
	private List<String> appsList = new ArrayList<String>();
	
	public CrossAdManager(Context context) {
		this.context = context;
	}
	
	private SharedPreferences getPrefs() {
		return context.getSharedPreferences("CrossAdPrefs", Context.MODE_PRIVATE);
	}
	
	/**
	 * Short names, e.g. "app" for com.zalritor.app. Replaces the previous list.
	 */
	public void updateAppsLists(List<String> appsList) {
		this.appsList = appsList;
	}
	
	/**
	 * The store link of the first listed app not yet visited, or "" when none is left.
	 */
	public String getCrossURL() {
		SharedPreferences settings = getPrefs();
		for(String app : appsList) {
			String url = "market://details?id=com.zalritor." + app;
			if(!settings.getBoolean(url, false)) {
				return url;
			}
		}
		return "";
	}
	
	public void markAsVisited(String url) {
		getPrefs().edit().putBoolean(url, true).commit();
	}
	
	public void markAsRewarded() {
		int count = getGivenRewardsForToday() + 1;
		getPrefs().edit()
				.putInt(rewardDay_KEY, getToday())
				.putInt(rewardCount_KEY, count)
				.commit();
	}
	
	/**
	 * The count saved on another day reads as 0.
	 */
	public int getGivenRewardsForToday() {
		SharedPreferences settings = getPrefs();
		if(settings.getInt(rewardDay_KEY, 0) != getToday()) {
			return 0;
		}
		return settings.getInt(rewardCount_KEY, 0);
	}
	
	// local date as yyyyddd, e.g. 2024032 for 1 February 2024
	private static int getToday() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
	}

}
