package com.zalritor.iconica;

import android.content.Context;

/**
 * Build-wide switches and the ad networks' app ids, read from string resources.
 */
public class GlobalDefines
{
	/**
	 * Always false: true would mark every level done and unlock every pack.
	 */
	public static boolean isHacked()
	{
		return false;
	}

	public static String getChartboostAppID(Context c)
	{
		return c.getString(R.string.chartboost_app_id);
	}

	public static String getChartboostAppSignature(Context c)
	{
		return c.getString(R.string.chartboost_app_signature);
	}

	public static String getAdMobId(Context c)
	{
		return c.getString(R.string.admob_id);
	}

	public static String getInAppDeveloperID(Context c)
	{
		return c.getString(R.string.startapp_developer_id);
	}

	public static String getInAppApplicationID(Context c)
	{
		return c.getString(R.string.startapp_app_id);
	}

	public static String getVungleAppID(Context c)
	{
		return c.getString(R.string.vungle_app_id);
	}

	/**
	 * Milliseconds without a letter tap before the hint buttons wiggle.
	 */
	public static long getInactivityTimer()
	{
		return 10000;
	}

	public static boolean shouldDisplayCategory(Context c)
	{
		return true;
	}
}
