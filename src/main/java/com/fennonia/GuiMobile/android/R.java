package com.fennonia.GuiMobile.android;

public final class R {
    /**
     * Drawable resources
     */
    public static final class drawable {

        public static final int toolbar_bg = 0x7f02003a;
    }
    /**
     * Layout resources
     */
    public static final class layout {

		public static final int web_view = 0x7f030009; 
    }
    /**
     * String resources
     */
    public static final class string {
    	public static final int toolbar_back=2131034112;
    	public static final int toolbar_forward=2131034113;
    	public static final int toolbar_close=2131034114;
    	public static final int str_create_avatar=2131034115;
    	public static final int str_open_album=2131034116;
    	public static final int str_open_camera=2131034117;
    	public static final int str_cancel=2131034118;
    }
    
    /**
     * id resources
     */
    public static final class id {
        public static final int button_back = 0x7f0a0030;
        public static final int layout_topmenu = 0x7f0a002e;
        public static final int button_forward = 0x7f0a002f;
        public static final int tab1 = 0x7f0a002d;
        public static final int button_close = 0x7f0a0031;
        public static final int webView = 0x7f0a0032;
    }
}
