package com.DraleRix.android;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches DraleRix as Android would and reads what the app logged. */
final class App {
	static ActivityController<DraleRix> start() {
		ShadowLog.clear();
		return Robolectric.buildActivity(DraleRix.class).setup();
	}

	/** The messages logged under the tag, in order. */
	static List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals(tag)) {
				lines.add(item.msg);
			}
		}
		return lines;
	}

	/** What reached the game, through the stand-in game library. */
	static List<String> game() {
		return log("conquerearthjni");
	}

	/** Waits for a line that another thread logs. */
	static void await(String tag, String msg) throws InterruptedException {
		for (int i = 0; i < 100 && !log(tag).contains(msg); i++) {
			Thread.sleep(50);
		}
		assertTrue(tag + ": " + msg + " in " + log(tag), log(tag).contains(msg));
	}
}
