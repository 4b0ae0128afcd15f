/*
 * Tracks the soft keyboard height for native code. attach registers a layout listener on the
 * activity's root view. On each layout pass the listener compares the root height with the visible
 * window frame and forwards the difference through onImeHeightChanged.
 */
package com.fennonia.GuiMobile.android;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class UITextFieldHelper {
	
    /**
     * Logs appear under the Cocos2dxGLSurfaceView class name.
     */
    private static final String TAG = Cocos2dxGLSurfaceView.class.getSimpleName();
	
	/**
	 * Each call adds one more listener, and none is removed here.
	 */
	static public void attach() {
		Activity theActivity = (Activity) Cocos2dxActivity.getContext();
        FrameLayout framelayout = (FrameLayout) theActivity.getWindow().getDecorView().getRootView();
        
        framelayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        	@Override
    		public void onGlobalLayout() {//当键盘弹出隐藏的时候会 调用此方法。 
    			final Activity theActivity = (Activity) Cocos2dxActivity.getContext();
    	        final FrameLayout framelayout = (FrameLayout) theActivity.getWindow().getDecorView().getRootView();
    	        
    			final int rootViewHeight = framelayout.getHeight();  
    			Log.d(TAG, "rootViewHeight = " + rootViewHeight);  
    	  
    			final Rect r = new Rect();  
    			framelayout.getWindowVisibleDisplayFrame(r);  
    			
    			Log.d(TAG, "visibleDisplayFrameHeight = " + r.height());  
    	  
    			//rootView 如果大于 r 也就是说 有键盘  
    			if (rootViewHeight >= r.height()) {  
    				int imeHeight = rootViewHeight - r.height();  
    				Log.d(TAG, "imeHeight = " + imeHeight);  
    	            onImeHeightChanged(imeHeight);
    			}  
    		} 
        });
	}
	
	public static native void onImeHeightChanged(int imeHeight);
}
