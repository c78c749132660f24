package com.zalritor.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The levels of one pack in file order, index 0 being level 1. A malformed level is held as null.
 */
public class PackData {
	
	private List<GameData> games = new ArrayList<GameData>();
	private int completionRate = 0;
	
	public void appendGame(GameData gameData) {
		games.add(gameData);
	}
	
	public GameData getGameData(int index) {
		return games.get(index);
	}
	
	public int getNumberOfLevels() {
		return games.size();
	}
	
	public int getCompletionRate() {
		return completionRate;
	}
	
	public void setCompletionRate(int completionRate) {
		this.completionRate = completionRate;
	}

}
