/*
 * Plain holder for two flags, both false by default; InstallClickListener reads pending from the
 * home state query.
 */
package com.norrivex.babytoy;

final class ToggleState {
	
	

	
	boolean enabled = false;
	
	boolean pending = false;
	
	public ToggleState() {
	}
	
}
