package com.zalritor.core;

import java.util.Random;

/**
 * One level as read from the level file. Pack and level numbers count from 1.
 */
public class GameData {
	
	private int packNumber;
	private int levelNumber;
	private String strSolution;
	private String strExtraLetters;
	private String category;
	private String strPicName;
	
	public int getPackNumber() {
		return packNumber;
	}
	
	public void setPackNumber(int packNumber) {
		this.packNumber = packNumber;
	}
	
	public int getLevelNumber() {
		return levelNumber;
	}
	
	public void setLevelNumber(int levelNumber) {
		this.levelNumber = levelNumber;
	}
	
	public String getSolution() {
		return strSolution;
	}
	
	public void setStrSolution(String strSolution) {
		this.strSolution = strSolution;
	}
	
	/**
	 * Counts the spaces too, one slot per character of the answer.
	 */
	public int getSolutionLength() {
		return strSolution.length();
	}
	
	public void setStrExtraLetters(String strExtraLetters) {
		this.strExtraLetters = strExtraLetters;
	}
	
	public String getCategory() {
		return category;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getPicName() {
		return strPicName;
	}
	
	public void setStrPicName(String strPicName) {
		this.strPicName = strPicName;
	}
	
	/**
	 * A category ending in '_' (as "movie_") marks a level local to its language.
	 */
	public boolean shouldDisplayFlag() {
		return category.endsWith("_");
	}
	
	/**
	 * The answer's letters without spaces, then the extra letters, cut to the 14 letter buttons.
	 * Shuffled anew on each call when bShuffle is true. Shorter than 14 on bad level data.
	 */
	public String getMangledLetters(boolean bShuffle) {
		String strLetters = strSolution.replace(" ", "") + strExtraLetters;
		if(strLetters.length() > 14) {
			strLetters = strLetters.substring(0, 14);
		}
		char[] letters = strLetters.toCharArray();
		if(bShuffle) {
			Random rn = new Random();
			for(int i = letters.length - 1; i > 0; --i) {
				int j = rn.nextInt(i + 1);
				char c = letters[i];
				letters[i] = letters[j];
				letters[j] = c;
			}
		}
		return new String(letters);
	}

}
