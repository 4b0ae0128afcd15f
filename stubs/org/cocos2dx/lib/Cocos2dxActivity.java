// Stand-in for the cocos2d-x engine's Java activity: it keeps itself as the static context the
// bridges read. The engine's renderer and game loop are not here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		Log.i("cocos2d-x", "onCreate " + getClass().getName());
	}
}
