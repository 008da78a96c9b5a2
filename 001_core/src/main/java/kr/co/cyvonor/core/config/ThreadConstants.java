/*
 * Names thread pool kinds, and toString returns that same name.
 */
package kr.co.cyvonor.core.config;

/**
 * Thread 종류 
 *
 */
public enum ThreadConstants {
	
	/** CACHE */
	CACHE ("CACHE") 
	
	/** FIXED */
	, FIXED ("FIXED")
	
	/** SINGLE */
	, SINGLE ("SINGLE")
	
	;
	
	private String value;

	private ThreadConstants(String value){
		this.value = value;
	}

	public String toString() {
		return value;
	}

	/**
	 * Returns a boolean rather than an ordering, so "fixed" matches FIXED.
	 */
	public boolean compareTo(String compareValue) {
		return this.value.equalsIgnoreCase(compareValue);
	}
}
