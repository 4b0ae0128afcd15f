/*
 * Checks the GuiMobile popups inside a launched DraleRix: the web popup's navigation, closing and
 * cancellation reports, and the photo chooser through album or camera and crop. It also covers
 * FileUtils' path lookup and the keyboard height callback. No outside app runs: the tests answer
 * each started intent through ShadowActivity, and content lookups reach RowsProvider registered
 * under the URI's authority. What reaches the game is read back in order through App.game.
 */
package com.DraleRix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennonia.GuiMobile.android.FileUtils;
import com.fennonia.GuiMobile.android.PopupCameraView;
import com.fennonia.GuiMobile.android.PopupWebView;
import com.fennonia.GuiMobile.android.R;
import com.fennonia.GuiMobile.android.UITextFieldHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

	/** Shows the web popup and returns its WebView once the popup lies over the game. */
	private static WebView show(ViewGroup root, String url, String scheme) {
		PopupWebView.showWebView(url, scheme);
		// The popup is added through the main looper, so the looper is run 200 ms ahead before the
		// root's last child is searched for the WebView.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return root.getChildAt(root.getChildCount() - 1).findViewById(R.id.webView);
	}

	@Test
	public void webPopupNavigatesAndReturnsToTheGame() {
		DraleRix activity = App.start().get();
		ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
		int views = root.getChildCount();
		WebView web = show(root, "https://example.com/a", "drale://");
		ShadowWebView page = shadowOf(web);
		assertEquals(views + 1, root.getChildCount());
		assertEquals("https://example.com/a", page.getLastLoadedUrl());
		// A progress dialog stays up while the page loads and is dismissed once progress reports
		// 100.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		page.getWebChromeClient().onProgressChanged(web, 100);
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Seeding the shadow's history gives the back and forward buttons entries to move through.
		page.pushEntryToHistory("https://example.com/a");
		// A URL outside the close scheme is loaded in the same WebView.
		page.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/b");
		assertEquals("https://example.com/b", page.getLastLoadedUrl());
		page.pushEntryToHistory("https://example.com/b");
		root.findViewById(R.id.button_back).performClick();
		root.findViewById(R.id.button_forward).performClick();
		assertEquals(1, page.getGoForwardInvocations());
		PopupWebView.handleWebViewKeyBackClicked();
		ShadowLooper.idleMainLooper();
		// One goBack comes from the back button and one from this key press.
		assertEquals(2, page.getGoBackInvocations());
		PopupWebView.handleWebViewKeyBackClicked();
		ShadowLooper.idleMainLooper();
		// The next key press removes the popup, so the root is back to its original child count.
		assertEquals(views, root.getChildCount());
		// A back press that comes after the popup has closed.
		PopupWebView.handleWebViewKeyBackClicked();
		ShadowLooper.idleMainLooper();

		// A popup shown over one still open replaces it. An empty scheme never closes by URL; the
		// close button does.
		show(root, "https://example.com/x", "drale://");
		web = show(root, "https://example.com/c", "");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "drale://done");
		assertEquals("drale://done", shadowOf(web).getLastLoadedUrl());
		root.findViewById(R.id.button_close).performClick();
		ShadowLooper.idleMainLooper();

		// A start URL already in the scheme closes the popup as soon as it loads, and the full
		// URL, query included, is reported.
		show(root, "drale://done?win=1", "drale://");
		ShadowLooper.idleMainLooper();
		assertEquals(views, root.getChildCount());
		// Three cancellations reach the game in all. Only the one closed by a scheme URL carries a
		// URL; the others carry an empty string.
		assertEquals(Arrays.asList("onWebViewCanceled ", "onWebViewCanceled ", "onWebViewCanceled drale://done?win=1"), App.game());
	}

	@Test
	public void photoFromAlbumOrCameraThroughCrop() throws Exception {
		DraleRix activity = App.start().get();
		ShadowActivity screen = shadowOf(activity);
		// 128 is the crop size, passed on below as outputX.
		PopupCameraView.showTakePhotoView(128);
		ShadowAlertDialog chooser = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals("Avatar", chooser.getTitle().toString());
		// Items 0 and 1 open the album and the camera. Item 2 ends the flow at once, which is the
		// first failure the game sees.
		chooser.clickOnItem(2);

		PopupCameraView.showTakePhotoView(128);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		IntentForResult album = screen.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// Album results are content: URIs, so a provider under the media authority answers
		// FileUtils' lookup with this path in its data column.
		Robolectric.setupContentProvider(RowsProvider.class, "media");
		RowsProvider.value = "/sdcard/DCIM/shot.jpg";
		screen.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		IntentForResult crop = screen.getNextStartedActivityForResult();
		assertEquals("/sdcard/DCIM/shot.jpg", crop.intent.getData().getPath());
		assertEquals(128, crop.intent.getIntExtra("outputX", 0));
		// The crop writes to the file named in output, so the test writes a 16×16 JPEG there in
		// the crop app's place.
		File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(cropped));
		screen.receiveResult(crop.intent, Activity.RESULT_OK, null);
		// After a successful crop the bytes go to the game and the temporary file is deleted.
		assertFalse(cropped.exists());

		// A shot whose crop was cancelled: no file, so failure.
		PopupCameraView.showTakePhotoView(64);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		IntentForResult camera = screen.getNextStartedActivityForResult();
		// The camera saves to the URI it is handed, and that same file is then passed to the crop.
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = screen.getNextStartedActivityForResult();
		assertEquals(shot.getPath(), crop.intent.getData().getPath());
		screen.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

		// A picked image with no file path behind it, or no app that crops: failure.
		RowsProvider.value = null;
		PopupCameraView.showTakePhotoView(64);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		album = screen.getNextStartedActivityForResult();
		screen.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/6")));
		PopupCameraView.showTakePhotoView(64);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		camera = screen.getNextStartedActivityForResult();
		// From here Robolectric throws when an intent resolves to no activity, as when no app can
		// crop, so this camera result ends in failure.
		shadowOf(activity.getApplication()).checkActivities(true);
		screen.receiveResult(camera.intent, Activity.RESULT_OK, null);

		assertEquals("onTakePhotoFinished false null", App.game().get(0));
		// The successful crop reports true with the JPEG's byte count, which must be positive.
		assertTrue(App.game().get(1).matches("onTakePhotoFinished true [1-9][0-9]*"));
		assertEquals("onTakePhotoFinished false null", App.game().get(2));
		assertEquals("onTakePhotoFinished false null", App.game().get(3));
		assertEquals("onTakePhotoFinished false null", App.game().get(4));
		// Five flows give five reports, one each.
		assertEquals(5, App.game().size());
	}

	@Test
	public void filePathsOfUris() {
		DraleRix activity = App.start().get();
		// A file: URI needs no lookup, and its path is returned as is.
		assertEquals("/sdcard/a.jpg", FileUtils.getPath(activity, Uri.parse("file:///sdcard/a.jpg")));
		Robolectric.setupContentProvider(RowsProvider.class, "media");
		RowsProvider.value = null;
		// A content: URI with no row behind it gives null, and so does a scheme that is neither
		// file nor content.
		assertNull(FileUtils.getPath(activity, Uri.parse("content://media/external/images/media/9")));
		assertNull(FileUtils.getPath(activity, Uri.parse("https://example.com/a.jpg")));
	}

	@Test
	public void keyboardHeightReachesTheGame() {
		DraleRix activity = App.start().get();
		View root = activity.getWindow().getDecorView().getRootView();
		UITextFieldHelper.attach();
		Rect frame = new Rect();
		root.getWindowVisibleDisplayFrame(frame);
		// The root is laid out 820 px taller than the visible frame. Dispatching a global layout
		// makes the helper report that difference as the keyboard height.
		root.layout(0, 0, root.getWidth(), frame.height() + 820);
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals("onImeHeightChanged 820", App.game().get(App.game().size() - 1));
	}
}
