package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts down the video views still needed for one reveal hint and for one remove hint. The
 * counts and the total are saved in the "VunglePrefs" preferences.
 */
public class VungleAdManager {
	
	private static final String totalVideos_KEY = "totalVideos";
	private static final String videosForReveal_KEY = "videosForReveal";
	private static final String videosForRemove_KEY = "videosForRemove";
	
	private Context context;
	private int totalVideos;
	private int videosForReveal;
	private int videosForRemove;
	
	public VungleAdManager(Context context) {
		this.context = context;
	}
	
	/**
	 * With nothing saved, the total is NewAdSettings' default and both counts start at it.
	 */
	public void loadSettings() {
		SharedPreferences settings = context.getSharedPreferences("VunglePrefs", Context.MODE_PRIVATE);
		totalVideos = settings.getInt(totalVideos_KEY, new NewAdSettings().getVideoHints());
		videosForReveal = settings.getInt(videosForReveal_KEY, totalVideos);
		videosForRemove = settings.getInt(videosForRemove_KEY, totalVideos);
	}
	
	private void saveSettings() {
		SharedPreferences settings = context.getSharedPreferences("VunglePrefs", Context.MODE_PRIVATE);
		settings.edit()
				.putInt(totalVideos_KEY, totalVideos)
				.putInt(videosForReveal_KEY, videosForReveal)
				.putInt(videosForRemove_KEY, videosForRemove)
				.commit();
	}
	
	/**
	 * Views already counted are kept, but no count stays above the new total.
	 */
	public void setTotalVideos(int totalVideos) {
		this.totalVideos = totalVideos;
		videosForReveal = Math.min(videosForReveal, totalVideos);
		videosForRemove = Math.min(videosForRemove, totalVideos);
		saveSettings();
	}
	
	public int getNeededVideosForReveal() {
		return videosForReveal;
	}
	
	public int getNeededVideosForRemove() {
		return videosForRemove;
	}
	
	public void substractVideosForReveal() {
		videosForReveal--;
		saveSettings();
	}
	
	public void substractVideosForRemove() {
		videosForRemove--;
		saveSettings();
	}
	
	public void resetVideosForReveal() {
		videosForReveal = totalVideos;
		saveSettings();
	}
	
	public void resetVideosForRemove() {
		videosForRemove = totalVideos;
		saveSettings();
	}

}
