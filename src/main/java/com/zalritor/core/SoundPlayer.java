package com.zalritor.core;

import android.content.Context;
import android.media.SoundPool;

import com.zalritor.iconica.R;

/**
 * The game's four short sounds. playSound does nothing before initSounds or while the
 * "SoundEnabled" flag in "GlobalPrefs" is off.
 */
public class SoundPlayer {
	
	public static int sTap;
	public static int sFail;
	public static int sSuccess;
	public static int sLetterTap;
	
	private static SoundPool soundPool;
	
	public static void initSounds(Context context) {
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		sTap = soundPool.load(context, R.raw.tap, 1);
		sFail = soundPool.load(context, R.raw.fail, 1);
		sSuccess = soundPool.load(context, R.raw.success, 1);
		sLetterTap = soundPool.load(context, R.raw.letter_tap, 1);
	}
	
	public static void playSound(Context context, int soundId) {
		if(soundPool != null && context.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE).getBoolean("SoundEnabled", true)) {
			soundPool.play(soundId, 1, 1, 1, 0, 1);
		}
	}

}
