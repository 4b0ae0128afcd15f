/*
 * Holds the single registered delegate statically, set on activity creation and nulled on destroy.
 */
package com.fennonia.CoreMobile.android;

public class CoreMobileHost {

	static public void setActivity(CoreMobileDelegate obj) {
		s_obj = obj;
	}
	
	static public void ActivityDestroy() {
		s_obj = null;
	}
	
	public static CoreMobileDelegate s_obj = null;
}
