package com.fennonia.GuiMobile.android;

/**
 * The game's callbacks for the GuiMobile views. Implemented in the native library that the host
 * activity loads in its static initialiser.
 */
public class GuiCommon {
	public static native void handleInterstitialDismiss();
	public static native void onTakePhotoFinished(boolean success, byte[] photo);
	public static native void onWebViewCanceled(String url);
}
