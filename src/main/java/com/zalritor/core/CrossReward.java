package com.zalritor.core;

/**
 * The hints one cross-promotion reward gives, split into reveals and removes.
 */
public class CrossReward {
	
	private int revealHints;
	private int removeHints;
	
	public CrossReward(int revealHints, int removeHints) {
		this.revealHints = revealHints;
		this.removeHints = removeHints;
	}
	
	public int getRevealHints() {
		return revealHints;
	}
	
	public int getRemoveHints() {
		return removeHints;
	}

}
