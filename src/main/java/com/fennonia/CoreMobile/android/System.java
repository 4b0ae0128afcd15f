/*
 * Static bridge from native game code to Android device and app services, reached through the
 * current Cocos2d-x context. Device queries (OS version, IDs, locale, screen size, memory,
 * storage) read the platform directly and return plain values. Calls that touch the window,
 * clipboard, dialogs or task are posted to the UI thread with runOnUiThread. The shortcut methods
 * build launcher broadcasts from the delegate in CoreMobileHost, so setActivity must have run
 * first. They detect an existing shortcut by querying launcher content providers for the app's
 * label.
 */
package com.fennonia.CoreMobile.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class System {
	
	static public String getDeviceOSVersion() {
		return Build.VERSION.RELEASE;
	}
	static public String getDeviceId() {
        // Joins the build serial and the secure Android ID with a dot; string concatenation turns
        // a null part into the text "null".
        String sn = Build.SERIAL;
        String android_id = Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return sn + "." + android_id;
	}
	
	static public String getDeviceIMEI() {
        TelephonyManager tm = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	static public String getCurrentLocaleID() {
		return Locale.getDefault().toString();
	}
	
	static public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) Cocos2dxActivity.getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	static public String getExternalStorageDirectory() {
    	String state = Environment.getExternalStorageState();

    	boolean mExternalStorageAvailable = false;

    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    	    // We can read and write the media
    	    mExternalStorageAvailable = true;
    	} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
    	    // We can only read the media
    	    mExternalStorageAvailable = true;
    	} else {
    	    // Something else is wrong. It may be one of many other states, but all we need
    	    //  to know is we can neither read nor write
    	    mExternalStorageAvailable = false;
    	}
    	
    	// Read-only media still counts as available, so the returned path may not be writable; an
    	// empty string means no usable storage.
    	if (!mExternalStorageAvailable)
    		return "";
    	else
    		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	static public float getDeviceScreenInches() {
		DisplayMetrics dm = Cocos2dxActivity.getContext().getResources().getDisplayMetrics();
		float w = dm.widthPixels;
		float h = dm.heightPixels;
		float DPI = dm.densityDpi;
		// Diagonal in pixels divided by dots per inch gives inches; e.g. 1080x1920 at 480 dpi:
		// sqrt(1080*1080 + 1920*1920) ≈ 2202.9 px, and 2202.9 / 480 ≈ 4.59.
		return (float) Math.sqrt(w*w+h*h)/DPI;
	}
	
	/**
	 * Both memory queries take a fresh MemoryInfo snapshot and return bytes: total RAM here,
	 * available RAM in the next method.
	 */
	static public long getPhysicalMemoryTotalSize() {
		ActivityManager activityManager = (ActivityManager) Cocos2dxActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		
		return memoryInfo.totalMem;
	}

	static public long getPhysicalMemoryFreeSize() {
		ActivityManager activityManager = (ActivityManager) Cocos2dxActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		
        return memoryInfo.availMem;
	}
	
	static public long getInternalStorageAvailableSize() {
		File root = Environment.getDataDirectory();  
        StatFs  sf = new StatFs(root.getPath());  
        long blockSize = sf.getBlockSize();  
        long availCount = sf.getAvailableBlocks();  	  
		// Both factors are long, so the product is computed in 64 bits; e.g. 4096-byte blocks with
		// 250000 free gives 1,024,000,000 bytes.
		return blockSize * availCount;
	}
    
	static public void openURL(String url) {
		// Lets the system choose the handling app for the URL's scheme, such as a browser for
		// http.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		Cocos2dxActivity.getContext().startActivity(intent);
	}
	
	static public void setScreenLockerEnable(final boolean enable) {
		Activity theActivity = (Activity)Cocos2dxActivity.getContext();
		// Window flags are changed on the UI thread, so the work is posted there and the context
		// is fetched again inside the runnable.
		theActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity theActivity = (Activity)Cocos2dxActivity.getContext();
                // "enable" means allow the screen to lock: true clears FLAG_KEEP_SCREEN_ON, false
                // sets it so the display stays on.
                if (enable) {
                    theActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else {
                    theActivity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
		});
	}
   
	static public void desktopShortcutAdd() {
		// The broadcast is skipped when a shortcut with the app's label is already found, and
		// "duplicate" false also asks the launcher not to add a second copy.
		if (!hasShortcut(Cocos2dxActivity.getContext()) ) {
			
			Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// Requires CoreMobileHost.s_obj to be set; its app name, class name and icon resource
			// describe the shortcut.
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, CoreMobileHost.s_obj.getAppName());
			addIntent.putExtra("duplicate", false);
			
			Intent shortcutIntent = new Intent();
			shortcutIntent.setClassName(Cocos2dxActivity.getContext(), CoreMobileHost.s_obj.getClassName());
			shortcutIntent.setAction(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(Cocos2dxActivity.getContext(), CoreMobileHost.s_obj.getIconResId());
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			
			Cocos2dxActivity.getContext().sendBroadcast(addIntent);
			
		}
	}

	static public void desktopShortcutDel() {
		Intent delIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		delIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, CoreMobileHost.s_obj.getAppName());
		
		Intent shortcutIntent = new Intent();
		// Uses the same name, class and action as the add intent so it describes the same
		// shortcut; unlike the add path, it does not check for an existing shortcut and sets no
		// launcher category.
		shortcutIntent.setClassName(Cocos2dxActivity.getContext(), CoreMobileHost.s_obj.getClassName());
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		delIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		
		Cocos2dxActivity.getContext().sendBroadcast(delIntent);
	}
			
	static public boolean desktopShortcutExist() {
		return hasShortcut(Cocos2dxActivity.getContext());
	}
	static public void clipboardCopyText(final String text) {
        Activity theActivity = (Activity)Cocos2dxActivity.getContext();
        theActivity.runOnUiThread(new Runnable() {
            public void run() {
            	// Exceptions are printed and swallowed, so a clipboard failure never reaches the
            	// caller.
            	try {
                    ClipboardManager clipboardManager = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData cd = ClipData.newPlainText("label", text);
                    clipboardManager.setPrimaryClip(cd);

				} catch (final Exception e) {
					e.printStackTrace();
				}
            }
        });
	}
	
	static public void exitApp() {
        Activity theActivity = (Activity)Cocos2dxActivity.getContext();
        theActivity.runOnUiThread(new Runnable() {
            public void run() {
                Activity theActivity = (Activity) Cocos2dxActivity.getContext();
                // Sends the whole task to the background rather than finishing the activity.
                theActivity.moveTaskToBack(true);
            }
        });
	}
	
	
	static public void showChoiceBox(final String title,final String message, final String[] choices) {		
		Activity theActivity = (Activity)Cocos2dxActivity.getContext();
		theActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                // Copies the array into a list because SystemChoiceBox takes a List; the dialog
                // itself is built here on the UI thread.
                List<String> choice_list = new ArrayList<String>();
                for (String choice : choices) {
                    choice_list.add(choice);
                }
                
                SystemChoiceBox.showChoiceBox(title, message, choice_list);
            }
		});
	}
	
	static final String TAG = "CoreMobile.System";
	
	static private boolean hasShortcut(Context context) {
		// check for read permission
		Vector<String> permissions = new Vector<String>();
		// Providers readable with either of these permissions are treated as launcher databases;
		// the authority in excludings is skipped.
		permissions.add("com.android.launcher.permission.READ_SETTINGS");
		permissions.add("com.htc.launcher.permission.READ_SETTINGS");
		
		Vector<String> excludings = new Vector<String>();

		excludings.add("com.htc.launcher.settings.ads");
	 
		Vector<String> authorityList = getAuthorityListFromPermissions(context, permissions, excludings);
		
		if (!authorityList.isEmpty()) {
		 
			String title = "";
	 
			PackageManager packageManager = context.getPackageManager();
			try {
				// The app label is the title searched for; if the lookup fails, the search runs
				// with an empty title.
				title = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
			} catch (PackageManager.NameNotFoundException e) {
				// ignore here, an empty title is used
				e.printStackTrace();
			}
	 
			int cnt = 0;
			for (String AUTHORITY : authorityList) {
				Log.i(TAG, " AUTHORITY ..." + AUTHORITY);
				// Each authority's favorites table is queried for rows whose title equals the
				// label, and the counts are summed over all such providers.
				Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
		 
				try {
					Cursor c = context.getContentResolver().query(CONTENT_URI, new String[]{"title"}, "title=?", new String[]{title}, null);
					if (c != null && !c.isClosed()) {
						if (c.getCount() > 0)
							Log.i(TAG, " found shortcut x" + c.getCount());
						cnt += c.getCount();
						c.close();
					}
				} catch (Exception e) {
					// A failing provider is logged and skipped, so the remaining authorities are
					// still queried.
					e.printStackTrace();
				}
			}
			Log.i(TAG, "Shortcut cnt = "+cnt); 
			
			// True when any provider had a matching row; e.g. counts of 0 and 1 from two launchers
			// give cnt 1 and true.
			return cnt > 0;
		} 
		else {
			// No provider matched the permissions, so presence cannot be checked and false is
			// returned.
			Log.e(TAG, " AUTHORITY not found!");
			return false;
		}
	}
	 
	static private Vector<String> getAuthorityListFromPermissions(Context context,
	            Vector<String> permissions,
	            Vector<String> excludings) {

		Vector<String> authorityList = new Vector<String>();
		
		// Scans each installed package's content providers; a provider is kept only if its
		// readPermission is in permissions and its authority is not in excludings.
		List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packageInfoList == null) {
			authorityList = null;
		} else {
			for (PackageInfo packageInfo : packageInfoList) {
				ProviderInfo[] providerInfos = packageInfo.providers;
				if (providerInfos != null) {
					for (ProviderInfo providerInfo : providerInfos) {
						
						if (!permissions.contains(providerInfo.readPermission)) continue;
						if (excludings.contains(providerInfo.authority)) continue;
						authorityList.add(providerInfo.authority);
					}
				}
			}
		}
		
		return authorityList;
	}
	
	static public String getPublisherId() {
		String id = null;
		try {
			// Reads the whole asset file into one string, joining lines without separators, then
			// parses it as JSON.
			InputStream in = Cocos2dxActivity.getContext().getResources().getAssets().open("package_info.json");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
			StringBuilder builder = new StringBuilder();
			for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
				builder.append(line);
			}
			bufferedReader.close();
			JSONObject json = new JSONObject(builder.toString());
			// getString throws when the key is absent, which lands in the catch and yields null.
			id = json.getString("publisher_id");
		} catch (Exception e) {
			Log.e("getPublisherId", e.getMessage());
			return null;
		}
		return id;
	}
	
	static public String getPackageBuild() {
		String s = "";
		try {
			// versionCode as decimal text; any failure leaves the empty string.
			s = Integer.toString(Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0).versionCode);
		} catch (Exception e) {
		}
		return s;
	}
}
