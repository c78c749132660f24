/*
 * Decides which ad network comes next and whether an ad may show between levels, based on
 * NewAdSettings. The constructor loads the persisted settings and the global on/off flag.
 * setAdSettings replaces the settings, saves them and rebuilds the pipeline. getNextAdType cycles
 * through the pipeline counts round-robin. addNoAdCompletedGame and shouldDisplayAdOnGame share
 * the level counter. Video reward counts are delegated to VungleAdManager.
 */
package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class NewAdManager {
	
	public enum AD_TYPE {
		AD_INVALID(-1),
		AD_CROSS(0),
		AD_START_APP(1),
		AD_CHARTBOOST(2);
		
		private int code;
		private AD_TYPE(int c) {
			this.code = c;
		}		
	}
	
	/**
	 * Position within the pipeline cycle. It is reset to 0 once it reaches adPipelineLength.
	 */
	private int currentIndex = 0;
	private int levelsPlayedSinceAd = 0;
	
	private AD_TYPE[] adPipeline;
	private int[] adPipelineCounts;
	/**
	 * Kept as a long so the sum of three int counts cannot overflow.
	 */
	private long adPipelineLength = 0;
	
	boolean shouldDisplayAdsGlobally;
	
	boolean userHasEnteredGame = false;
	boolean skipAd = false;
	NewAdSettings adSettings;
	 Context context;
	 VungleAdManager vungleAdManager;
		
	public NewAdManager(Context context)
	{
		adSettings = new NewAdSettings();
		vungleAdManager = new VungleAdManager(context);
		vungleAdManager.loadSettings();
		this.context = context;
		// try to load persisted settings
		this.adSettings = AdSettingsPersister.loadPersistedSettings(context);
		// Must run after adSettings is loaded, because it reads the three frequencies.
		buildAdPipeline();
		loadDisplayAdsGlobal();
	}
	
	public void setAdSettings(NewAdSettings adSettings)
	{
		this.adSettings = adSettings;
		AdSettingsPersister.persistSettings(context, adSettings);
		vungleAdManager.setTotalVideos(adSettings.getVideoHints());
		// currentIndex is kept across the rebuild. If the new cycle is shorter, getNextAdType
		// wraps the index to 0 on its next call.
		buildAdPipeline();
	}
	
	public void disableAdsGlobally()
	{
		shouldDisplayAdsGlobally = false;
		saveDisplayAdsGlobal();
	}
	
	private void loadDisplayAdsGlobal()
	{
		// The misspelled key must stay as is to read earlier saves. Ads default to enabled.
		SharedPreferences settings = context.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		shouldDisplayAdsGlobally = settings.getBoolean("AdsEnabledGlobaly", true);
	}	
	
	public void saveDisplayAdsGlobal()
	{
		SharedPreferences settings = context.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		settings.edit()
				.putBoolean("AdsEnabledGlobaly", shouldDisplayAdsGlobally)
				.commit();
	}
			
	// pipeline holds cross ads first, then StartApp, then Chartboost
	private void buildAdPipeline()
	{
		// Negative frequencies, such as -1 from an unparsable config value, count as zero slots.
		int crossAds = adSettings.getCrossFrequency() >= 0 ? adSettings.getCrossFrequency() : 0;
		int startAppAds = adSettings.getStartAppFrequency() >= 0 ? adSettings.getStartAppFrequency() : 0;
		int chartboostAds = adSettings.getChartboostFrequency() >= 0 ? adSettings.getChartboostFrequency() : 0;
		
		adPipeline = new AD_TYPE[] { AD_TYPE.AD_CROSS, AD_TYPE.AD_START_APP, AD_TYPE.AD_CHARTBOOST };
		adPipelineCounts = new int[] { crossAds, startAppAds, chartboostAds };
		adPipelineLength = (long) crossAds + startAppAds + chartboostAds;
		
	}

	public AD_TYPE getNextAdType()
	{
		AD_TYPE adType = AD_TYPE.AD_INVALID;
		
		// When all three frequencies are zero or below, every call returns AD_INVALID.
		if(adPipeline == null || adPipelineCounts == null || adPipelineLength <= 0)
		{
			return adType;
		}
		
		if(currentIndex < 0 || currentIndex >= adPipelineLength)
		{
			currentIndex = 0;
		}
		
		// Example with counts {2,1,3}: positions 0 and 1 give cross, 2 gives StartApp, and 3 to 5
		// give Chartboost, after which the index wraps. For position 3: 3<2 fails, leaving 1; 1<1
		// fails, leaving 0; 0<3 picks Chartboost.
		long position = currentIndex++;
		for(int i = 0; i < adPipeline.length; ++i)
		{
			if(position < adPipelineCounts[i])
			{
				adType = adPipeline[i];
				break;
			}
			position -= adPipelineCounts[i];
		}
				
		return adType;
	}

	
	public boolean areCrossAdsEnabled()
	{
		// Any negative frequency counts as enabled here, although the pipeline treats it as zero.
		return adSettings.getCrossFrequency() != 0;
	}
	
	public boolean shouldDisplayVungle()
	{
		return adSettings.getVideoHints() != 0;
	}
	
	public boolean shouldDisplayAdsGlobal()
	{
		return shouldDisplayAdsGlobally;
	}
	
	public void setHasEnteredGame()
	{
		userHasEnteredGame = true;
	}
	
	public boolean shouldDisplayAdOnBack()
	{
		return userHasEnteredGame;
	}
	
	/**
	 * A pending skip uses up one call: it returns false and leaves the level counter alone.
	 * Otherwise, with a threshold of 5, the call returns true after five addNoAdCompletedGame
	 * calls and resets the counter. A threshold of 0 or below returns true every time.
	 */
	public boolean shouldDisplayAdOnGame()
	{
		if(skipAd)
		{
			skipAd = false;
			return false;
		}
		
		if(levelsPlayedSinceAd < adSettings.getDisplayAdAfterNLevels())
		{
			return false;
		}
		
		levelsPlayedSinceAd = 0;
		
		return true;
	}

	public void setSkipAd(boolean skip) {
		skipAd = skip;		
	}
	
	public void addNoAdCompletedGame() {
		levelsPlayedSinceAd++;
	}
	
	public int getCrossRewardTotalHints(CrossAdManager crossAdManager) {
		int totalHints = 0;
		int actualRewards = crossAdManager.getGivenRewardsForToday();
		int availableRewards = adSettings.getCrossLimit();
		// Example: with a limit of 3 and 3 rewards already given today, the result is 0. A limit
		// of 0 or below always gives 0.
		if(availableRewards > actualRewards && availableRewards > 0) {
			totalHints = adSettings.getCrossHints();
		}
		
		return totalHints;
	}
	
	// splits the hints randomly between reveals and removes
	public static CrossReward getCrossReward(int totalHints) {
		CrossReward reward = null;
		if(totalHints == 0) {
			reward = new CrossReward(0, 0);
		} else {
		
			Random rn = new Random();
			// nextInt's bound is totalHints+1, so reveal falls in 0..totalHints. For example, 4
			// hints might become 1 reveal and 3 removes. A total of -1 or below makes the bound
			// non-positive, and nextInt throws IllegalArgumentException.
			int reveal = Math.abs(rn.nextInt(totalHints + 1));
			int remove = totalHints - reveal;
			reward = new CrossReward(reveal, remove);
		}
		
		return reward;
	}
	
	public String getRatingRedirect() {
		// The market: scheme points at the store listing for the running app's package.
		String urlAuthority = "market://details?id=";
        String appName = context.getApplicationContext().getPackageName();
        return urlAuthority + appName;
	}
	
	public int getNeededVideosForReveal() {
		return vungleAdManager.getNeededVideosForReveal();
	}
	
	public int getNeededVideosForRemove() {
		return vungleAdManager.getNeededVideosForRemove();
	}
	
	public void substractVideosForReveal() {
		vungleAdManager.substractVideosForReveal();
	}
	
	public void substractVideosForRemove() {
		vungleAdManager.substractVideosForRemove();
	}
	
	public void resetVideosForReveal() {
		vungleAdManager.resetVideosForReveal();
	}
	
	public void resetVideosForRemove() {
		vungleAdManager.resetVideosForRemove();
	}
	
}
