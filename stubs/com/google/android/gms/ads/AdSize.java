// Stand-in for the Google Mobile Ads SDK: the banner sizes the project asks for.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize LARGE_BANNER = new AdSize("LARGE_BANNER");
	public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");

	private final String mName;

	private AdSize(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
}
