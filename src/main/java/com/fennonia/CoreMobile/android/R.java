package com.fennonia.CoreMobile.android;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
	}
	public static final class color {
		public static final int com_facebook_blue=0x7f060017;
	}
	public static final class dimen {
		public static final int com_facebook_profilepictureview_preset_size_large=0x7f09000b;
		public static final int com_facebook_profilepictureview_preset_size_normal=0x7f09000a;
		public static final int com_facebook_profilepictureview_preset_size_small=0x7f090009;
		public static final int com_facebook_tooltip_horizontal_padding=0x7f090012;
	}
	public static final class drawable {
		public static final int com_facebook_close=0x7f020007;
		public static final int com_facebook_profile_picture_blank_portrait=0x7f020008;
		public static final int com_facebook_profile_picture_blank_square=0x7f020009;
		public static final int com_facebook_tooltip_black_background=0x7f02000a;
		public static final int com_facebook_tooltip_black_bottomnub=0x7f02000b;
		public static final int com_facebook_tooltip_black_topnub=0x7f02000c;
		public static final int com_facebook_tooltip_black_xout=0x7f02000d;
		public static final int com_facebook_tooltip_blue_background=0x7f02000e;
		public static final int com_facebook_tooltip_blue_bottomnub=0x7f02000f;
		public static final int com_facebook_tooltip_blue_topnub=0x7f020010;
		public static final int com_facebook_tooltip_blue_xout=0x7f020011;
	}
	public static final class id {
		public static final int com_facebook_body_frame=0x7f0a0027;
		public static final int com_facebook_button_xout=0x7f0a0029;
		public static final int com_facebook_login_activity_progress_bar=0x7f0a0026;
		public static final int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f0a002b;
		public static final int com_facebook_tooltip_bubble_view_text_body=0x7f0a002a;
		public static final int com_facebook_tooltip_bubble_view_top_pointer=0x7f0a0028;
		public static final int large=0x7f0a0017;
		public static final int normal=0x7f0a0002;
		public static final int small=0x7f0a0018;
	}
	public static final class layout {
		public static final int com_facebook_tooltip_bubble=0x7f030002;
	}
	public static final class string {
		public static final int com_facebook_internet_permission_error_message=0x7f050033;
		public static final int com_facebook_internet_permission_error_title=0x7f050032;
		public static final int com_facebook_loading=0x7f050031;
		public static final int com_facebook_loginview_cancel_action=0x7f050030;
		public static final int com_facebook_loginview_log_in_button=0x7f05002b;
		public static final int com_facebook_loginview_log_out_action=0x7f05002f;
		public static final int com_facebook_loginview_log_out_button=0x7f05002a;
		public static final int com_facebook_loginview_logged_in_as=0x7f05002d;
		public static final int com_facebook_loginview_logged_in_using_facebook=0x7f05002e;
		public static final int com_facebook_tooltip_default=0x7f050034;
	}
	public static final class style {
		public static final int com_facebook_loginview_default_style=0x7f080015;
		public static final int com_facebook_loginview_silver_style=0x7f080016;
		public static final int tooltip_bubble_text=0x7f080012;
	}
	public static final class styleable {
		public static final int[] com_facebook_login_view = {
			0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023
		};
		public static final int[] com_facebook_profile_picture_view = {
			0x7f010024, 0x7f010025
		};
	};
}
