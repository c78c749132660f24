package com.zalritor.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.zalritor.iconica.AppController;

import java.util.Locale;

public class Utils {
	
	public static boolean isRussian() {
		return Locale.getDefault().getLanguage().equals("ru");
	}
	
	/**
	 * True for large and extra-large screens.
	 */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * A third of the title bar, which is a tenth of the screen height, in sp. For example, 1920 px
	 * at density 3 gives 21.
	 */
	public static float getTitleTextSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels / 30 / metrics.density;
	}
	
	/**
	 * The typeface AppController loaded at start, so views don't read the font asset again.
	 */
	public static Typeface getFont(Context context) {
		return AppController.getFont();
	}

}
