/*
 * Stand-in for the Chartboost SDK's error types.
 */
package com.chartboost.sdk.Model;

public class CBError {

	public enum CBImpressionError {
		NO_AD_FOUND
	}

	// Only named as a callback's parameter type; no value is ever made.
	public enum CBClickError {}
}
