package com.zalritor.core.util;

/**
 * MainActivity declares one and disposes of it; nothing else is used.
 */
public class IabHelper {
	
	public void dispose() {
	}

}
