/*
 * Mutable holder for the seven integer ad settings. It does no validation, so negative values
 * produced by parsing pass through unchanged.
 */
package com.zalritor.core;

public class NewAdSettings {
	
	/**
	 * The three frequencies are slot counts per cycle in NewAdManager's pipeline. The defaults
	 * give one StartApp slot and one Chartboost slot, with no cross ads.
	 */
	private int crossFrequency = 0;
	private int startAppFrequency = 1;
	private int chartboostFrequency = 1;
	
	private int crossHints = 0;
	/**
	 * Daily cap on cross rewards, compared with CrossAdManager's count for the day. A value of 0
	 * disables cross rewards.
	 */
	private int crossLimit = 0;
	
	/**
	 * Number of levels played without an ad before NewAdManager allows one.
	 */
	private int displayAdAfterNLevels = 5;
	
	/**
	 * Passed to VungleAdManager.setTotalVideos. Any nonzero value enables video.
	 */
	private int videoHints = 6;
	

	public NewAdSettings() {
		
	}


	public int getCrossFrequency() {
		return crossFrequency;
	}


	public void setCrossFrequency(int crossFrequency) {
		this.crossFrequency = crossFrequency;
	}


	public int getStartAppFrequency() {
		return startAppFrequency;
	}


	public void setStartAppFrequency(int startAppFrequency) {
		this.startAppFrequency = startAppFrequency;
	}

	public int getChartboostFrequency() {
		return chartboostFrequency;
	}


	public void setChartboostFrequency(int chartboostFrequency) {
		this.chartboostFrequency = chartboostFrequency;
	}


	public int getCrossHints() {
		return crossHints;
	}


	public void setCrossHints(int crossHints) {
		this.crossHints = crossHints;
	}


	public int getDisplayAdAfterNLevels() {
		return displayAdAfterNLevels;
	}


	public void setDisplayAdAfterNLevels(int displayAdAfterNLevels) {
		this.displayAdAfterNLevels = displayAdAfterNLevels;
	}


	public int getVideoHints() {
		return videoHints;
	}


	public void setVideoHints(int videoHints) {
		this.videoHints = videoHints;
	}


	public int getCrossLimit() {
		return crossLimit;
	}


	public void setCrossLimit(int crossLimit) {
		this.crossLimit = crossLimit;
	}

}
