/*
 * Checks CoreMobile's System and SystemDownload calls against a launched DraleRix, with
 * Robolectric shadows set to known device values, launcher contents and download states. Each test
 * arranges that platform state first. It then compares the values returned to the game, the
 * intents started and the broadcasts sent. Download state is driven through DownloadManagerShadow,
 * whose requests are reached by the id SystemDownload returns.
 */
package com.DraleRix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.fennonia.CoreMobile.android.System;
import com.fennonia.CoreMobile.android.SystemDownload;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {

	@Test
	public void deviceInfo() throws Exception {
		// Set before launch: 360×640 dp at xhdpi (320 dpi) gives 720×1280 px.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
		DraleRix activity = App.start().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:12:34:56");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3 GiB total and 1 GiB free, both expected back unchanged.
		memory.totalMem = 3L << 30;
		memory.availMem = 1L << 30;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// Data folder stats: 2,000,000 blocks, 1,500,000 free and 1,000,000 available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1500000, 1000000);

		assertEquals(android.os.Build.VERSION.RELEASE, System.getDeviceOSVersion());
		// The id joins the build serial and the secure Android id with a dot.
		assertEquals(android.os.Build.SERIAL + ".a1d2", System.getDeviceId());
		assertEquals("356938035643809", System.getDeviceIMEI());
		assertEquals(java.util.Locale.getDefault().toString(), System.getCurrentLocaleID());
		assertEquals("02:00:00:12:34:56", System.getLocalMacAddress());
		// √(720² + 1280²) ≈ 1468.6 px, and 1468.6 / 320 dpi ≈ 4.59 inches.
		assertEquals(4.59f, System.getDeviceScreenInches(), 0.01f);
		assertEquals(3L << 30, System.getPhysicalMemoryTotalSize());
		assertEquals(1L << 30, System.getPhysicalMemoryFreeSize());
		// Robolectric's StatFs blocks are 4096 bytes, and only the available blocks count: 4096 ×
		// 1,000,000, not the 1,500,000 free ones.
		assertEquals(4096L * 1000000, System.getInternalStorageAvailableSize());
		assertEquals("1", System.getPackageBuild());
		assertEquals("YOUR_PUBLISHER_ID", System.getPublisherId());

		String external = Environment.getExternalStorageDirectory().getAbsolutePath();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted or read-only storage gives the folder path. Removed storage gives an empty
		// string, not null.
		assertEquals(external, System.getExternalStorageDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertEquals(external, System.getExternalStorageDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("", System.getExternalStorageDirectory());
	}

	@Test
	public void screenLockUrlClipboardAndExit() {
		DraleRix activity = App.start().get();
		System.setScreenLockerEnable(false);
		// Disabling the screen locker keeps the screen on, and enabling it clears the flag again.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		System.setScreenLockerEnable(true);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		System.openURL("https://example.com/news");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());

		System.clipboardCopyText("invite code 42");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		System.exitApp();
		// Exit moves the task to the back without finishing the activity.
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void desktopShortcuts() {
		DraleRix activity = App.start().get();
		// With no launcher exposing its settings provider, no shortcut is found.
		assertFalse(System.desktopShortcutExist());
		System.desktopShortcutAdd();
		System.desktopShortcutDel();
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(1).getAction());
		for (Intent shortcut : sent) {
			// Install and uninstall both carry the app name and a target intent that launches
			// DraleRix.
			assertEquals("DraleRix", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			assertEquals(DraleRix.class.getName(), target.getComponent().getClassName());
		}

		// A launcher that lists the app's shortcut: it exists, and no second one is asked for.
		ProviderInfo favorites = new ProviderInfo();
		favorites.authority = "com.android.launcher.settings";
		favorites.readPermission = "com.android.launcher.permission.READ_SETTINGS";
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = "com.android.launcher";
		launcher.providers = new ProviderInfo[] { favorites };
		shadowOf(activity.getPackageManager()).installPackage(launcher);
		// The provider returns a row only when its value equals the first selection arg. Since
		// "DraleRix" matches and "Other" does not, that arg is the app name.
		Robolectric.setupContentProvider(RowsProvider.class, favorites.authority);
		RowsProvider.value = "DraleRix";
		assertTrue(System.desktopShortcutExist());
		System.desktopShortcutAdd();
		// There are still only the two earlier broadcasts, because add is skipped when the
		// shortcut exists.
		assertEquals(2, shadowOf(activity.getApplication()).getBroadcastIntents().size());
		RowsProvider.value = "Other";
		assertFalse(System.desktopShortcutExist());
	}

	@Test
	public void choiceBoxReportsTheChosenButton() {
		App.start();
		System.showChoiceBox("Save", "Keep progress?", new String[] { "Yes", "Later", "No", "Extra" });
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The second label goes on the neutral button.
		assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The negative button's click reaches the game as choice 2 once the looper runs.
		assertEquals("onChoiceSelected 2", App.game().get(0));

		System.showChoiceBox("Note", "Nothing to choose", new String[] {});
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// With no labels, the positive button is hidden.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void downloadProgressAndInstall() throws Exception {
		DraleRix activity = App.start().get();
		String url = "https://example.com/files/update.apk";
		long id = SystemDownload.downloadFile(url);
		// A URL with a pending download returns the same id instead of a second request.
		assertEquals(id, SystemDownload.downloadFile(url));
		// Percent codes: pending −3, paused −2, failed −1 and done 200. A running download gives
		// bytes so far over total, so 500 of 2000 → 25.
		assertEquals(-3, SystemDownload.getDownloadFilePercent(id));
		// A pending download cannot be opened.
		assertFalse(SystemDownload.openDownloadFile(id));

		// This is the shadow behind the download service, so getRequest(id) reaches the request
		// SystemDownload made.
		DownloadManagerShadow manager = Shadow.extract(activity.getSystemService(Context.DOWNLOAD_SERVICE));
		ShadowRequest request = manager.getRequest(id);
		request.setStatus(DownloadManager.STATUS_RUNNING);
		request.setTotalSize(2000);
		request.setBytesSoFar(500);
		assertEquals(25, SystemDownload.getDownloadFilePercent(id));
		request.setStatus(DownloadManager.STATUS_PAUSED);
		assertEquals(-2, SystemDownload.getDownloadFilePercent(id));
		request.setStatus(DownloadManager.STATUS_FAILED);
		assertEquals(-1, SystemDownload.getDownloadFilePercent(id));
		// A failed download is not reused.
		assertEquals(id + 1, SystemDownload.downloadFile(url));

		// This changes the first request, not the one made after the failure.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(200, SystemDownload.getDownloadFilePercent(id));
		File apk = DownloadManagerShadow.localFile(request);
		// The shadow places the file in the public Downloads folder, and it is created there
		// before the download is opened.
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		assertTrue(SystemDownload.openDownloadFile(id));
		Intent install = shadowOf(activity).getNextStartedActivity();
		// The install intent carries the APK MIME type and the downloaded file's path.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());

		activity.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
		ShadowLooper.idleMainLooper();
		// A click on the download notification opens the system list of downloads.
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
