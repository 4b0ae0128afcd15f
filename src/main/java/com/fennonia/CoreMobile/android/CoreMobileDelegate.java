/*
 * Lets shared helper code mark a pending outside flow and read the host's app name, class name,
 * icon and store key.
 */
package com.fennonia.CoreMobile.android;

public interface CoreMobileDelegate {
    public void setWaitingGoogleplay();
    public void setWaitingFacebook();
    public void setWaitingTakePhoto();
    public void setWaitingYinlian();
    public void setWaitingGoogleSignin();

    public String getAppName();
    public String getClassName();
    public int getIconResId();
    public String getGoogleplayPublicKey();

};
