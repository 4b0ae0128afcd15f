/*
 * Shows a web page over the whole game screen and reports back when the page reaches a URL in the
 * app's scheme or the user closes it. showWebView stores the URL and scheme in static fields and
 * posts popup creation to a handler on the main looper. That handler's messages carry out every
 * later step: showing and hiding progress, the back key and teardown. Each popup inflates the
 * web_view layout, adds it to the activity's root FrameLayout and loads the URL. Closing removes
 * that view and passes the stored return URL to GuiCommon.onWebViewCanceled.
 */
package com.fennonia.GuiMobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PopupWebView 
{
	static final String TAG = "PopupWebView";
    View m_popupView;//弹出窗口视图
	WebView m_webView;
	ProgressDialog m_pd;
	
	/**
	 * Created lazily by showWebView. init, loadurl and the progress callback use it without a null
	 * check, so it must exist before a popup is built.
	 */
	private static MyHandler m_mainThreadHandler = null;
	private static PopupWebView m_popup_view = null;
	
	private static String m_url = null; 
	private static String m_app_scheme = null; 
	/**
	 * Set by Exit just before it sends the destroy message, and read when the popup is torn down.
	 */
	private static String m_ret_url = null; 
	
	static class MyHandler extends Handler {
		public MyHandler() {
		    // Bound to the main looper, so messages sent from any thread, including WebView
		    // callbacks and the game thread, run on the UI thread.
		    super(Looper.getMainLooper());
		}
		
		/**
		 * A popup that is still shown is replaced: its dialog is dismissed and its view detached.
		 */
		public static void create_popup_view() {
			if(m_popup_view != null) {
				m_popup_view.m_pd.dismiss();
				Activity theActivity = (Activity) Cocos2dxActivity.getContext();
				FrameLayout framelayout = (FrameLayout) theActivity.getWindow().getDecorView().getRootView();
				framelayout.removeView(m_popup_view.m_popupView);
				m_popup_view = null;
			}
			
			m_popup_view = new PopupWebView();
			m_popup_view.init();
    
			// Must follow init, because init assigns m_webView.
			m_popup_view.loadurl(m_popup_view.m_webView, m_url);
		}
		
		static final int msg_create = 1;
		static final int msg_destory = 2;
		static final int msg_show_progress = 3;
		static final int msg_hide_progress = 4;
		static final int msg_keyBack = 5;
		
		@Override  
		public void handleMessage(Message msg) {  // 接收消息
			if(!Thread.currentThread().isInterrupted())
	        {
				switch(msg.what) {
				    case msg_create:
					     create_popup_view();
					     break;
					
				    case msg_destory:
				    	 destory_popup_view();
					     break;
					     
				    case msg_show_progress:
					     if(m_popup_view != null) {
						     m_popup_view.m_pd.show();
					     }
				    	 break;
				    	 
				    case msg_hide_progress:
					     if(m_popup_view != null) {
						     m_popup_view.m_pd.hide();
					     }
				    	 break;
				    	 
				    case msg_keyBack:
				    	 if(m_popup_view != null) {
				    		 m_popup_view.onKeyBack();
				    	 }
				    	 break;
				    	 
				    default:
					     break;
				}
	        }
			
			super.handleMessage(msg);  
		}
		
		public void destory_popup_view() {
			if(m_popup_view != null) {
		    	m_popup_view.m_pd.dismiss();
		    	 
				Activity theActivity = (Activity) Cocos2dxActivity.getContext();
				FrameLayout framelayout = (FrameLayout) theActivity.getWindow().getDecorView().getRootView();
	            framelayout.removeView(m_popup_view.m_popupView);
	    		m_popup_view = null;
	    		
	    		// Runs after the view is removed. It receives the app-scheme URL when loadurl
	    		// caught one, otherwise whatever the caller of Exit stored.
	    		GuiCommon.onWebViewCanceled(m_ret_url);
		    }
		}
	}
	
	public static void showWebView(String url, String app_scheme) {  
    	m_url = url;
    	m_app_scheme = app_scheme;
    	
		if(m_mainThreadHandler == null) {
		    m_mainThreadHandler = new MyHandler();
		}
		
		// Creation runs on the main thread after 200 ms. A second call before then schedules
		// another creation, which replaces the first popup.
		m_mainThreadHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				MyHandler.create_popup_view();
			}
		}, 200);
	}
	
	/**
	 * Goes back in the page history if it can, otherwise closes the popup. It does nothing before
	 * the first showWebView call.
	 */
	public static void handleWebViewKeyBackClicked() {
		if(m_mainThreadHandler != null) {
			Message msg = new Message();
		    msg.what = MyHandler.msg_keyBack;
		    m_mainThreadHandler.sendMessage(msg);
	    }
	}
	
	public void init()  {
    	LayoutInflater mLayoutInflater=(LayoutInflater)Cocos2dxActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        m_popupView = mLayoutInflater.inflate(R.layout.web_view, null);//获取弹出窗口视图
    	m_webView = m_popupView.findViewById(R.id.webView);  

    	m_webView.getSettings().setJavaScriptEnabled(true);
    	m_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		m_webView.setWebViewClient(new WebViewClient() {
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url){
				loadurl(view, url);

                // Returning true stops the WebView from following the link itself, so every
                // navigation passes through loadurl and its scheme check.
                return true;
			}
		});

    	m_webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
            	// Hides the spinner only at 100 percent. Each new load shows it again through
            	// loadurl.
            	if(progress == 100) {
				    m_mainThreadHandler.sendEmptyMessage(MyHandler.msg_hide_progress);
            	}
            	
                super.onProgressChanged(view, progress);
            }
        });

        m_pd = new ProgressDialog(Cocos2dxActivity.getContext());//构建一个进度条
        m_pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆圈形状的进度

		Button button_back = m_popupView.findViewById(R.id.button_back);

		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_webView.canGoBack()) {
					m_webView.goBack();
				}
			}
		});

		Button button_forward = m_popupView.findViewById(R.id.button_forward);

		button_forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_webView.canGoForward()) {
					m_webView.goForward();
				}
			}
		});

		Button button_close = m_popupView.findViewById(R.id.button_close);

		button_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Exit();
			}
		});

		//获取activity根view
		Activity theActivity = (Activity) Cocos2dxActivity.getContext();
		FrameLayout framelayout = (FrameLayout) theActivity.getWindow().getDecorView().getRootView();
		//将m_popupView添加到activity根view上，覆盖整个游戏画面
		framelayout.addView(m_popupView);
	}
	
	public void onKeyBack()
	{
		if(m_webView.canGoBack()) {
			m_webView.goBack();
		}
		else {
			Exit();
		}
	}
	
	/**
	 * Asks before closing: the positive button calls Exit, and the negative button only dismisses
	 * the dialog.
	 */
	public void ConfirmExit()//退出确认
	{
		AlertDialog.Builder ad=new AlertDialog.Builder(Cocos2dxActivity.getContext());
		ad.setTitle("返回");
		ad.setMessage("是否返回游戏?");
		ad.setPositiveButton("是", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int i) {
				PopupWebView.this.Exit();//退出
			}
		});

		ad.setNegativeButton("否",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int i) {
			}
		});

		ad.show();//显示对话框
	}
	
	public void Exit() {
		Exit("");
	}
	
	public void Exit(String ret_url)//退出
	{
		m_ret_url = ret_url;
		
		if(m_mainThreadHandler != null) {
			Message msg = new Message();
		    msg.what = MyHandler.msg_destory;
		    m_mainThreadHandler.sendMessage(msg);
	    }
	}
	
	public void loadurl(WebView view,String url){//加载需要显示的网页
		if(m_app_scheme.isEmpty() || !url.startsWith(m_app_scheme, 0)) {
		    m_mainThreadHandler.sendEmptyMessage(MyHandler.msg_show_progress);
		    m_webView.loadUrl(url);
		}
		else {
			Exit(url);
		}
	}
}
