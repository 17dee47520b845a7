package com.fh.lib.pangle;

public final class R {
	public static final class string {
		public static final int app_na0 = 2131755082;
		public static final int tt_hello = 2131755428;

		private string() {
		}
	}

	public static final class xml {
		public static final int tt_download_paths = 2131951620;
		public static final int tt_file_paths = 2131951621;

		private xml() {
		}
	}

	public static final class drawable {
		public static final int default_image = 2131230811;
		public static final int tt_dialog_bg = 2131230917;
		public static final int tt_web_progressbar = 2131231023;

		private drawable() {
		}
	}

	public static final class color {
		public static final int app_theme_color = 2131099677;

		private color() {
		}
	}

	public static final class style {
		public static final int tt_FuncDialogStyle = 2131820934;
		public static final int tt_ActTheme = 2131820933;
		public static final int tt_H5Theme = 2131820935;
		public static final int tt_fadeAnimation = 2131820948;

		private style() {
		}
	}

	public static final class anim {
		public static final int fade_in = 2130772022;
		public static final int fade_out = 2130772023;

		private anim() {
		}
	}

	public static final class layout {
		public static final int tt_active_ad_container = 2131492919;
		public static final int tt_activity_active_ad_container = 2131492920;
		public static final int tt_dialog_notify = 2131492923;
		public static final int tt_dialog_progress_bar = 2131492924;
		public static final int tt_dialog_update = 2131492925;
		public static final int tt_dislike_custom = 2131492926;
		public static final int tt_dislike_custom_1 = 2131492927;
		public static final int tt_feed_list_ad_item_view = 2131492928;
		public static final int tt_status_bar_layout = 2131492930;
		public static final int tt_web_activity_h5 = 2131492931;
		public static final int tt_web_activity_online = 2131492932;
		public static final int tt_web_fragment_h5 = 2131492933;
		public static final int tt_web_tabview_h5 = 2131492934;
		public static final int tt_xbanner_item = 2131492935;
		public static final int tt_xbanner_item_advert = 2131492936;
		public static final int tt_xbanner_item_image = 2131492937;

		private layout() {
		}
	}

	public static final class id {
		public static final int active_ad_container = 2131296326;
		public static final int advert_container = 2131296330;
		public static final int btn_left = 2131296371;
		public static final int btn_right = 2131296373;
		public static final int dialog_content = 2131296426;
		public static final int dialog_title = 2131296427;
		public static final int feed_list_ad_fl = 2131296453;
		public static final int it_webview = 2131296486;
		public static final int iv = 2131296489;
		public static final int iv_back = 2131296494;
		public static final int lv_dislike_custom = 2131296524;
		public static final int progress_bar = 2131296560;
		public static final int rl_toolbar = 2131296574;
		public static final int status_bar = 2131296623;
		public static final int tt_dislike_custom = 2131296669;
		public static final int tv_personalize_prompt = 2131296700;
		public static final int tv_progress = 2131296705;
		public static final int tv_title = 2131296709;
		public static final int tv_version = 2131296711;
		public static final int use_height = 2131296717;
		public static final int use_padding_top = 2131296718;

		private id() {
		}
	}

	public static final class mipmap {
		public static final int tt_nav_btn_back = 2131623939;

		private mipmap() {
		}
	}

	public static final class attr {
		public static final int autoPlay = 2130968634;
		public static final int autoPlayTime = 2130968635;
		public static final int changeDuration = 2130968684;
		public static final int handLoop = 2130968821;
		public static final int holderDrawable = 2130968824;
		public static final int holderHeight = 2130968825;
		public static final int holderWidth = 2130968826;
		public static final int tt_use_type = 2130969146;
		public static final int vpMargin = 2130969156;

		private attr() {
		}
	}

	public static final class styleable {
		public static final int[] AdvBanner = { 16843037, 2130968634, 2130968635, 2130968684, 2130968821, 2130968824,
				2130968825, 2130968826, 2130969156 };
		public static final int AdvBanner_android_scaleType = 0;
		public static final int AdvBanner_autoPlay = 1;
		public static final int AdvBanner_autoPlayTime = 2;
		public static final int AdvBanner_changeDuration = 3;
		public static final int AdvBanner_handLoop = 4;
		public static final int AdvBanner_holderDrawable = 5;
		public static final int AdvBanner_holderHeight = 6;
		public static final int AdvBanner_holderWidth = 7;
		public static final int AdvBanner_vpMargin = 8;
		public static final int[] tt_StatusBarHolderView = { 2130969146 };
		public static final int tt_StatusBarHolderView_tt_use_type = 0;

		private styleable() {
		}
	}

	private R() {
	}
}
