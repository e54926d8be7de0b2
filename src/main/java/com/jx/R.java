package com.jx;

public final class R {
	public static final class anim {
		public static final int a1 = 0x7f040000;
		public static final int a2 = 0x7f040001;
		public static final int activity_sacle_in = 0x7f040002;
		public static final int activity_sacle_out = 0x7f040003;
		public static final int activity_tran_default = 0x7f040004;
		public static final int activity_tran_down = 0x7f040005;
		public static final int activity_tran_in = 0x7f040006;
		public static final int activity_tran_out = 0x7f040007;
		public static final int activity_tran_up = 0x7f040008;
		public static final int acu_page_load_animation = 0x7f040009;
		public static final int animate_in_from_bottom = 0x7f04000a;
		public static final int animate_out_from_top = 0x7f04000b;
		public static final int animscale = 0x7f04000c;
		public static final int animscales = 0x7f04000d;
		public static final int auto_complete_in_bottom = 0x7f04000e;
		public static final int auto_complete_out_bottom = 0x7f04000f;
		public static final int browser_fade_in = 0x7f040010;
		public static final int cycle_7 = 0x7f040011;
		
		public static final int dialog_popdown_enter = 0x7f040012;
		public static final int dialog_popdown_exit = 0x7f040013;
		public static final int dialog_popup_enter = 0x7f040014;
		public static final int dialog_popup_exit = 0x7f040015;
		public static final int dianzan_anim = 0x7f040016;
		public static final int fade = 0x7f040017;
		public static final int fade_in = 0x7f040018;
		public static final int fade_out = 0x7f040019;
		public static final int favorite_end = 0x7f04001a;
		public static final int favorite_start = 0x7f04001b;
		public static final int flash_hide_animation = 0x7f04001c;
		public static final int flash_show_animation = 0x7f04001d;
		public static final int hold = 0x7f04001e;
		public static final int image_show = 0x7f04001f;
		public static final int layout = 0x7f040020;
		public static final int layout_anim = 0x7f040021;
		public static final int page_load_animation = 0x7f040022;
		public static final int play_record_animation = 0x7f040023;
		public static final int pop_amin = 0x7f040024;
		public static final int praise = 0x7f040025;
		public static final int push_bottom_in = 0x7f040026;
		public static final int push_bottom_out = 0x7f040027;
		public static final int push_left_in = 0x7f040028;
		public static final int push_left_out = 0x7f040029;
		public static final int push_right_in = 0x7f04002a;
		public static final int push_right_in_with_alpha = 0x7f04002b;
		public static final int push_right_out = 0x7f04002c;
		public static final int push_right_out_with_alpha = 0x7f04002d;
		public static final int push_top_in = 0x7f04002e;
		public static final int push_top_out = 0x7f04002f;
		public static final int record_animation = 0x7f040030;
		public static final int record_answer_animation = 0x7f040031;
		public static final int rotate = 0x7f040032;
		public static final int scale = 0x7f040033;
		public static final int scale_in = 0x7f040034;
		public static final int scales = 0x7f040035;
		public static final int shake = 0x7f040036;
		public static final int slide_in_from_bottom = 0x7f040037;
		public static final int slide_in_from_top = 0x7f040038;
		public static final int slide_in_right = 0x7f040039;
		public static final int slide_out_right = 0x7f04003a;
		public static final int slide_out_to_bottom = 0x7f04003b;
		public static final int slide_out_to_top = 0x7f04003c;
		public static final int social_shake_clockwise_360 = 0x7f04003d;
		public static final int social_shake_clockwise_60 = 0x7f04003e;
		public static final int splash_fade_in = 0x7f04003f;
		public static final int translate = 0x7f040040;

		public static final int translate_in_from_bottom = 0x7f040041;

		public static final int translate_ltr = 0x7f040042;
		public static final int translate_out_to_bottom = 0x7f040043;
		public static final int translate_rtl = 0x7f040044;
		public static final int unlimited_rotate = 0x7f040045;
		public static final int zoom_enter = 0x7f040046;
		public static final int zoom_exit = 0x7f040047;
		public static final int zoom_in = 0x7f040048;
		public static final int zoom_out = 0x7f040049;
		public static final int zzscale = 0x7f04004a;
		public static final int zzscales = 0x7f04004b;
		public static final int zzzoomin = 0x7f04004c;
		public static final int zzzoomout = 0x7f04004d;
	}
	
	public static final class array {

		public static final int ysx_key = 0x7f080000;
		public static final int ysx_summarize = 0x7f080001;
		public static final int popup_menu_list = 0x7f080002;
		public static final int popup_menu_list2 = 0x7f080003;
		public static final int popup_menu_list3 = 0x7f080004;

		public static final int main_show_titles = 0x7f080005;
		public static final int main_show_titles_2 = 0x7f080006;
		public static final int main_show_titles_3 = 0x7f080007;

		public static final int main_all_titles = 0x7f080008;
		public static final int popup_menu_remain_list = 0x7f080009;
		public static final int service_center_menu = 0x7f08000a;
		public static final int service_center_menu_type = 0x7f08000b;
		public static final int slindingmenu_item_text = 0x7f08000c;
		public static final int web_service_errors = 0x7f08000d;
		public static final int shop_item_name = 0x7f08000e;
		public static final int trade_state_list = 0x7f08000f;
	}
	
	public static final class attr {
		public static final int absListViewStyle = 0x7f01004f;
		public static final int accessibilityFocusable = 0x7f01009c;
		public static final int addStatesFromChildren = 0x7f0100a4;
		public static final int alpha = 0x7f01008c;
		public static final int alwaysDrawnWithCache = 0x7f0100a3;
		public static final int animateLayoutChanges = 0x7f01009d;
		public static final int animationCache = 0x7f0100a1;
		public static final int cacheColorHint = 0x7f0100ad;
		public static final int centered = 0x7f010006;
		public static final int choiceMode = 0x7f0100b0;
		public static final int clickShadowColor = 0x7f010030;
		public static final int clickTextColor = 0x7f01002f;
		public static final int clickable = 0x7f01007e;
		public static final int clipChildren = 0x7f01009e;
		public static final int clipPadding = 0x7f010011;
		public static final int clipToPadding = 0x7f01009f;
		public static final int commandHeight = 0x7f01002e;
		public static final int commandWidth = 0x7f01002d;
		public static final int contentDescription = 0x7f010089;
		public static final int descendantFocusability = 0x7f0100a5;
		public static final int dividerHeight = 0x7f0100b2;
		public static final int drawSelect = 0x7f010025;
		public static final int drawSelectorOnTop = 0x7f0100a8;
		public static final int drawingCacheQuality = 0x7f010082;
		public static final int duplicateParentState = 0x7f010084;
		public static final int entries = 0x7f0100b7;
		public static final int fadeDelay = 0x7f01001d;
		public static final int fadeLength = 0x7f01001e;
		public static final int fadeScrollbars = 0x7f01006c;
		public static final int fades = 0x7f01001c;
		public static final int fadingEdge = 0x7f010076;
		public static final int fadingEdgeLength = 0x7f010078;
		public static final int fastScrollAlwaysVisible = 0x7f0100b1;
		public static final int fastScrollEnabled = 0x7f0100ae;
		public static final int fillColor = 0x7f01000a;
		public static final int filterTouchesWhenObscured = 0x7f010081;
		public static final int fitsSystemWindows = 0x7f010068;
		public static final int focusable = 0x7f010065;
		public static final int focusableInTouchMode = 0x7f010066;
		public static final int footerColor = 0x7f010012;
		public static final int footerDividersEnabled = 0x7f0100b4;
		public static final int footerIndicatorHeight = 0x7f010015;
		public static final int footerIndicatorStyle = 0x7f010014;
		public static final int footerIndicatorUnderlinePadding = 0x7f010016;
		public static final int footerLineHeight = 0x7f010013;
		public static final int footerPadding = 0x7f010017;
		public static final int galleryStyle = 0x7f0100b9;
		public static final int gapWidth = 0x7f010010;
		public static final int gravity = 0x7f0100b8;
		public static final int hamaxWidth = 0x7f010029;
		public static final int haminHeight = 0x7f010028;
		public static final int haminWidth = 0x7f010027;
		public static final int hapticFeedbackEnabled = 0x7f010088;
		public static final int headerDividersEnabled = 0x7f0100b3;
		public static final int iconMarginW = 0x7f010024;
		public static final int iconWidth = 0x7f01002a;
		public static final int id = 0x7f01005a;
		public static final int importantForAccessibility = 0x7f01009b;
		public static final int isScrollContainer = 0x7f01006b;
		public static final int keepScreenOn = 0x7f010083;
		public static final int layerType = 0x7f010097;
		public static final int layoutAnimation = 0x7f0100a0;
		public static final int layoutDirection = 0x7f010098;
		public static final int linePosition = 0x7f010018;
		public static final int lineWidth = 0x7f01000f;
		public static final int listSelector = 0x7f0100a7;
		public static final int listViewStyle = 0x7f010050;
		public static final int longClickable = 0x7f01007f;
		public static final int max = 0x7f010045;
		public static final int minHeight = 0x7f010085;
		public static final int minWidth = 0x7f010086;
		public static final int moveSpeed = 0x7f01002b;
		public static final int nextFocusDown = 0x7f01007c;
		public static final int nextFocusForward = 0x7f01007d;
		public static final int nextFocusLeft = 0x7f010079;
		public static final int nextFocusRight = 0x7f01007a;
		public static final int nextFocusUp = 0x7f01007b;
		public static final int numberProgressBarStyle = 0x7f01004e;
		public static final int onClick = 0x7f01008a;
		public static final int overScrollFooter = 0x7f0100b6;
		public static final int overScrollHeader = 0x7f0100b5;
		public static final int overScrollMode = 0x7f01008b;
		public static final int padding = 0x7f01005e;
		public static final int paddingBottom = 0x7f010062;
		public static final int paddingEnd = 0x7f010064;
		public static final int paddingLeft = 0x7f01005f;
		public static final int paddingRight = 0x7f010061;
		public static final int paddingStart = 0x7f010063;
		public static final int paddingTop = 0x7f010060;
		public static final int pageColor = 0x7f01000b;
		public static final int persistentDrawingCache = 0x7f0100a2;
		public static final int plaColumnNumber = 0x7f010051;
		public static final int plaColumnPaddingLeft = 0x7f010053;
		public static final int plaColumnPaddingRight = 0x7f010054;
		public static final int plaLandscapeColumnNumber = 0x7f010052;
		public static final int progress = 0x7f010044;
		public static final int progress_reached_bar_height = 0x7f010048;
		public static final int progress_reached_color = 0x7f010047;
		public static final int progress_text_color = 0x7f01004b;
		public static final int progress_text_offset = 0x7f01004c;
		public static final int progress_text_size = 0x7f01004a;
		public static final int progress_text_visibility = 0x7f01004d;
		public static final int progress_unreached_bar_height = 0x7f010049;
		public static final int progress_unreached_color = 0x7f010046;
		public static final int ptrAdapterViewBackground = 0x7f010041;
		public static final int ptrAnimationStyle = 0x7f01003d;
		public static final int ptrArrowMarginRight = 0x7f010057;
		public static final int ptrDrawable = 0x7f010037;
		public static final int ptrDrawableBottom = 0x7f010043;
		public static final int ptrDrawableEnd = 0x7f010039;
		public static final int ptrDrawableStart = 0x7f010038;
		public static final int ptrDrawableTop = 0x7f010042;
		public static final int ptrHeaderBackground = 0x7f010032;
		public static final int ptrHeaderSubTextColor = 0x7f010034;
		public static final int ptrHeaderTextAppearance = 0x7f01003b;
		public static final int ptrHeaderTextColor = 0x7f010033;
		public static final int ptrHeight = 0x7f010055;
		public static final int ptrLastUpdateTextSize = 0x7f010059;
		public static final int ptrListViewExtrasEnabled = 0x7f01003f;
		public static final int ptrMode = 0x7f010035;
		public static final int ptrOverScroll = 0x7f01003a;
		public static final int ptrRefreshableViewBackground = 0x7f010031;
		public static final int ptrRotateDrawableWhilePulling = 0x7f010040;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01003e;
		public static final int ptrShowIndicator = 0x7f010036;
		public static final int ptrSpinnerMarginRight = 0x7f010056;
		public static final int ptrSubHeaderTextAppearance = 0x7f01003c;
		public static final int ptrTextSize = 0x7f010058;
		public static final int radius = 0x7f01000c;
		public static final int requiresFadingEdge = 0x7f010077;
		public static final int rotation = 0x7f010091;
		public static final int rotationX = 0x7f010092;
		public static final int rotationY = 0x7f010093;
		public static final int saveEnabled = 0x7f010080;
		public static final int scaleX = 0x7f010094;
		public static final int scaleY = 0x7f010095;
		public static final int scrollX = 0x7f01005c;
		public static final int scrollY = 0x7f01005d;
		public static final int scrollbarAlwaysDrawHorizontalTrack = 0x7f010074;
		public static final int scrollbarAlwaysDrawVerticalTrack = 0x7f010075;
		public static final int scrollbarDefaultDelayBeforeFade = 0x7f01006e;
		public static final int scrollbarFadeDuration = 0x7f01006d;
		public static final int scrollbarSize = 0x7f01006f;
		public static final int scrollbarStyle = 0x7f01006a;
		public static final int scrollbarThumbHorizontal = 0x7f010070;
		public static final int scrollbarThumbVertical = 0x7f010071;
		public static final int scrollbarTrackHorizontal = 0x7f010072;
		public static final int scrollbarTrackVertical = 0x7f010073;
		public static final int scrollbars = 0x7f010069;
		public static final int scrollingCache = 0x7f0100aa;
		public static final int selectedBold = 0x7f010019;
		public static final int selectedColor = 0x7f010007;
		public static final int singleLine = 0x7f010026;
		public static final int singleSelectMode = 0x7f01002c;
		public static final int smoothScrollbar = 0x7f0100af;
		public static final int snap = 0x7f01000d;
		public static final int soundEffectsEnabled = 0x7f010087;
		public static final int splitHeight = 0x7f010021;
		public static final int splitMotionEvents = 0x7f0100a6;
		public static final int splitWidth = 0x7f010020;
		public static final int stackFromBottom = 0x7f0100a9;
		public static final int strokeColor = 0x7f01000e;
		public static final int strokeWidth = 0x7f010008;
		public static final int tag = 0x7f01005b;
		public static final int textAlignment = 0x7f01009a;
		public static final int textDirection = 0x7f010099;
		public static final int textFilterEnabled = 0x7f0100ab;
		public static final int textMarginH = 0x7f010022;
		public static final int textMarginW = 0x7f010023;
		public static final int textSize = 0x7f01001f;
		public static final int titlePadding = 0x7f01001a;
		public static final int topPadding = 0x7f01001b;
		public static final int transcriptMode = 0x7f0100ac;
		public static final int transformPivotX = 0x7f01008f;
		public static final int transformPivotY = 0x7f010090;
		public static final int translationX = 0x7f01008d;
		public static final int translationY = 0x7f01008e;
		public static final int unselectedColor = 0x7f010009;
		public static final int verticalScrollbarPosition = 0x7f010096;
		public static final int visibility = 0x7f010067;
		public static final int vpiCirclePageIndicatorStyle = 0x7f010000;
		public static final int vpiIconPageIndicatorStyle = 0x7f010001;
		public static final int vpiLinePageIndicatorStyle = 0x7f010002;
		public static final int vpiTabPageIndicatorStyle = 0x7f010004;
		public static final int vpiTitlePageIndicatorStyle = 0x7f010003;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f010005;
	
	}
	
	public static final class bool {
		public static final int default_circle_indicator_centered = 0x7f0a0000;
		public static final int default_circle_indicator_snap = 0x7f0a0001;
		public static final int default_line_indicator_centered = 0x7f0a0002;
		public static final int default_title_indicator_selected_bold = 0x7f0a0003;
		public static final int default_underline_indicator_fades = 0x7f0a0004;
	}
	public static final class color {
		public static final int BLACK = 0x7f050000;
		public static final int WHITE = 0x7f050001;
		public static final int gold = 0x7f050006;
		public static final int transparent = 0x7f050007;
		public static final int pull_refresh_textview = 0x7f050005;
		public static final int vpi__background_holo_dark = 0x7f050008;
		public static final int vpi__background_holo_light = 0x7f050009;
		public static final int vpi__bright_foreground_holo_dark = 0x7f05000a;
		public static final int vpi__bright_foreground_holo_light = 0x7f05000b;
		public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f05000c;
		public static final int vpi__bright_foreground_disabled_holo_light = 0x7f05000d;
		public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f05000e;
		public static final int vpi__bright_foreground_inverse_holo_light = 0x7f05000f;
		/*
		 * ViewPager相关颜色
		 */
		public static final int default_circle_indicator_fill_color = 0x7f050010;
		public static final int default_circle_indicator_page_color = 0x7f050011;
		public static final int default_circle_indicator_stroke_color = 0x7f050012;
		public static final int default_line_indicator_selected_color = 0x7f050013;
		public static final int default_line_indicator_unselected_color = 0x7f050014;
		public static final int default_title_indicator_footer_color = 0x7f050015;
		public static final int default_title_indicator_selected_color = 0x7f050016;
		public static final int default_title_indicator_text_color = 0x7f050017;
		public static final int default_underline_indicator_selected_color = 0x7f050018;
		public static final int normal_bg = 0x7f050019;
		public static final int default_bg = 0x7f05001f;
		public static final int devider_line_color = 0x7f050020;
		public static final int dialog_progress_bg_end = 0x7f050022;
		public static final int dialog_progress_bg_start = 0x7f050021;
		public static final int list_divider = 0x7f050023;
		public static final int list_light_divider = 0x7f050024;
		public static final int dialog_text_hint = 0x7f05002a;
		public static final int dialog_text_title = 0x7f05002b;
		public static final int color_list_tab_txt = 0x7f05002c;
		public static final int near_blue = 0x7f050031;
		public static final int near_yellow = 0x7f050032;
		public static final int near_gray = 0x7f050033;
		public static final int near_gray2 = 0x7f050034;

		public static final int darksalmon = 0x7f050026;
		public static final int lightgray = 0x7f050025;
		public static final int sky_blue = 0x7f05002d;
		public static final int red = 0x7f050027;
		public static final int yellow = 0x7f050028;
		public static final int lawngreen = 0x7f050029;
		public static final int gray = 0x7f050004;
		public static final int pink = 0x7f05002e;
		public static final int white = 0x7f050003;
		public static final int black = 0x7f050002;
		public static final int light_green = 0x7f05003b;
		public static final int title_text = 0x7f05001d;
		public static final int main_text = 0x7f05001a;
		public static final int submain_text = 0x7f05001b;
		public static final int button_text = 0x7f05001c;
		public static final int translucent = 0x7f05001e;
		public static final int text_default = 0x7f050036;
		public static final int state_selected = 0x7f05002f;
		public static final int state_unselected = 0x7f050030;
		public static final int light_gray = 0x7f050051;
		public static final int text_pressed = 0x7f050035;
		public static final int text_line_color = 0x7f050037;
		public static final int text_normal = 0x7f050038;
		public static final int title_color = 0x7f050039;
		public static final int content_color = 0x7f05003a;
		public static final int mandarin_red = 0x7f05003c;
		public static final int textcolor_login_qq = 0x7f05004f;
		public static final int textcolor_becomevip = 0x7f050050;
		public static final int dark_gray = 0x7f050052;
		public static final int light_yellow = 0x7f050053;
		public static final int gray_divider = 0x7f050054;
		public static final int light_blue = 0x7f050056;
		public static final int darker_green = 0x7f050055;
		public static final int shop_bg = 0x7f050058;
		public static final int light_black = 0x7f050057;
		public static final int bg_login = 0x7f05004e;
		public static final int line_login = 0x7f05004d;
		public static final int common_blue = 0x7f050049;
		public static final int common_gray = 0x7f05004a;
		public static final int common_text_login = 0x7f05004b;
		public static final int text_login = 0x7f05004c;
		public static final int bg_feedback = 0x7f050048;
		public static final int text_color_feedback = 0x7f050047;
		public static final int text_color_setting = 0x7f050046;
		public static final int text_color_slidingmenu = 0x7f050045;
		public static final int btn_textcolor_press = 0x7f050041;
		public static final int btn_textcolor_unpress = 0x7f050042;
		public static final int btn_bindphone_press = 0x7f050043;
		public static final int btn_bindphone_unpress = 0x7f050044;
		public static final int btn_voice_unpress = 0x7f05003f;
		public static final int btn_voice_press = 0x7f050040;
		public static final int actionsheet_blue = 0x7f05003e;
		public static final int alertdialog_line = 0x7f05003d;
		public static final int context_menu_item_title = 0x7f050081;
		public static final int gradient_light = 0x7f050082;
		public static final int gradient_light_corners = 0x7f050083;
		public static final int gradient_normal = 0x7f050084;
		public static final int gradient_normal_corners = 0x7f050085;
		public static final int item_title = 0x7f050086;
		public static final int list_item_title_light = 0x7f050087;
		public static final int list_tab_title = 0x7f050088;
		public static final int login_text = 0x7f050089;
		public static final int lyric_pic_search_tab_title = 0x7f05008a;
		public static final int main_tab_text = 0x7f05008b;
		public static final int market_top_btn_txt_color = 0x7f05008c;
		public static final int menu_item_text = 0x7f05008d;
		public static final int menu_text_color = 0x7f05008e;
		public static final int order_confirm_text_selector = 0x7f05008f;
		public static final int pink_tag = 0x7f050090;
		public static final int color_rb_allgoods_top = 0x7f05007b;
		public static final int color_rb_ask_doctor_top = 0x7f05007c;
		public static final int color_rb_login_top = 0x7f05007d;
		public static final int color_text_attrs = 0x7f05007e;
		public static final int color_top_shop_centre = 0x7f05007f;
		public static final int color_white_black = 0x7f050080;
		public static final int common_red = 0x7f050067;
		public static final int bind_state = 0x7f050071;
		public static final int blue_tag = 0x7f050072;
		public static final int caption_text = 0x7f050073;
		public static final int checked_text_color_selector = 0x7f050074;
		public static final int color_btn_bindphone_menu = 0x7f050075;
		public static final int color_btn_bottom_menu = 0x7f050076;
		public static final int color_online_label = 0x7f050077;
		public static final int color_online_list_item_description = 0x7f050078;
		public static final int color_online_list_item_title = 0x7f050079;
		public static final int color_page_select = 0x7f05007a;
		/* 问医生颜色 */
		public static final int ask_doctor_normal = 0x7f050059;
		public static final int ask_doctor_pressed = 0x7f05005a;
		public static final int ask_doctor_tab_pressed = 0x7f05005b;
		public static final int ask_doctor_tab_normal = 0x7f05005c;
		public static final int product_details_color = 0x7f05005d;
		/* 红色通用颜色 */
		public static final int shop_common_red = 0x7f05005e;
		public static final int shop_common_red_pressed = 0x7f05005f;
		public static final int product_line_color = 0x7f050060;
		public static final int product_title_color = 0x7f050061;
		public static final int product_old_price_color = 0x7f050062;
		public static final int shopcart_no_goods_hint = 0x7f050065;
		public static final int order_verify_font = 0x7f050066;
		public static final int order_verify_backgound = 0x7f050068;
		public static final int all_goods_text = 0x7f050069;
		public static final int may_have_text_color = 0x7f05006a;
		public static final int attr_text_color = 0x7f05006b;
		public static final int jyq_day = 0x7f05006c;
		public static final int jyq_jlxwtj = 0x7f05006d;
		public static final int jyq_mune_two = 0x7f05006e;
		public static final int jyq_gray = 0x7f05006f;
		public static final int jyq_cir = 0x7f050070;
		public static final int all_goods_top_text_normal = 0x7f050064;
		public static final int all_goods_top_text_pressed = 0x7f050063;
		public static final int trade_text_color = 0x7f050097;
		public static final int tab_widget_text_color = 0x7f050095;
		public static final int selector_jyq_font_check_color = 0x7f050091;
		public static final int selector_jyq_font_check_my = 0x7f050092;
		public static final int sevice_list_text_color = 0x7f050093;
		public static final int tab_item_title = 0x7f050094;
		public static final int text_selector = 0x7f050096;
		public static final int underline_text = 0x7f050098;
		public static final int vpi__dark_theme = 0x7f050099;
		public static final int vpi__light_theme = 0x7f05009a;
		public static final int wallet_trade_state_selector = 0x7f05009b;
	}

	public static final class dimen {
    	public static final int activity_horizontal_margin=0x7f060000;
    	public static final int activity_vertical_margin=0x7f060001;
    	public static final int xuewei_name_wid=0x7f060002;
    	public static final int jingluo_xuewei_margin=0x7f060003;
    	public static final int xuewei_row_margin=0x7f060004;
    	public static final int xuewei_code_size=0x7f060005;
    	public static final int xuewei_name_size=0x7f060006;
    	public static final int product_bg_hei=0x7f060007;
    	public static final int contact_bg_hei=0x7f060008;
    	public static final int about_menu_hei=0x7f060009;
    	public static final int complex_reader_hei=0x7f06000a;
    	public static final int txt_frame_hei=0x7f06000b;
    	public static final int stretch_title_hei=0x7f06000c;
    	public static final int title_bar_hei=0x7f06000d;
    	public static final int bottom_bar_hei=0x7f06000e;
    	public static final int split_bar_hei=0x7f06000f;
    	public static final int ysx_frame_hei=0x7f060010;
    	public static final int ysx_no_wid=0x7f060011;
    	public static final int ysx_clr_hei=0x7f060012;
    	public static final int ysx_clr_wid=0x7f060013;
    	public static final int his_btn_hei=0x7f060014;
    	public static final int news_title_hei=0x7f060015;
    	public static final int news_leftimg_wid=0x7f060016;
    	public static final int news_leftimg_hei=0x7f060017;
    	public static final int news_topimg_wid=0x7f060018;
    	public static final int news_topimg_hei=0x7f060019;
    	public static final int shopping_btn_wid=0x7f06001a;
    	public static final int shopping_btn_hei=0x7f06001b;
    	public static final int atuocomplete_wid=0x7f06001c;
    	public static final int default_circle_indicator_radius=0x7f06001d;
    	public static final int default_circle_indicator_stroke_width=0x7f06001e;
    	public static final int default_line_indicator_line_width=0x7f06001f;
    	public static final int default_line_indicator_gap_width=0x7f060020;
    	public static final int default_line_indicator_stroke_width=0x7f060021;
    	public static final int default_title_indicator_clip_padding=0x7f060022;
    	public static final int default_title_indicator_footer_line_height=0x7f060023;
    	public static final int default_title_indicator_footer_indicator_height=0x7f060024;
    	public static final int default_title_indicator_footer_indicator_underline_padding=0x7f060025;
    	public static final int default_title_indicator_footer_padding=0x7f060026;
    	public static final int default_title_indicator_text_size=0x7f060027;
    	public static final int default_title_indicator_title_padding=0x7f060028;
    	public static final int default_title_indicator_top_padding=0x7f060029;
    	public static final int ha_titlebar_height=0x7f06002a;
    	public static final int indicator_right_padding=0x7f06002b;
    	public static final int indicator_corner_radius=0x7f06002c;
    	public static final int indicator_internal_padding=0x7f06002d;
    	public static final int header_footer_left_right_padding=0x7f06002e;
    	public static final int header_footer_top_bottom_padding=0x7f06002f;
    	public static final int back_top_left=0x7f060030;
    	public static final int left_back=0x7f060031;
    	public static final int title_size=0x7f060032;
    	public static final int title_size_2=0x7f060033;
    	public static final int bt_radius=0x7f060034;
    	public static final int head_icon_size=0x7f060035;
    	public static final int group_item_height=0x7f060036;
    	
    	public static final int input_text_size=0x7f060037;
    	public static final int normal_button_height=0x7f060038;
    	public static final int normal_root_padding=0x7f060039;
    	public static final int normal_margin_top=0x7f06003a;
    	public static final int normal_edittext_pading_left=0x7f06003b;
    	public static final int user_info_text_size=0x7f06003c;
    	public static final int favorit_title_hei=0x7f06003d;
    	public static final int favorit_info_img_wid=0x7f06003e;
    	public static final int favorit_info_img_hei=0x7f06003f;
    	public static final int favorit_lecture_img_wid=0x7f060040;
    	public static final int favorit_lecture_img_hei=0x7f060041;
    	public static final int favorititem_move_size=0x7f060042;
    	
    	
    	public static final int favorititem_move_size2=0x7f060043;
    	public static final int ja_main_jiubtn_group_width=0x7f060044;
    	public static final int ja_main_jiubtn_height=0x7f060045;
    	public static final int ja_execute_execute_title_paddingleft=0x7f060046;
    	public static final int ja_font_sml=0x7f060047;
    	public static final int ja_font_mid=0x7f060048;
    	public static final int ja_font_big=0x7f060049;
    	
    	public static final int maexecute_tb_height=0x7f06004a;
    	public static final int maexecute_sb_height=0x7f06004b;
    	public static final int maexecute_ch_width=0x7f06004c;
    	public static final int maexecute_ch_height=0x7f06004d;
    	public static final int recipelinfo_each_height=0x7f06004e;
    	public static final int maexecute_ch_minwidth=0x7f06004f;
    	public static final int maexecute_ch_minheight=0x7f060050;
    	public static final int maexecute_ch_mainwidth=0x7f060051;
    	public static final int maexecute_ch_mainheight=0x7f060052;
    	public static final int maexecute_ch_tempheight=0x7f060053;
    	public static final int maexecute_ch_tempwidth=0x7f060054;
    	public static final int maexecute_ch_temppadding=0x7f060055;
    	public static final int maexecute_ch_tempnpaddingx=0x7f060056;
    	
    	public static final int maexecute_ch_tempnpaddingt=0x7f060057;
    	public static final int maexecute_ch_tempy=0x7f060058;
    	public static final int maexecute_ch_timeheight=0x7f060059;
    	public static final int maexecute_ch_timewidth=0x7f06005a;
    	public static final int maexecute_ch_timeminsplit=0x7f06005b;
    	public static final int maexecute_ch_timesplitwidth=0x7f06005c;
    	public static final int maexecute_ch_timesplitpaddingy=0x7f06005d;
    	public static final int maexecute_ch_timesplitpaddingx=0x7f06005e;
    	public static final int maexecute_ch_timey=0x7f06005f;
    	public static final int maexecute_ch_chnumheight=0x7f060060;
    	
    	public static final int maexecute_ch_chnumwidth=0x7f060061;
    	public static final int maexecute_ch_chnumy=0x7f060062;
    	public static final int maexecute_ch_chnumheight1=0x7f060063;
    	public static final int maexecute_ch_chnumwidth1=0x7f060064;
    	public static final int maexecute_ch_setwidth=0x7f060065;
    	public static final int maexecute_ch_setheight=0x7f060066;
    	public static final int maexecute_ch_setxadd=0x7f060067;
    	public static final int maexecute_ch_move_error=0x7f060068;
    	public static final int maexecute_ch_set_textviewHeight=0x7f060069;
    	public static final int maexecute_ch_set_textviewSize=0x7f06006a;
    	
    	public static final int maexecute_ch_set_textviewPadding=0x7f06006b;
    	public static final int maexecute_titlebar_hei=0x7f06006c;
    	public static final int comment_input_text_size=0x7f06006d;
    	public static final int menu_left_margin=0x7f06006e;
    	public static final int menu_textSize=0x7f06006f;
    	public static final int health_info_text_size=0x7f060070;
    	public static final int health_info_time_size=0x7f060071;
    	public static final int health_info_read_cnt_size=0x7f060072;
    	public static final int treasuer_box_title_size=0x7f060073;
    	public static final int treasuer_box_info_size=0x7f060074;
    	public static final int Unified_text_big_size=0x7f060075;
    	public static final int Unified_text_small_size=0x7f060076;
    	public static final int Home_Page_Spacing=0x7f060077;
    	
    	
    	public static final int Question_Comment_Spacing=0x7f060078;
    	public static final int Lecuture_Spacing=0x7f060079;
    	public static final int action_bar_padding=0x7f06007a;
    	public static final int control_size=0x7f06007b;
    	public static final int main_tab_text_size=0x7f06007c;
    	public static final int userinfo_one_hei=0x7f06007d;
    	public static final int head_wid=0x7f06007e;
    	public static final int head_hei=0x7f06007f;
    	public static final int master_icon_size=0x7f060080;
    	public static final int teacher_pic_size=0x7f060081;
    	public static final int menu_icon_wrap=0x7f060082;
    	public static final int button_width_change_usericon=0x7f060083;
    	public static final int image_width_big_usericon=0x7f060084;
    	public static final int wrapImage_width_big_usericon=0x7f060085;
    	public static final int menu_icon_width=0x7f060086;
    	public static final int menu_common_margin=0x7f060087;
    	public static final int menu_layout_margin=0x7f060088;
    	public static final int menu_button_padding=0x7f060089;
    	public static final int menu_bindlayout_pading=0x7f06008a;
    	public static final int menu_button_height=0x7f06008b;
    	public static final int menu_pswlayout_pading=0x7f06008c;
    	public static final int menu_textsize_nickname=0x7f06008d;
    	public static final int menu_textsize_sign=0x7f06008e;
    	public static final int menu_textsize_time=0x7f06008f;
    	public static final int menu_text_change_mobile=0x7f060090;
    	public static final int menu_item_icon=0x7f060091;
    	public static final int menu_item_text=0x7f060092;
    	public static final int wrap_head_icon=0x7f060093;
    	
    	public static final int login_head_icon=0x7f060094;
    	public static final int login_button_margin=0x7f060095;
    	public static final int registr_text_padding=0x7f060096;
    	public static final int image_login_by_qq_height=0x7f060097;
    	public static final int add_care_margin=0x7f060098;
    	public static final int care_object_text_paddingTop=0x7f060099;
    	public static final int care_object_text_paddingLeft=0x7f06009a;
    	public static final int care_object_text_size=0x7f06009b;
    	public static final int care_name_size=0x7f06009c;
    	public static final int care_content_size=0x7f06009d;
    	public static final int care_postion_size=0x7f06009e;
    	public static final int care_day_size=0x7f06009f;
    	public static final int image_care_postion_size=0x7f0600a0;
    	public static final int image_care_content_size=0x7f0600a1;
    	public static final int add_anthor_text_size=0x7f0600a2;
    	public static final int care_notice_item_height=0x7f0600a3;
    	public static final int care_notice_text_size=0x7f0600a4;
    	public static final int care_notice_title_size=0x7f0600a5;
    	public static final int care_notice_time_size=0x7f0600a6;
    	public static final int preview_care_image_width=0x7f0600a7;
    	public static final int preview_care_image_height=0x7f0600a8;
    	public static final int preview_care_context_size=0x7f0600a9;
    	public static final int small_margin=0x7f0600aa;
    	public static final int medium_margin=0x7f0600ab;
    	public static final int large_margin=0x7f0600ac;
    	public static final int product_width=0x7f0600ad;
    	public static final int product_height=0x7f0600ae;
    	public static final int waterfall_item_height=0x7f0600af;
    	public static final int text_font_size_super=0x7f0600b0;
    	public static final int text_font_size_large=0x7f0600b1;
    	public static final int text_font_size_medium=0x7f0600b2;
    	public static final int text_font_size_normal=0x7f0600b3;
    	public static final int text_font_size_small=0x7f0600b4;
    	public static final int text_font_details_size=0x7f0600b5;
    	public static final int text_font_discount_size=0x7f0600b6;
    	public static final int text_font_old_price_size=0x7f0600b7;
    	public static final int text_font_title_size=0x7f0600b8;
    	public static final int item_text_font_buy_now=0x7f0600b9;
    	public static final int h1=0x7f0600ba;
    	public static final int h2=0x7f0600bb;
    	public static final int h3=0x7f0600bc;
    	public static final int content1=0x7f0600bd;
    	public static final int content2=0x7f0600be;
    	public static final int moxa_adddec_height=0x7f0600bf;
    	public static final int jyq_padding=0x7f0600c0;
    	public static final int jyq_head_height=0x7f0600c1;
    	public static final int red_point_margin_top=0x7f0600c2;
    	public static final int red_point_margin_left=0x7f0600c3;
    	public static final int red_point_margin_left_2=0x7f0600c4;
    	public static final int lrc_text_size=0x7f0600c5;
    	public static final int cover_size=0x7f0600c6;
    	public static final int track_cover_size=0x7f0600c7;
    	public static final int care_object_padding=0x7f0600c8;
	}
	public static final class drawable {
    	public static final int about_btn=0x7f020000;
    	public static final int about_btn_down=0x7f020001;
    	public static final int about_btn_nor=0x7f020002;
    	public static final int ad_button_015_refresh_down_arrow=0x7f020003;
    	public static final int ad_dot_1=0x7f020004;
    	public static final int ad_dot_2=0x7f020005;
    	public static final int add_btn=0x7f020006;
    	public static final int add_map=0x7f020007;
    	public static final int age_input_selector=0x7f020008;
    	public static final int ajzbb_bg=0x7f020009;
    	public static final int ajzbb_bg_item=0x7f02000a;
    	public static final int ajzbb_guide1=0x7f02000b;
    	public static final int ajzbb_guide2=0x7f02000c;
    	public static final int ajzbb_guide3=0x7f02000d;
    	public static final int ajzbb_guide_point_1=0x7f02000e;
    	public static final int ajzbb_guide_point_2=0x7f02000f;
    	public static final int ajzbb_loading=0x7f020010;
    	public static final int album=0x7f020011;
    	public static final int albums_bg=0x7f020012;
    	public static final int albums_icon_bg=0x7f020013;
    	public static final int alertdialog_left_selector=0x7f020014;
    	public static final int alertdialog_right_selector=0x7f020015;
    	public static final int alertdialog_single_selector=0x7f020016;
    	public static final int all_question_select=0x7f020017;
    	public static final int apk=0x7f020018;
    	public static final int apply_become_doctor=0x7f020019;
    	public static final int apply_fail=0x7f02001a;
    	public static final int arrow=0x7f02001b;
    	public static final int arrow_expend_down=0x7f02001c;
    	public static final int arrow_expend_right=0x7f02001d;
    	public static final int arry=0x7f02001e;
    	public static final int ask_doctor=0x7f02001f;
    	public static final int ask_doctor_deliver=0x7f020020;
    	public static final int ask_doctor_normal=0x7f020021;
    	public static final int ask_doctor_normal1=0x7f020022;
    	public static final int ask_doctor_press=0x7f020023;
    	public static final int ask_doctor_selected1=0x7f020024;
    	public static final int ask_famous_doctor=0x7f020025;
    	public static final int ask_famous_doctor_normal=0x7f020026;
    	public static final int ask_famous_doctor_normal1=0x7f020027;
    	public static final int ask_famous_doctor_press=0x7f020028;
    	public static final int ask_famous_doctor_selected1=0x7f020029;
    	public static final int ask_notify=0x7f02002a;
    	public static final int ask_notify_master=0x7f02002b;
    	public static final int attention=0x7f02002c;
    	public static final int attention_nor=0x7f02002d;
    	public static final int attention_press=0x7f02002e;
    	public static final int audio_questions=0x7f02002f;
    	public static final int author_icon=0x7f020030;
    	public static final int back_nor=0x7f020031;
    	public static final int back_translucent=0x7f020032;
    	public static final int bar_ajzbb_classify=0x7f020033;
    	public static final int bg_ajzbb_main=0x7f020034;
    	public static final int bg_ajzbb_mine_icon=0x7f020035;
    	public static final int bg_ajzbb_mine_more=0x7f020036;
    	public static final int bg_ajzbb_particulars_1=0x7f020037;
    	public static final int bg_ajzbb_particulars_2=0x7f020038;
    	public static final int bg_ajzbb_particulars_line=0x7f020039;
    	public static final int bg_collapsing=0x7f02003a;
    	public static final int bg_jingluo=0x7f02003b;
    	public static final int bg_menu=0x7f02003c;
    	public static final int bg_mine=0x7f02003d;
    	public static final int bg_order_content=0x7f02003e;
    	public static final int bg_order_title=0x7f02003f;
    	public static final int bg_person_info=0x7f020040;
    	public static final int blue_button=0x7f020041;
    	public static final int blueyellow_button=0x7f020042;
    	public static final int bo_bakbtn_down=0x7f020043;
    	public static final int bo_bakbtn_nor=0x7f020044;
    	public static final int bo_bo_bak=0x7f020045;
    	public static final int bo_bo_bak_sel=0x7f020046;
    	public static final int bo_bo_bei_sel=0x7f020047;
    	public static final int bo_bo_fro=0x7f020048;
    	public static final int bo_bo_fro_sel=0x7f020049;
    	public static final int bo_bo_fu_sel=0x7f02004a;
    	public static final int bo_bo_gang_sel=0x7f02004b;
    	public static final int bo_bo_jian1_sel=0x7f02004c;
    	public static final int bo_bo_jian2_sel=0x7f02004d;
    	public static final int bo_bo_jing1_sel=0x7f02004e;
    	public static final int bo_bo_jing2_sel=0x7f02004f;
    	public static final int bo_bo_shou1_sel=0x7f020050;
    	public static final int bo_bo_shou2_sel=0x7f020051;
    	public static final int bo_bo_tou1_sel=0x7f020052;
    	public static final int bo_bo_tou2_sel=0x7f020053;
    	public static final int bo_bo_tui1_sel=0x7f020054;
    	public static final int bo_bo_tui2_sel=0x7f020055;
    	public static final int bo_bo_xiong_sel=0x7f020056;
    	public static final int bo_bo_yao_sel=0x7f020057;
    	public static final int bo_bo_yin_sel=0x7f020058;
    	public static final int bo_sebtn_down=0x7f020059;
    	public static final int bo_sebtn_nor=0x7f02005a;
    	public static final int board_blue=0x7f02005b;
    	public static final int body_bak=0x7f02005c;
    	public static final int bodybackground=0x7f02005d;
    	public static final int bodybackgrounddraw=0x7f02005e;
    	public static final int border_gray=0x7f02005f;
    	public static final int bottom=0x7f020060;
    	public static final int bottom_ajzbb_bar=0x7f020061;
    	public static final int box_age1=0x7f020062;
    	public static final int box_age2=0x7f020063;
    	public static final int box_ajzbb_search=0x7f020064;
    	public static final int box_btn_normal=0x7f020065;
    	public static final int box_common_hint=0x7f020066;
    	public static final int box_feedback=0x7f020067;
    	public static final int box_import=0x7f020068;
    	public static final int box_limit=0x7f020069;
    	public static final int box_write_input=0x7f02006a;
    	public static final int box_yellow=0x7f02006b;
    	public static final int brightness_line_1=0x7f02006c;
    	public static final int brightness_line_2=0x7f02006d;
    	public static final int broke_photo=0x7f02006e;
    	public static final int btn_add_cart_normal=0x7f02006f;
    	public static final int btn_add_cart_pressed=0x7f020070;
    	public static final int btn_add_normal=0x7f020071;
    	public static final int btn_add_pressed=0x7f020072;
    	public static final int btn_ajzbb=0x7f020073;
    	public static final int btn_ajzbb_back_1=0x7f020074;
    	public static final int btn_ajzbb_back_2=0x7f020075;
    	public static final int btn_ajzbb_cell_normal=0x7f020076;
    	public static final int btn_ajzbb_cell_pressed=0x7f020077;
    	public static final int btn_ajzbb_click=0x7f020078;
    	public static final int btn_ajzbb_empty_normal=0x7f020079;
    	public static final int btn_ajzbb_empty_pressed=0x7f02007a;
    	public static final int btn_ajzbb_main_branch_normal=0x7f02007b;
    	public static final int btn_ajzbb_main_branch_selected=0x7f02007c;
    	public static final int btn_ajzbb_main_common_normal=0x7f02007d;
    	public static final int btn_ajzbb_main_common_pressed=0x7f02007e;
    	public static final int btn_ajzbb_main_mine_normal=0x7f02007f;
    	public static final int btn_ajzbb_main_mine_pressed=0x7f020080;
    	public static final int btn_ajzbb_main_more_normal=0x7f020081;
    	public static final int btn_ajzbb_main_more_pressed=0x7f020082;
    	public static final int btn_ajzbb_main_part_normal=0x7f020083;
    	public static final int btn_ajzbb_main_part_pressed=0x7f020084;
    	public static final int btn_ajzbb_mine_normal=0x7f020085;
    	public static final int btn_ajzbb_mine_pressed=0x7f020086;
    	public static final int btn_ajzbb_normal=0x7f020087;
    	public static final int btn_ajzbb_search_normal=0x7f020088;
    	public static final int btn_ajzbb_search_pressed=0x7f020089;
    	public static final int btn_ask_doctor=0x7f02008a;
    	public static final int btn_ask_normal=0x7f02008b;
    	public static final int btn_ask_pressed=0x7f02008c;
    	public static final int btn_audio_questions_normal=0x7f02008d;
    	public static final int btn_audio_questions_select=0x7f02008e;
    	public static final int btn_back=0x7f02008f;
    	public static final int btn_body_back_normal=0x7f020090;
    	public static final int btn_body_back_pressed=0x7f020091;
    	public static final int btn_body_demand_normal=0x7f020092;
    	public static final int btn_body_demand_pressed=0x7f020093;
    	public static final int btn_body_front_normal=0x7f020094;
    	public static final int btn_body_front_pressed=0x7f020095;
    	public static final int btn_branch_map1=0x7f020096;
    	public static final int btn_branch_map10=0x7f020097;
    	public static final int btn_branch_map2=0x7f020098;
    	public static final int btn_branch_map3=0x7f020099;
    	public static final int btn_branch_map4=0x7f02009a;
    	public static final int btn_branch_map5=0x7f02009b;
    	public static final int btn_branch_map6=0x7f02009c;
    	public static final int btn_branch_map7=0x7f02009d;
    	public static final int btn_branch_map8=0x7f02009e;
    	public static final int btn_branch_map9=0x7f02009f;
    	public static final int btn_brightness=0x7f0200a0;
    	public static final int btn_choosed_1=0x7f0200a1;
    	public static final int btn_choosed_green=0x7f0200a2;
    	public static final int btn_circular_normal=0x7f0200a3;
    	public static final int btn_circular_pressed=0x7f0200a4;
    	public static final int btn_clear_normal=0x7f0200a5;
    	public static final int btn_clear_pressed=0x7f0200a6;
    	public static final int btn_collect_topic_normal=0x7f0200a7;
    	public static final int btn_collect_topic_pressed=0x7f0200a8;
    	public static final int btn_comment_selector=0x7f0200a9;
    	public static final int btn_common_cell_normal=0x7f0200aa;
    	public static final int btn_common_cell_pressed=0x7f0200ab;
    	public static final int btn_consult_selector=0x7f0200ac;
    	public static final int btn_delete=0x7f0200ad;
    	public static final int btn_delete_normal=0x7f0200ae;
    	public static final int btn_delete_pressed=0x7f0200af;
    	public static final int btn_discovery=0x7f0200b0;
    	public static final int btn_discovery_click=0x7f0200b1;
    	public static final int btn_discovery_normal=0x7f0200b2;
    	public static final int btn_down=0x7f0200b3;
    	public static final int btn_downpre=0x7f0200b4;
    	public static final int btn_edit_normal=0x7f0200b5;
    	public static final int btn_enter_weixin_click=0x7f0200b6;
    	public static final int btn_enter_weixin_normal=0x7f0200b7;
    	public static final int btn_face_normal=0x7f0200b8;
    	public static final int btn_face_pressed=0x7f0200b9;
    	public static final int btn_face_selector=0x7f0200ba;
    	public static final int btn_goto=0x7f0200bb;
    	public static final int btn_left_click=0x7f0200bc;
    	public static final int btn_left_normal=0x7f0200bd;
    	public static final int btn_main_ask_doctor__pressed=0x7f0200be;
    	public static final int btn_main_ask_doctor_normal=0x7f0200bf;
    	public static final int btn_main_circle_normal=0x7f0200c0;
    	public static final int btn_main_circle_pressed=0x7f0200c1;
    	public static final int btn_main_discover_normal=0x7f0200c2;
    	public static final int btn_main_discover_pressed=0x7f0200c3;
    	public static final int btn_main_home_normal=0x7f0200c4;
    	public static final int btn_main_home_pressed=0x7f0200c5;
    	public static final int btn_me_normal=0x7f0200c6;
    	public static final int btn_me_pressed=0x7f0200c7;
    	public static final int btn_menu_click=0x7f0200c8;
    	public static final int btn_menu_normal=0x7f0200c9;
    	public static final int btn_mine_be_doctor_normal=0x7f0200ca;
    	public static final int btn_mine_be_doctor_pressed=0x7f0200cb;
		public static final int loading008=0x7f020292;
		public static final int loading009=0x7f020293;
		public static final int loading010=0x7f020294;
		public static final int loading011=0x7f020295;
		public static final int loadpic2=0x7f020296;
		public static final int login_bg_icon=0x7f020297;
		public static final int login_box=0x7f020298;
		public static final int login_btn_1=0x7f020299;
		public static final int login_btn_2=0x7f02029a;
		public static final int login_btn_pressed=0x7f02029b;
		public static final int login_btn_qq_normal=0x7f02029c;
		public static final int login_btn_qq_pressed=0x7f02029d;
		public static final int login_btn_weixin_normal=0x7f02029e;
		public static final int login_btn_weixin_pressed=0x7f02029f;
		public static final int login_choicebox_1=0x7f0202a0;
		public static final int login_choicebox_2=0x7f0202a1;
		public static final int login_headicon_bg=0x7f0202a2;
		public static final int login_ic_password=0x7f0202a3;
		public static final int login_ic_user=0x7f0202a4;
		public static final int login_icon_1=0x7f0202a5;
		public static final int login_icon_2=0x7f0202a6;
		public static final int login_line=0x7f0202a7;
		public static final int login_line2=0x7f0202a8;
		public static final int login_pull_down_normal=0x7f0202a9;
		public static final int login_pull_down_pressed=0x7f0202aa;
		public static final int logo_ad=0x7f0202ab;
		public static final int logo_bj_down=0x7f0202ac;
		public static final int logo_bj_nor=0x7f0202ad;
		public static final int logo_bwswitch=0x7f0202ae;
		public static final int logo_bwswitch_down=0x7f0202af;
		public static final int logo_bwswitch_nor=0x7f0202b0;
		public static final int logo_bwtip=0x7f0202b1;
		public static final int logo_bwtip_bak=0x7f0202b2;
		public static final int logo_bwtip_bakdwn=0x7f0202b3;
		public static final int logo_cs_down=0x7f0202b4;
		public static final int logo_cs_nor=0x7f0202b5;
		public static final int logo_fk_down=0x7f0202b6;
		public static final int logo_fk_nor=0x7f0202b7;
		public static final int logo_kmswitch=0x7f0202b8;
		public static final int logo_kmswitch_down=0x7f0202b9;
		public static final int logo_kmswitch_nor=0x7f0202ba;
		public static final int logo_mt_down=0x7f0202bb;
		public static final int logo_mt_nor=0x7f0202bc;
		public static final int logo_nk_down=0x7f0202bd;
		public static final int logo_nk_nor=0x7f0202be;
		public static final int logo_nor=0x7f0202bf;
		public static final int logo_zln_down=0x7f0202c0;
		public static final int logo_zln_nor=0x7f0202c1;
		public static final int loop_001=0x7f0202c2;
		public static final int loop_002=0x7f0202c3;
		public static final int loop_003=0x7f0202c4;
		public static final int loop_004=0x7f0202c5;
		public static final int loop_005=0x7f0202c6;
		public static final int loop_006=0x7f0202c7;
		public static final int loop_007=0x7f0202c8;
		public static final int loop_008=0x7f0202c9;
		public static final int main_background=0x7f0202ca;
		public static final int main_headline_normal=0x7f0202cb;
		public static final int main_headline_pressed=0x7f0202cc;
		public static final int main_jl_btn_normal=0x7f0202cd;
		public static final int main_jl_btn_pressed=0x7f0202ce;
		public static final int map1=0x7f0202cf;
		public static final int map2=0x7f0202d0;
		public static final int map3=0x7f0202d1;
		public static final int map_ing=0x7f0202d2;
		public static final int mark_stick=0x7f0202d3;
		public static final int medical_licence_a=0x7f0202d4;
		public static final int medical_licence_a_nor=0x7f0202d5;
		public static final int medical_licence_a_pre=0x7f0202d6;
		public static final int medical_licence_b=0x7f0202d7;
		public static final int medical_licence_b_nor=0x7f0202d8;
		public static final int medical_licence_b_pre=0x7f0202d9;
		public static final int mine_normal=0x7f0202da;
		public static final int mine_pressed=0x7f0202db;
		public static final int modify_headicon=0x7f0202dc;
		public static final int more_btn=0x7f0202dd;
		public static final int more_btn_normal=0x7f0202de;
		public static final int more_btn_press=0x7f0202df;
		public static final int moxibustion=0x7f0202e0;
		public static final int moxibustion_normal=0x7f0202e1;
		public static final int moxibustion_normal1=0x7f0202e2;
		public static final int moxibustion_press=0x7f0202e3;
		public static final int moxibustion_selected1=0x7f0202e4;
		public static final int my_question_select=0x7f0202e5;
		public static final int myfavorits_icon=0x7f0202e6;
		public static final int near_blueyellow_button=0x7f0202e7;
		public static final int near_yellowblue_button=0x7f0202e8;
		public static final int newsblank=0x7f0202e9;
		public static final int no_questions=0x7f0202ea;
		public static final int normal_button=0x7f0202eb;
		public static final int not_answer=0x7f0202ec;
		public static final int not_has_content=0x7f0202ed;
		public static final int num_bak=0x7f0202ee;
		public static final int order_by_rev=0x7f0202ef;
		public static final int order_by_time=0x7f0202f0;
		public static final int order_normal=0x7f0202f1;
		public static final int order_pressed=0x7f0202f2;
		public static final int orderby_time_select=0x7f0202f3;
		public static final int pager_dot=0x7f0202f4;
		public static final int pause_btn_small=0x7f0202f5;
		public static final int pay_normal=0x7f0202f6;
		public static final int pay_pressed=0x7f0202f7;
		public static final int pay_selector=0x7f0202f8;
		public static final int personal_vip_1=0x7f0202f9;
		public static final int personal_vip_2=0x7f0202fa;
		public static final int phone_ask_select=0x7f0202fb;
		public static final int play_btn_small=0x7f0202fc;
		public static final int play_record1=0x7f0202fd;
		public static final int play_record2=0x7f0202fe;
		public static final int play_record3=0x7f0202ff;
		public static final int play_record4=0x7f020300;
		public static final int popupitem=0x7f020301;
		public static final int popuptitle=0x7f020302;
		public static final int praise=0x7f020303;
		public static final int press_btn_buy_now_shop=0x7f020304;
		public static final int pressed_btn_wecome=0x7f020305;
		public static final int pressed_item_btn_shopcart=0x7f020306;
		public static final int pressed_item_store_all=0x7f020307;
		public static final int pressed_item_store_cart=0x7f020308;
		public static final int pressed_item_store_consult=0x7f020309;
		public static final int pressed_item_store_mine=0x7f02030a;
		public static final int pressed_orders_affirm=0x7f02030b;
		public static final int pressed_shopcart_delete=0x7f02030c;
		public static final int pressed_top_img_shopcart=0x7f02030d;
		public static final int preview_bg=0x7f02030e;
		public static final int product_bg=0x7f02030f;
		public static final int product_divider=0x7f020310;
		public static final int product_dot_1=0x7f020311;
		public static final int product_dot_2=0x7f020312;
		public static final int progress_bar_style=0x7f020313;
		public static final int progressbar_bg=0x7f020314;
		public static final int push_btn_close=0x7f020315;
		public static final int push_btn_enter=0x7f020316;
		public static final int push_btn_more=0x7f020317;
		public static final int push_btnclose=0x7f020318;
		public static final int push_btnclose_click=0x7f020319;
		public static final int push_btnclose_normal=0x7f02031a;
		public static final int push_btnenter=0x7f02031b;
		public static final int push_btnenter_click=0x7f02031c;
		public static final int push_btnenter_normal=0x7f02031d;
		public static final int push_btnmore=0x7f02031e;
		public static final int push_btnmore_click=0x7f02031f;
		public static final int push_btnmore_normal=0x7f020320;
		public static final int push_msg_frame=0x7f020321;
		public static final int push_msg_frame_a=0x7f020322;
		public static final int pushmain_bg=0x7f020323;
		public static final int questio_photo_selector=0x7f020324;
		public static final int question_face_nor=0x7f020325;
		public static final int question_face_pre=0x7f020326;
		public static final int question_photo_nor=0x7f020327;
		public static final int question_photo_pre=0x7f020328;
		public static final int question_take_photo_nor=0x7f020329;
		public static final int question_take_photo_pre=0x7f02032a;
		public static final int question_take_photo_selector=0x7f02032b;
		public static final int ratingbar_drawable=0x7f02032c;
		public static final int read_btn_nomall=0x7f02032d;
		public static final int read_btn_press=0x7f02032e;
		public static final int read_button=0x7f02032f;
		public static final int record1=0x7f020330;
		public static final int record2=0x7f020331;
		public static final int record2_1=0x7f020332;
		public static final int record2_2=0x7f020333;
		public static final int record2_3=0x7f020334;
		public static final int record2_4=0x7f020335;
		public static final int record2_5=0x7f020336;
		public static final int record2_6=0x7f020337;
		public static final int record3=0x7f020338;
		public static final int record4=0x7f020339;
		public static final int record5=0x7f02033a;
		public static final int record6=0x7f02033b;
		public static final int record_btn=0x7f02033c;
		public static final int rect=0x7f02033d;
		public static final int red_dot_1=0x7f02033e;
		public static final int refbutton_font_style=0x7f02033f;
		public static final int resum_btn=0x7f020340;
		public static final int round_border_gray=0x7f020341;
		public static final int round_border_green=0x7f020342;
		public static final int rounded_corners_list=0x7f020343;
		public static final int search=0x7f020344;
		public static final int search_1_box=0x7f020345;
		public static final int search_1_btn_normal=0x7f020346;
		public static final int search_1_btn_pressed=0x7f020347;
		public static final int search_2_box=0x7f020348;
		public static final int search_nor=0x7f020349;
		public static final int search_press=0x7f02034a;
		public static final int seek_bar_style=0x7f02034b;
		public static final int seekbar_progress=0x7f02034c;
		public static final int select_region_back=0x7f02034d;
		public static final int selector_ajzbb_back=0x7f02034e;
		public static final int selector_ajzbb_item_bg=0x7f02034f;
		public static final int selector_ajzbb_search=0x7f020350;
		public static final int selector_ask_btn=0x7f020351;
		public static final int selector_attrs_values_text=0x7f020352;
		public static final int selector_btn_ajzbb_mine=0x7f020353;
		public static final int selector_btn_back_titlebar=0x7f020354;
		public static final int selector_btn_buy_vip=0x7f020355;
		public static final int selector_btn_callmenu_titlebar=0x7f020356;
		public static final int selector_btn_camera_changeheadicon=0x7f020357;
		public static final int selector_btn_changepsw_menu=0x7f020358;
		public static final int selector_btn_checkin_menu=0x7f020359;
		public static final int selector_btn_clear=0x7f02035a;
		public static final int selector_btn_collect=0x7f02035b;
		public static final int selector_btn_common_cell=0x7f02035c;
		public static final int selector_btn_enable=0x7f02035d;
		public static final int selector_btn_income_menu=0x7f02035e;
		public static final int selector_btn_login=0x7f02035f;
		public static final int selector_btn_logout_menu=0x7f020360;
		public static final int selector_btn_more_ask_doctor=0x7f020361;
		public static final int selector_btn_more_forum=0x7f020362;
		public static final int selector_btn_more_pack_up=0x7f020363;
		public static final int selector_btn_more_service_center=0x7f020364;
		public static final int selector_btn_more_set=0x7f020365;
		public static final int selector_btn_more_store=0x7f020366;
		public static final int selector_btn_more_subscription=0x7f020367;
		public static final int selector_btn_pay=0x7f020368;
		public static final int selector_btn_photo_changeheadicon=0x7f020369;
		public static final int selector_btn_register=0x7f02036a;
		public static final int selector_btn_search=0x7f02036b;
		public static final int selector_btn_search_icon=0x7f02036c;
		public static final int selector_btn_send=0x7f02036d;
		public static final int selector_btn_share_menu=0x7f02036e;
		public static final int selector_cb_is_original_image=0x7f02036f;
		public static final int selector_discovery_btn=0x7f020370;
		public static final int selector_explorer_btn=0x7f020371;
		public static final int selector_guide_dots=0x7f020372;
		public static final int selector_home_btn=0x7f020373;
		public static final int selector_image_edittext_login=0x7f020374;
		public static final int selector_image_login_by_qq=0x7f020375;
		public static final int selector_image_login_by_wechat=0x7f020376;
		public static final int selector_item_background=0x7f020377;
		public static final int selector_item_qq_phone=0x7f020378;
		public static final int selector_jingluo_select_btn=0x7f020379;
		public static final int selector_jyq_cir_menu=0x7f02037a;
		public static final int selector_jyq_cir_thread_menu=0x7f02037b;
		public static final int selector_jyq_face=0x7f02037c;
		public static final int selector_jyq_menu=0x7f02037d;
		public static final int selector_jyq_my_menu=0x7f02037e;
		public static final int selector_jyq_photo=0x7f02037f;
		public static final int selector_jyq_picture=0x7f020380;
		public static final int selector_jyq_top_menu=0x7f020381;
		public static final int selector_mine_btn=0x7f020382;
		public static final int selector_mine_imgbutton=0x7f020383;
		public static final int selector_more_imgbutton=0x7f020384;
		public static final int selector_news_top_menu=0x7f020385;
		public static final int selector_none=0x7f020386;
		public static final int selector_quanzi_btn=0x7f020387;
		public static final int selector_question_btn_search=0x7f020388;
		public static final int selector_rb_common=0x7f020389;
		public static final int selector_rb_sex_man_info=0x7f02038a;
		public static final int selector_rb_sex_woman_info=0x7f02038b;
		public static final int selector_select_page_btn=0x7f02038c;
		public static final int selector_store_btn=0x7f02038d;
		public static final int selector_tab_icon_askdoctor=0x7f02038e;
		public static final int selector_tab_icon_famous_doctor=0x7f02038f;
		public static final int selector_tab_icon_jiuyouquan=0x7f020390;
		public static final int selector_tab_icon_moxibustion=0x7f020391;
		public static final int selector_tab_icon_service_center=0x7f020392;
		public static final int selector_tab_icon_store=0x7f020393;
		public static final int selector_tab_icon_treasurebox=0x7f020394;
		public static final int selector_tabtext=0x7f020395;
		public static final int selector_type_buwei=0x7f020396;
		public static final int selector_type_changjian=0x7f020397;
		public static final int selector_type_fenke=0x7f020398;
		public static final int selector_vince_button=0x7f020399;
		public static final int sepration_jbline=0x7f02039a;
		public static final int service_center=0x7f02039b;
		public static final int service_center_normal=0x7f02039c;
		public static final int service_center_normal1=0x7f02039d;
		public static final int service_center_press=0x7f02039e;
		public static final int service_center_selected1=0x7f02039f;
		public static final int service_detail_btn=0x7f0203a0;
		public static final int service_detial_bg=0x7f0203a1;
		public static final int service_dialog_backgroud=0x7f0203a2;
		public static final int service_main_bg=0x7f0203a3;
		public static final int settings=0x7f0203a4;
		public static final int settings_normal=0x7f0203a5;
		public static final int settings_press=0x7f0203a6;
		public static final int sex_man=0x7f0203a7;
		public static final int sex_none=0x7f0203a8;
		public static final int sex_woman=0x7f0203a9;
		public static final int shadow=0x7f0203aa;
		public static final int shape_attrs_item=0x7f0203ab;
		public static final int shape_becomedoctor_btn=0x7f0203ac;
		public static final int shape_edittext_border=0x7f0203ad;
		public static final int shape_edtext_dialog=0x7f0203ae;
		public static final int shape_item_all_goods_list=0x7f0203af;
		public static final int shape_template=0x7f0203b0;
		public static final int share=0x7f0203b1;
		public static final int share_copy_url=0x7f0203b2;
		public static final int share_ic_qq=0x7f0203b3;
		public static final int share_ic_qq_gray=0x7f0203b4;
		public static final int share_ic_qzone=0x7f0203b5;
		public static final int share_ic_qzone_gray=0x7f0203b6;
		public static final int share_ic_sina=0x7f0203b7;
		public static final int share_ic_sina_gray=0x7f0203b8;
		public static final int share_ic_weixin=0x7f0203b9;
		public static final int share_ic_weixin_friends=0x7f0203ba;
		public static final int share_ic_weixin_friends_gray=0x7f0203bb;
		public static final int share_ic_weixin_gray=0x7f0203bc;
		public static final int share_normal=0x7f0203bd;
		public static final int share_press=0x7f0203be;
		public static final int share_qq_selector=0x7f0203bf;
		public static final int share_qzone_selector=0x7f0203c0;
		public static final int share_sina_selector=0x7f0203c1;
		public static final int share_title=0x7f0203c2;
		public static final int share_weixin_friends_selector=0x7f0203c3;
		public static final int share_weixin_selector=0x7f0203c4;
		public static final int shop_btn__selector=0x7f0203c5;
		public static final int shop_cancle_btn_press=0x7f0203c6;
		public static final int shop_ic_cart_selector=0x7f0203c7;
		public static final int shop_ic_order_selector=0x7f0203c8;
		public static final int shop_ic_service_selector=0x7f0203c9;
		public static final int shop_rb_all_goods_top=0x7f0203ca;
		public static final int shop_sumbit_btn_press=0x7f0203cb;
		public static final int sign_yx_01=0x7f0203cc;
		public static final int sign_yx_02=0x7f0203cd;
		public static final int sign_yx_03=0x7f0203ce;
		public static final int sign_yx_04=0x7f0203cf;
		public static final int sign_yx_05=0x7f0203d0;
		public static final int sign_yx_06=0x7f0203d1;
		public static final int sign_yx_07=0x7f0203d2;
		public static final int sign_yx_08=0x7f0203d3;
		public static final int sign_yx_09=0x7f0203d4;
		public static final int sign_yx_10=0x7f0203d5;
		public static final int skin_ico_checked=0x7f0203d6;
		public static final int skin_ico_delete=0x7f0203d7;
		public static final int skin_img_item_background=0x7f0203d8;
		public static final int skin_img_item_background_normal=0x7f0203d9;
		public static final int skin_img_item_background_selected=0x7f0203da;
		public static final int skin_img_no_preview=0x7f0203db;
		public static final int sliding_menu_line=0x7f0203dc;
		public static final int small_red_point=0x7f0203dd;
		public static final int smallpic=0x7f0203de;
		public static final int sort_bg_board=0x7f0203df;
		public static final int sort_headline_normal=0x7f0203e0;
		public static final int sort_headline_pressed=0x7f0203e1;
		public static final int sort_line_selected=0x7f0203e2;
		public static final int sound_icon=0x7f0203e3;
		public static final int spinner_selector=0x7f0203e4;
		public static final int split_x=0x7f0203e5;
		public static final int splitbar=0x7f0203e6;
		public static final int star=0x7f0203e7;
		public static final int star_01=0x7f0203e8;
		public static final int star_02=0x7f0203e9;
		public static final int star_bg=0x7f0203ea;
		public static final int star_down=0x7f0203eb;
		public static final int start_button=0x7f0203ec;
		public static final int status_bak=0x7f0203ed;
		public static final int status_bak1=0x7f0203ee;
		public static final int status_logo=0x7f0203ef;
		public static final int store_bottom=0x7f0203f0;
		public static final int store_btn_1_normal=0x7f0203f1;
		public static final int store_btn_1_pressed=0x7f0203f2;
		public static final int store_btn_2_normal=0x7f0203f3;
		public static final int store_btn_2_pressed=0x7f0203f4;
		public static final int store_btn_3_normal=0x7f0203f5;
		public static final int store_btn_after_sale_normal=0x7f0203f6;
		public static final int store_btn_after_sale_pressed=0x7f0203f7;
		public static final int store_btn_choosed_1=0x7f0203f8;
		public static final int store_btn_choosed_2=0x7f0203f9;
		public static final int store_btn_consult_normal=0x7f0203fa;
		public static final int store_btn_consult_pressed=0x7f0203fb;
		public static final int store_btn_order_normal=0x7f0203fc;
		public static final int store_btn_order_pressed=0x7f0203fd;
		public static final int store_btn_shopping_cart_normal=0x7f0203fe;
		public static final int store_btn_shopping_cart_pressed=0x7f0203ff;
		public static final int store_icon_consult=0x7f020400;
		public static final int store_normal1=0x7f020401;
		public static final int store_selected1=0x7f020402;
		public static final int submit_btn=0x7f020403;
		public static final int submit_btn_press=0x7f020404;
		public static final int suggest_icon=0x7f020405;
		public static final int suggest_icon_normal=0x7f020406;
		public static final int suggest_icon_press=0x7f020407;
		public static final int tab_bak=0x7f020408;
		public static final int tab_edge=0x7f020409;
		public static final int tab_fore=0x7f02040a;
		public static final int tab_indicator=0x7f02040b;
		public static final int take_photo=0x7f02040c;
		public static final int take_photo_btn_click=0x7f02040d;
		public static final int take_photo_btn_nor=0x7f02040e;
		public static final int take_photo_button=0x7f02040f;
		public static final int tb_deliver_icon=0x7f020410;
		public static final int tbl_order_content=0x7f020411;
		public static final int tbl_order_header=0x7f020412;
		public static final int tbl_public_content=0x7f020413;
		public static final int teacher_btn=0x7f020414;
		public static final int template_1_normal=0x7f020415;
		public static final int template_1_press=0x7f020416;
		public static final int template_btn=0x7f020417;
		public static final int text_ask_select=0x7f020418;
		public static final int text_edit_btn=0x7f020419;
		public static final int text_edite_btn_normal=0x7f02041a;
		public static final int text_edite_btn_press=0x7f02041b;
		public static final int the_beauty_servicer=0x7f02041c;
		public static final int tilebg1=0x7f02041d;
		public static final int tilebg2=0x7f02041e;
		public static final int time_icon=0x7f02041f;
		public static final int timepicker_down_btn=0x7f020420;
		public static final int timepicker_down_disabled=0x7f020421;
		public static final int timepicker_down_disabled_focused=0x7f020422;
		public static final int timepicker_down_normal=0x7f020423;
		public static final int timepicker_down_pressed=0x7f020424;
		public static final int timepicker_down_selected=0x7f020425;
		public static final int timepicker_input=0x7f020426;
		public static final int timepicker_input_disabled=0x7f020427;
		public static final int timepicker_input_normal=0x7f020428;
		public static final int timepicker_input_pressed=0x7f020429;
		public static final int timepicker_input_selected=0x7f02042a;
		public static final int timepicker_up_btn=0x7f02042b;
		public static final int timepicker_up_disabled=0x7f02042c;
		public static final int timepicker_up_disabled_focused=0x7f02042d;
		public static final int timepicker_up_normal=0x7f02042e;
		public static final int timepicker_up_pressed=0x7f02042f;
		public static final int timepicker_up_selected=0x7f020430;
		public static final int title_ajzbb_main=0x7f020431;
		public static final int title_bar=0x7f020432;
		public static final int title_bar1=0x7f020433;
		public static final int title_bg=0x7f020434;
		public static final int title_rect_line=0x7f020435;
		public static final int titlebar=0x7f020436;
		public static final int toast_alert_bg=0x7f020437;
		public static final int toast_alert_btn_left_pressed=0x7f020438;
		public static final int toast_alert_btn_right_pressed=0x7f020439;
		public static final int toast_alert_btn_single_pressed=0x7f02043a;
		public static final int toast_trans_bg=0x7f02043b;
		public static final int top=0x7f02043c;
		public static final int top_ajzbb_bar=0x7f02043d;
		public static final int top_main=0x7f02043e;
		public static final int top_mine=0x7f02043f;
		public static final int topimg=0x7f020440;
		public static final int touxiang=0x7f020441;
		public static final int transparent_bg=0x7f020442;
		public static final int treasurebox=0x7f020443;
        public static final int ha_launcher = 0x7f0201ce;
	}
	public static final class id {
		public static final int usr_name_time = 0x7f090428;
		public static final int value_control_bar = 0x7f0904a7;
		public static final int value_controller = 0x7f0904a8;
		public static final int value_controller_attrs = 0x7f0903d2;
		public static final int value_view = 0x7f0904d4;
		public static final int vertical = 0x7f090015;
		public static final int viewEnd = 0x7f090030;
		public static final int viewStart = 0x7f09002f;
		public static final int view_flip_header = 0x7f090274;
		public static final int view_licence = 0x7f090050;
		public static final int view_line = 0x7f0901d8;
		public static final int viewpage = 0x7f09007d;
		public static final int viewpager = 0x7f0900db;
		public static final int viewpager_show_guess = 0x7f090532;
		public static final int vip_hint = 0x7f09054b;
		public static final int visible = 0x7f090011;
		public static final int vp_ask_doctor = 0x7f0903c6;
		public static final int vp_pager_collection = 0x7f09016f;
		public static final int web_advert = 0x7f090128;
		public static final int web_loading_animation = 0x7f09008b;
		public static final int web_view = 0x7f09049e;
		public static final int webview = 0x7f09000f;
		public static final int webview_jifen_gz_mypoints = 0x7f09017f;
		public static final int webview_message_content = 0x7f09014c;
		public static final int year = 0x7f090516;
		public static final int yellow_block = 0x7f0902a3;
		public static final int yes = 0x7f090031;
        public static final int back = 0x7f090052;
        public static final int bottom_layout = 0x7f090078;
        public static final int btn_normal = 0x7f0905b2;
        public static final int btn_part = 0x7f0905b3;
        public static final int btn_skip = 0x7f09056a;
        public static final int btn_type = 0x7f0905b4;
        public static final int container = 0x7f0901b7;
        public static final int gridview = 0x7f09000e;
        public static final int image_bg_ad = 0x7f090587;
        public static final int image_return = 0x7f090588;
        public static final int img = 0x7f0905b5;
        public static final int kemu_name = 0x7f0905b6;
        public static final int listview = 0x7f090598;
        public static final int loadingbar = 0x7f09007c;
        public static final int mine = 0x7f0905a2;
        public static final int more = 0x7f0905b7;
        public static final int recent_btn = 0x7f090075;
        public static final int search_btn = 0x7f090076;
        public static final int search_edit = 0x7f090077;
        public static final int text_title = 0x7f0905ab;
        public static final int title = 0x7f090053;
        public static final int tv_result = 0x7f0905b8;
	}
	public static final class integer {
		public static final int default_circle_indicator_orientation=0x7f0b0000;
		public static final int default_title_indicator_footer_indicator_style=0x7f0b0001;
		public static final int default_title_indicator_line_position=0x7f0b0002;
		public static final int default_underline_indicator_fade_delay=0x7f0b0003;
		public static final int default_underline_indicator_fade_length=0x7f0b0004;
		public static final int passwd_max_length=0x7f0b0005;
		public static final int mobile_length=0x7f0b0006;
		public static final int Menu_Magin=0x7f0b0008;
		public static final int home_page_weight=0x7f0b0007;
	}
	public static final class layout {
		public static final int about = 0x7f030000;
		public static final int about_teacher = 0x7f030001;
		public static final int activity_about = 0x7f030002;
		public static final int activity_acu_base = 0x7f030003;
		public static final int activity_acu_mine = 0x7f030004;
		public static final int activity_addr_chooser = 0x7f030005;
		public static final int activity_addrmanager = 0x7f030006;
		public static final int activity_ajzbb_main = 0x7f030007;
		public static final int activity_all_goods_test = 0x7f030008;
		public static final int activity_anli = 0x7f030009;
		public static final int activity_article = 0x7f03000a;
		public static final int activity_background = 0x7f03000b;
		public static final int activity_base = 0x7f03000c;
		public static final int activity_become_vip = 0x7f03000d;
		public static final int activity_bind_mobile = 0x7f03000e;
		public static final int activity_bind_recommend_man = 0x7f03000f;
		public static final int activity_collectdetails = 0x7f030010;
		public static final int activity_crop = 0x7f030011;
		public static final int activity_customer_service = 0x7f030012;
		public static final int activity_detail_info = 0x7f030013;
		public static final int activity_detail_info_edit = 0x7f030014;
		public static final int activity_detail_info_preview = 0x7f030015;
		public static final int activity_development_plan = 0x7f030016;
		public static final int activity_discovery = 0x7f030017;
		public static final int activity_distribution = 0x7f030018;
		public static final int activity_forgot_passwd = 0x7f030019;
		public static final int activity_guide = 0x7f03001a;
		public static final int activity_health_info_detail = 0x7f03001b;
		public static final int activity_howget_jdf_machine_serial = 0x7f03001c;
		public static final int activity_image_preview = 0x7f03001d;
		public static final int activity_inform = 0x7f03001e;
		public static final int activity_jingluoxuewei = 0x7f03001f;
		public static final int activity_jiuyoubang = 0x7f030020;
		public static final int activity_jyq_cir = 0x7f030021;
		public static final int activity_jyq_cir_threadlist = 0x7f030022;
		public static final int activity_jyq_imageview = 0x7f030023;
		public static final int activity_jyq_repeat_thread = 0x7f030024;
		public static final int activity_jyq_report = 0x7f030025;
		public static final int activity_jyq_send_thread = 0x7f030026;
		public static final int activity_jyq_thread_info = 0x7f030027;
		public static final int activity_layout_webadvert = 0x7f030028;
		public static final int activity_lecture_detail = 0x7f030029;
		public static final int activity_licence = 0x7f03002a;
		public static final int activity_login = 0x7f03002b;
		public static final int activity_main = 0x7f03002c;
		public static final int activity_mall = 0x7f03002d;
		public static final int activity_message_content = 0x7f03002e;
		public static final int activity_mine = 0x7f03002f;
		public static final int activity_modify_passwd = 0x7f030030;
		public static final int activity_more = 0x7f030031;
		public static final int activity_my_collections = 0x7f030032;
		public static final int activity_my_equip = 0x7f030033;
		public static final int activity_my_favorites = 0x7f030034;
		public static final int activity_mymessage = 0x7f030035;
		public static final int activity_mypoints = 0x7f030036;
		public static final int activity_new_main = 0x7f030037;
		public static final int activity_order_detail = 0x7f030038;
		public static final int activity_order_verify = 0x7f030039;
		public static final int activity_personal = 0x7f03003a;
		public static final int activity_personal_information = 0x7f03003b;
		public static final int activity_photoalbum = 0x7f03003c;
		public static final int activity_preview_headicon = 0x7f03003d;
		public static final int activity_quanzi = 0x7f03003e;
		public static final int activity_question = 0x7f03003f;
		public static final int activity_register = 0x7f030040;
		public static final int activity_register_by_jdf_machine = 0x7f030041;
		public static final int activity_register_by_mobile = 0x7f030042;
		public static final int activity_search = 0x7f030043;
		public static final int activity_see_recommend_man = 0x7f030044;
		public static final int activity_settings = 0x7f030045;
		public static final int activity_shipping = 0x7f030046;
		public static final int activity_show_albumimage = 0x7f030047;
		public static final int activity_special_column_shan = 0x7f030048;
		public static final int activity_splash = 0x7f030049;
		public static final int activity_splash_layout_ad = 0x7f03004a;
		public static final int activity_splash_loading = 0x7f03004b;
		public static final int activity_suggestion = 0x7f03004c;
		public static final int activity_unbind_phone = 0x7f03004d;
		public static final int activity_wait_payment = 0x7f03004e;
		public static final int activity_wallet = 0x7f03004f;
		public static final int activity_wxpay_result = 0x7f030050;
		public static final int activity_ys_search = 0x7f030051;
		public static final int acu_light_layout = 0x7f030052;
		public static final int acu_page_load_animation = 0x7f030053;
		
		public static final int bank_item = 0x7f030054;
		public static final int become_doctor = 0x7f030055;
		public static final int become_doctor_alart = 0x7f030056;
		public static final int bwbrowser = 0x7f030057;
		
		public static final int center_of_news = 0x7f030058;
		public static final int clue_view = 0x7f030059;
		public static final int comment_bar = 0x7f03005a;
		public static final int comment_list_adapter = 0x7f03005b;
		public static final int common_dialog_become_vip = 0x7f03005c;
		public static final int common_reply_bar = 0x7f03005d;
		public static final int complex_list = 0x7f03005e;
		public static final int consignee_list_item = 0x7f03005f;
		public static final int custom_action_bar = 0x7f030060;
		public static final int custom_dialog = 0x7f030061;
		public static final int custom_viewpager_shop = 0x7f030062;

		public static final int detail = 0x7f030063;
		public static final int detail_question_item = 0x7f030064;
		public static final int detail_question_list = 0x7f030065;
		public static final int detail_report_edit = 0x7f030066;
		public static final int detailitem = 0x7f030067;
		public static final int dialog_choose_bank = 0x7f030068;
		public static final int dialog_menu = 0x7f030069;
		public static final int dialog_photo_entry = 0x7f03006a;
		public static final int dialog_skin_item = 0x7f03006b;
		public static final int dialog_skin_localview_fragment = 0x7f03006c;
		public static final int diritem = 0x7f03006d;
		public static final int drop_listview = 0x7f03006e;
		public static final int dropdown = 0x7f03006f;
		
		public static final int edite_operation_view = 0x7f030070;
		public static final int expand_list_group_item = 0x7f030071;
		public static final int extraboutbrowser = 0x7f030072;
		public static final int extraboutitem = 0x7f030073;
		public static final int extraboutsinglebrowser = 0x7f030074;
		public static final int extrbrowser = 0x7f030075;
		public static final int extritembrowser = 0x7f030076;
		public static final int extritemmzbrowser = 0x7f030077;
		
		public static final int face_gridview = 0x7f030078;
		public static final int fragment_acu_mine = 0x7f030079;
		public static final int fragment_collections = 0x7f03007a;
		public static final int fragment_discovery = 0x7f03007b;
		public static final int fragment_goods_list = 0x7f03007c;
		public static final int fragment_jiuyouquan = 0x7f03007d;
		public static final int fragment_jxinput = 0x7f03007e;
		public static final int fragment_jyq_hot = 0x7f03007f;
		public static final int fragment_jyq_mythread = 0x7f030080;
		public static final int fragment_jyq_new = 0x7f030081;
		public static final int fragment_jyq_quanzi = 0x7f030082;
		public static final int fragment_kemu = 0x7f030083;
		public static final int fragment_logo_y = 0x7f030084;
		public static final int fragment_normal = 0x7f030085;
		public static final int fragment_personal = 0x7f030086;
		public static final int fragment_test_only = 0x7f030087;
		public static final int fragment_xwdes = 0x7f030088;
		
		public static final int grid_child_item = 0x7f030089;
		public static final int grid_group_item = 0x7f03008a;
		public static final int guide = 0x7f03008b;
		
		public static final int health_info_comment_view = 0x7f03008c;
		public static final int health_info_item = 0x7f03008d;
		public static final int health_info_listview = 0x7f03008e;
		public static final int home_page_lecture_item = 0x7f03008f;
		public static final int horizontal_list_item = 0x7f030090;
		
		public static final int info_favorit_item = 0x7f030091;
		public static final int item_addr_info = 0x7f030092;
		public static final int item_anli = 0x7f030093;
		public static final int item_comment_list = 0x7f030094;
		public static final int item_discovery = 0x7f030095;
		public static final int item_gradview_menu = 0x7f030096;
		public static final int item_guess_view = 0x7f030097;
		public static final int item_gv_attrs = 0x7f030098;
		public static final int item_jingluo_select = 0x7f030099;
		public static final int item_jyq_circle_list = 0x7f03009a;
		public static final int item_jyq_circle_more_list = 0x7f03009b;
		public static final int item_jyq_img_prv = 0x7f03009c;
		public static final int item_jyq_thread_info = 0x7f03009d;
		public static final int item_kemu = 0x7f03009e;
		public static final int item_list_attrs = 0x7f03009f;
		public static final int item_list_common = 0x7f0300a0;
		public static final int item_list_hotthread = 0x7f0300a1;
		public static final int item_list_mymessage = 0x7f0300a2;
		public static final int item_list_newthread = 0x7f0300a3;
		public static final int item_list_thread = 0x7f0300a4;
		public static final int item_lv_order_verify = 0x7f0300a5;
		public static final int item_menu = 0x7f0300a6;
		public static final int item_more = 0x7f0300a7;
		public static final int item_new_shop_main = 0x7f0300a8;
		public static final int item_normal = 0x7f0300a9;
		public static final int item_page_select = 0x7f0300aa;
		public static final int item_payment_dialog = 0x7f0300ab;
		public static final int item_popup_menu = 0x7f0300ac;
		public static final int item_popup_settings = 0x7f0300ad;
		public static final int item_qq_phone = 0x7f0300ae;
		public static final int item_settings_list = 0x7f0300af;
		public static final int item_shan = 0x7f0300b0;
		public static final int item_suggestion_list = 0x7f0300b1;
		public static final int item_yangsheng_search = 0x7f0300b2;
		
		public static final int jpushmain = 0x7f0300b3;
		public static final int jxinput = 0x7f0300b4;
		public static final int jyq_cir_more = 0x7f0300b5;
		public static final int jyq_circle_page = 0x7f0300b6;
		public static final int jyq_forum_page = 0x7f0300b7;
		public static final int jyq_hot_page = 0x7f0300b8;
		public static final int jyq_my_page = 0x7f0300b9;
		public static final int jyq_pup_menu = 0x7f0300ba;
		
		public static final int kmbrowser = 0x7f0300bb;
		
		public static final int layout_ad = 0x7f0300bc;
		public static final int layout_ask_doctor = 0x7f0300bd;
		public static final int layout_base2 = 0x7f0300be;
		public static final int layout_checkin = 0x7f0300bf;
		public static final int layout_edittext = 0x7f0300c0;
		public static final int layout_goods_attrs = 0x7f0300c1;
		public static final int layout_mytab = 0x7f0300c2;
		public static final int layout_mytab_menu = 0x7f0300c3;
		public static final int layout_show_payment = 0x7f0300c4;
		public static final int layout_webadvert = 0x7f0300c5;
		public static final int lecture_comment_view = 0x7f0300c6;
		public static final int lecture_favorit_item = 0x7f0300c7;
		public static final int lecture_lrc_view = 0x7f0300c8;
		public static final int lecture_room_item = 0x7f0300c9;
		public static final int line = 0x7f0300ca;
		public static final int list_divider = 0x7f0300cb;
		public static final int list_header = 0x7f0300cc;
		public static final int list_item_single_line = 0x7f0300cd;
		public static final int list_single_choice_item = 0x7f0300ce;
		public static final int listview_shan = 0x7f0300cf;
		public static final int loading = 0x7f0300d0;
		public static final int loadresouce = 0x7f0300d1;
		public static final int logo_y = 0x7f0300d2;
		public static final int lrc_play_view = 0x7f0300d3;
		public static final int lv_search_result_item = 0x7f0300d4;
		
		public static final int main_action_bar = 0x7f0300d5;
		public static final int main_home_page = 0x7f0300d6;
		public static final int main_lecture_room_view = 0x7f0300d7;
		public static final int main_master_info_listview = 0x7f0300d8;
		public static final int main_service_center_page = 0x7f0300d9;
		public static final int master_item = 0x7f0300da;
		public static final int menu_layout = 0x7f0300db;
		public static final int messagebox_view = 0x7f0300dc;
		public static final int messagewindow = 0x7f0300dd;		
		public static final int modify_headicon_way = 0x7f0300de;
		public static final int modify_login_password = 0x7f0300df;
		public static final int my_question_item = 0x7f0300e0;
		public static final int myequip_grid_item = 0x7f0300e1;
		public static final int mytab_view = 0x7f0300e2;
		
		public static final int number_picker = 0x7f0300e3;
		public static final int number_picker_dialog = 0x7f0300e4;
		
		
		public static final int page_guide_four = 0x7f0300e5;
		public static final int page_guide_one = 0x7f0300e6;
		public static final int page_guide_three = 0x7f0300e7;
		public static final int page_guide_two = 0x7f0300e8;
		public static final int page_load_animation = 0x7f0300e9;
		public static final int phone_number_item = 0x7f0300ea;
		public static final int phone_number_list = 0x7f0300eb;
		public static final int photo_load_animation = 0x7f0300ec;
		public static final int play_view = 0x7f0300ed;
		public static final int popup_menu = 0x7f0300ee;
		public static final int popupwindow = 0x7f0300ef;
		public static final int popupwindow_settings = 0x7f0300f0;
		public static final int progress = 0x7f0300f1;
		public static final int pull_to_refresh_head = 0x7f0300f2;
		public static final int pull_to_refresh_header = 0x7f0300f3;
		public static final int pull_to_refresh_header_horizontal = 0x7f0300f4;
		public static final int pull_to_refresh_header_vertical = 0x7f0300f5;
		public static final int pull_to_refresh_load_more = 0x7f0300f6;
		
		public static final int pushbrowser = 0x7f0300f7;
		public static final int record_prompt = 0x7f0300f8;
		public static final int reply_comment_edite_view = 0x7f0300f9;
		public static final int rvbrowser = 0x7f0300fa;
		
		public static final int sample_act = 0x7f0300fb;
		public static final int sample_item = 0x7f0300fc;
		public static final int sample_pull_to_refresh_act = 0x7f0300fd;
		public static final int sebrowser = 0x7f0300fe;		
		public static final int sel_moxauser_item = 0x7f0300ff;
		public static final int selectlstitem = 0x7f030100;
		public static final int service_center_adapter = 0x7f030101;
		public static final int settings_info = 0x7f030102;
		public static final int share_grideview_adapter_view = 0x7f030103;
		public static final int shop_activity_comment_list = 0x7f030104;
		public static final int shop_activity_consignee_list = 0x7f030105;
		public static final int shop_activity_flow = 0x7f030106;
		public static final int shop_activity_order_form = 0x7f030107;
		public static final int shop_activity_order_info = 0x7f030108;
		public static final int shop_activity_order_list = 0x7f030109;
		public static final int shop_activity_product_details = 0x7f03010a;
		public static final int shop_activity_purchase = 0x7f03010b;
		public static final int shop_activity_refund_apply = 0x7f03010c;
		public static final int shop_activity_sales_details = 0x7f03010d;
		public static final int shop_activity_shoppingcart = 0x7f03010e;
		public static final int shop_activity_submit_express = 0x7f03010f;
		public static final int shop_addr_edit = 0x7f030110;
		public static final int shop_addr_list_item = 0x7f030111;
		public static final int shop_after_sales_goods_item = 0x7f030112;
		public static final int shop_comment_item = 0x7f030113;
		public static final int shop_comment_view = 0x7f030114;
		public static final int shop_consignee_edit = 0x7f030115;
		public static final int shop_consignee_edit_copy = 0x7f030116;
		public static final int shop_controller = 0x7f030117;
		public static final int shop_dialog_order = 0x7f030118;
		public static final int shop_goods_row = 0x7f030119;
		public static final int shop_goods_table = 0x7f03011a;
		public static final int shop_home = 0x7f03011b;
		public static final int shop_item_all_goods_list = 0x7f03011c;
		public static final int shop_item_gridview = 0x7f03011d;
		public static final int shop_message_header = 0x7f03011e;
		public static final int shop_message_list_item = 0x7f03011f;
		public static final int shop_order_confirm_toolbar = 0x7f030120;
		public static final int shop_order_detail_goods_item = 0x7f030121;
		public static final int shop_order_detail_item = 0x7f030122;
		public static final int shop_order_goods_item = 0x7f030123;
		public static final int shop_order_goods_tbl_header = 0x7f030124;
		public static final int shop_order_info_toolbar = 0x7f030125;
		public static final int shop_order_list_item = 0x7f030126;
		public static final int shop_product_item = 0x7f030127;
		public static final int shop_returns_list_item = 0x7f030128;
		public static final int shop_shoppingcart_item = 0x7f030129;
		public static final int simple_dropdown = 0x7f03012a;
		public static final int single_choice_item = 0x7f03012b;
		public static final int suggest_edite_view = 0x7f03012c;
		
		public static final int test_of_layout = 0x7f03012d;
		public static final int timepicker = 0x7f03012e;
		public static final int toast_view_alertdialog = 0x7f03012f;
		
		public static final int treasure_box_item = 0x7f030130;
		public static final int treasurebox_listview = 0x7f030131;
		
		public static final int view_bglab_edit = 0x7f030132;
		public static final int view_guess_like = 0x7f030133;
		public static final int view_label_drop = 0x7f030134;
		public static final int view_label_edit = 0x7f030135;
		public static final int vip_alart = 0x7f030136;
		
		
		public static final int wallet_activity_base = 0x7f030137;
		public static final int wallet_activity_dist_rule = 0x7f030138;
		public static final int wallet_activity_income = 0x7f030139;
		public static final int wallet_activity_wallet = 0x7f03013a;
		public static final int wallet_dialog_custom = 0x7f03013b;
		public static final int wallet_dialog_region_picker = 0x7f03013c;
		public static final int wallet_hint_dialog = 0x7f03013d;
		public static final int wallet_income = 0x7f03013e;
		public static final int wallet_income_header = 0x7f03013f;
		public static final int wallet_trade_item = 0x7f030140;
		public static final int weblayout = 0x7f030141;
		public static final int weixin = 0x7f030142;
		public static final int what_new_four = 0x7f030143;
		public static final int what_new_one = 0x7f030144;
		public static final int what_new_three = 0x7f030145;
		public static final int what_new_two = 0x7f030146;
		public static final int window_alert_dialog = 0x7f030147;
		public static final int window_progress_dialog = 0x7f030148;
		
		public static final int xwdes = 0x7f030149;
		
		public static final int ysx = 0x7f03014a;
	}
	public static final class menu {
		public static final int main = 0x7f0d0000;
	}
	public static final class string {
		public static final int QQ = 0x7f070133;
		public static final int QQqzone = 0x7f070134;
		public static final int Score = 0x7f070125;
		public static final int Send_out = 0x7f07011f;
		public static final int about = 0x7f07009c;
		public static final int about_books = 0x7f070055;
		public static final int about_dalvoria = 0x7f07004c;
		public static final int about_download = 0x7f070077;
		public static final int about_score = 0x7f070361;
		public static final int about_text = 0x7f070076;
		public static final int aboutcaresun = 0x7f07000a;
		public static final int act_return_goods = 0x7f07029b;
		public static final int action_settings = 0x7f070061;
		public static final int acupoint_cancel_download = 0x7f0703d1;
		public static final int acupoint_datas_hint = 0x7f0703cc;
		public static final int acupoint_dir_createfail = 0x7f0703cd;
		public static final int acupoint_downloading = 0x7f0703ce;
		public static final int acupoint_kindly_hint = 0x7f070103;
		public static final int acupoint_nolink_service = 0x7f0703c8;
		public static final int acupoint_sdcard_not_exist = 0x7f0703c1;
		public static final int acupoint_sure_download = 0x7f0703d0;
		public static final int add = 0x7f0701ac;
		public static final int add_collect_error = 0x7f070019;
		public static final int add_collect_succeed = 0x7f070018;
		public static final int add_consignee = 0x7f0701c7;
		public static final int add_jiuAdvisor_programe_table = 0x7f070045;
		public static final int add_moxauser = 0x7f0700fe;
		public static final int add_shopcart_succeed = 0x7f0701d2;
		public static final int add_to_cart = 0x7f0701aa;
		public static final int address_is_empty = 0x7f0701ff;
		public static final int after = 0x7f070029;
		public static final int age = 0x7f0702b6;
		public static final int agree_license = 0x7f070291;
		public static final int agreement_details = 0x7f070295;
		public static final int aijiu = 0x7f070393;
		public static final int aijiuzhibaibin = 0x7f0703d7;
		public static final int aj_story = 0x7f070054;
		public static final int ajzbb_app_name = 0x7f07002e;
		public static final int all_circle = 0x7f07036f;
		public static final int all_favorits = 0x7f070160;
		public static final int all_goods = 0x7f0701ee;
		public static final int all_question = 0x7f07018b;
		public static final int all_question_doctor = 0x7f070279;
		public static final int all_write_back = 0x7f070189;
		public static final int alloc_random_password = 0x7f0700ec;
		public static final int alloc_random_pw_hint = 0x7f0700f9;
		public static final int answer_form_teacher = 0x7f0702b4;
		public static final int answer_get_jdf_serial = 0x7f0700f6;
		public static final int answer_num = 0x7f0701a7;
		public static final int answer_only_doctor = 0x7f070223;
		public static final int answer_only_famous_doctor = 0x7f0702b3;
		public static final int answer_question_quick = 0x7f0702c4;
		public static final int app_acupoint_name = 0x7f070068;
		public static final int app_ajzbb_name = 0x7f070069;
		public static final int app_name = 0x7f070001;
		public static final int app_name_ajys = 0x7f07002b;
		public static final int app_name_ajzbb = 0x7f07002d;
		public static final int app_name_jlxw = 0x7f07002c;
		public static final int append_comment = 0x7f070364;
		public static final int apply_fail_reason = 0x7f070245;
		public static final int apply_success = 0x7f070268;
		public static final int apply_vip = 0x7f0702de;
		public static final int ask_doctor = 0x7f070129;
		public static final int ask_for_teacher = 0x7f0702b5;
		public static final int ask_question = 0x7f0702b1;
		public static final int ask_the_master = 0x7f070324;
		public static final int ask_user_full_today = 0x7f0702c0;
		public static final int attention_num = 0x7f070192;
		public static final int auto_check_version = 0x7f0700a4;
		public static final int available_integral = 0x7f070237;
		public static final int back = 0x7f07036a;
		public static final int balance_not_enough = 0x7f070219;
		public static final int balance_right_now = 0x7f0701cf;
		public static final int be_logining = 0x7f0700a0;
		public static final int be_sure_delete_order = 0x7f0701e0;
		public static final int become_doctor = 0x7f07024e;
		public static final int become_vip = 0x7f07016a;
		public static final int begin_register = 0x7f0700dc;
        public static final int classic_example = 0x7f07004a;
        public static final int dingyue = 0x7f07001e;
        public static final int exit_hint = 0x7f070080;
        public static final int has_answer_msg_for_doctor = 0x7f07008b;
        public static final int has_answer_msg_for_user = 0x7f07008c;
        public static final int has_ask_msg = 0x7f07008a;
        public static final int has_no_network = 0x7f070089;
        public static final int launch_ajc = 0x7f070053;
        public static final int launch_bj = 0x7f070050;
        public static final int launch_fkb = 0x7f070051;
        public static final int launch_mrmt = 0x7f07004f;
        public static final int launch_nxb = 0x7f070052;
        public static final int launch_zln = 0x7f07004e;
        public static final int notify_title = 0x7f070085;
        public static final int pay_cancel = 0x7f0701dc;
        public static final int pay_error = 0x7f0701dd;
        public static final int pay_success = 0x7f0701da;
        public static final int quanzi = 0x7f070391;
        public static final int search_hint = 0x7f070033;
        public static final int service_center = 0x7f0703b0;
        public static final int shangcheng = 0x7f0703d6;
        public static final int wendaifu = 0x7f07038f;
	}
	public static final class style {

		public static final int AppBaseTheme = 0x7f0c0005;

		public static final int AppTheme = 0x7f0c0006;

		public static final int popupwindow_anim_style = 0x7f0c0007;
		
		public static final int TextAppearance_TabPageIndicator = 0x7f0c0003;
		
		public static final int Widget = 0x7f0c0001;
		public static final int Widget_TabPageIndicator = 0x7f0c0002;
		
		public static final int Theme_PageIndicatorDefaults = 0x7f0c0000;
		public static final int Widget_IconPageIndicator = 0x7f0c0004;

		public static final int NumberProgressBar_Default = 0x7f0c0008;
		public static final int NumberProgressBar_Passing_Green = 0x7f0c0009;
		public static final int NumberProgressBar_Beauty_Red = 0x7f0c000a;
		public static final int NumberProgressBar_Warning_Red = 0x7f0c000b;
		public static final int NumberProgressBar_Relax_Blue = 0x7f0c000c;
		public static final int NumberProgressBar_Grace_Yellow = 0x7f0c000d;
		public static final int NumberProgressBar_Funny_Orange = 0x7f0c000e;
		public static final int NumberProgressBar_Twinkle_Night = 0x7f0c000f;

		public static final int list_header = 0x7f0c0013;
		public static final int Dialog = 0x7f0c0014;
		public static final int SlidingMenu_TextView_Title = 0x7f0c0015;
		public static final int SlidingMenu_TextView_SubTitle = 0x7f0c0016;
		public static final int SlidingMenu_TextView_ItemTitle = 0x7f0c0017;
		public static final int SlidingMenu_View_SplitLine = 0x7f0c0018;
		public static final int base = 0x7f0c0019;
		public static final int label = 0x7f0c001a;
		public static final int main_tab_textview = 0x7f0c001b;

		public static final int MyTheme_DefaultText = 0x7f0c0024;
		public static final int MyTheme_NoTitleBar = 0x7f0c0025;
		public static final int TitleText = 0x7f0c002c;
		public static final int ContentText = 0x7f0c002d;
		/** 按钮 */
		public static final int ActionButton = 0x7f0c002a;
		public static final int ActionText = 0x7f0c0029;
		public static final int OrderText = 0x7f0c0026;
		public static final int OrderTblTitleText = 0x7f0c0027;
		public static final int OrderTblContentText = 0x7f0c0028;
		/** 订单提交用的样式 */
		public static final int OrderForm_ActionText = 0x7f0c002b;
		public static final int blueyellow_button = 0x7f0c002e;
		public static final int common_login_button = 0x7f0c002f;
		public static final int yellowblue_button = 0x7f0c0031;
		public static final int register_login_button = 0x7f0c0030;
		public static final int comm_modify_button = 0x7f0c0032;
		public static final int comm_save_button = 0x7f0c0033;
		public static final int comm_cancel_button = 0x7f0c0034;
		public static final int modify_border = 0x7f0c0035;
		public static final int shop_label = 0x7f0c0036;
		public static final int icon_control = 0x7f0c0037;
		public static final int near_blueyellow_button = 0x7f0c0038;
		public static final int near_yellowblue_button = 0x7f0c0039;
		public static final int OrderDialog = 0x7f0c0023;

		/** 对话框样式 */
		public static final int dialog_progress_theme = 0x7f0c0010;
		public static final int dialog_popup_anim = 0x7f0c0011;
		public static final int dialog_popdown_anim = 0x7f0c0012;


		/** 输入框设置 */
		public static final int normal_edittext = 0x7f0c001c;
		public static final int normal_bg_edittext = 0x7f0c001d;

		public static final int first_button = 0x7f0c001f;
		public static final int second_button = 0x7f0c0020;
		public static final int item_head_icon = 0x7f0c0021;
		public static final int submain_button = 0x7f0c001e;
		public static final int alart_dialog_style = 0x7f0c0022;

		public static final int ProgresDialog = 0x7f0c003a;
		public static final int messagebox_border = 0x7f0c003d;
		public static final int CustomTabPageIndicator = 0x7f0c004a;
		public static final int CustomTabPageIndicator_Text = 0x7f0c004b;
		public static final int AcuBottomStyle = 0x7f0c004e;
		public static final int StyledIndicators = 0x7f0c004d;
		public static final int transcutestyle = 0x7f0c004c;
		/** 我的钱包输入框 */
		public static final int wallet_input = 0x7f0c0046;

		public static final int ContentStyle = 0x7f0c0045;
		public static final int TitleStyle = 0x7f0c0044;
		public static final int Theme_Dialog_Custom = 0x7f0c0048;
		public static final int wallet_form_item = 0x7f0c0047;
		public static final int wallet_income_item = 0x7f0c0049;
		public static final int button_change_user_icon=0x7f0c0040;
		public static final int button_slidingmenu = 0x7f0c003f;
		public static final int AlertDialogStyle = 0x7f0c003e;
		public static final int image_width_big_usericon = 0x7f0c0042;
		public static final int wrap_image_width_big_usericon = 0x7f0c0041;
		public static final int ActivityTheme = 0x7f0c0043;

		public static final int CustomRatingBar = 0x7f0c003c;
		public static final int ListStyle = 0x7f0c003b;
		/**底部主功能按钮组*/
		public static final int NewMainBottomGrounpStyle = 0x7f0c004f;
		/**底部主功能按钮图标*/
		public static final int NewMainBottomImgStyle = 0x7f0c0050;
		/**底部主功能按钮文字*/
		public static final int NewMainBottomTvStyle = 0x7f0c0051;

	}
	public static final class styleable {

		public static final int[] AbsListView = { 0x7f0100a7, 0x7f0100a8,
				0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad,
				0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1 };

		public static final int AbsListView_cacheColorHint = 6;

		public static final int AbsListView_choiceMode = 9;

		public static final int AbsListView_drawSelectorOnTop = 1;

		public static final int AbsListView_fastScrollAlwaysVisible = 10;

		public static final int AbsListView_fastScrollEnabled = 7;

		public static final int AbsListView_listSelector = 0;

		public static final int AbsListView_scrollingCache = 3;

		public static final int AbsListView_smoothScrollbar = 8;

		public static final int AbsListView_stackFromBottom = 2;

		public static final int AbsListView_textFilterEnabled = 4;

		public static final int AbsListView_transcriptMode = 5;
		public static final int[] CirclePageIndicator = { 0x010100c4,
				0x010100d4,
				0x7f010006, 0x7f010008, 0x7f01000a, 0x7f01000b, 0x7f01000c,
				0x7f01000d, 0x7f01000e };

		public static final int CirclePageIndicator_android_background = 1;

		public static final int CirclePageIndicator_android_orientation = 0;

		public static final int CirclePageIndicator_centered = 2;

		public static final int CirclePageIndicator_fillColor = 4;

		public static final int CirclePageIndicator_pageColor = 5;

		public static final int CirclePageIndicator_radius = 6;

		public static final int CirclePageIndicator_snap = 7;

		public static final int CirclePageIndicator_strokeColor = 8;

		public static final int CirclePageIndicator_strokeWidth = 3;

		public static final int[] LinePageIndicator = { 0x010100d4,
				0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000f,
				0x7f010010 };

		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;

		public static final int[] NumberProgressBar = { 0x7f010044,
				0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
				0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d };

		public static final int NumberProgressBar_progress = 0;
		public static final int NumberProgressBar_max = 1;
		public static final int NumberProgressBar_progress_reached_color = 3;
		public static final int NumberProgressBar_progress_unreached_bar_height = 5;
		public static final int NumberProgressBar_progress_reached_bar_height = 4;
		public static final int NumberProgressBar_progress_unreached_color = 2;
		public static final int NumberProgressBar_progress_text_color = 7;
		public static final int NumberProgressBar_progress_text_size = 6;
		public static final int NumberProgressBar_progress_text_offset = 8;
		public static final int NumberProgressBar_progress_text_visibility = 9;

		public static final int[] ListView = { 0x7f0100b2, 0x7f0100b3,
				0x7f0100b4, 0x7f0100b5, 0x7f0100b6 };

		public static final int ListView_dividerHeight = 0;

		public static final int ListView_footerDividersEnabled = 2;

		public static final int ListView_headerDividersEnabled = 1;

		public static final int ListView_overScrollFooter = 4;

		public static final int ListView_overScrollHeader = 3;
		public static final int[] MultiColumnListView = { 0x7f010051,
				0x7f010052, 0x7f010053, 0x7f010054 };

		public static final int MultiColumnListView_plaColumnNumber = 0;

		public static final int MultiColumnListView_plaColumnPaddingLeft = 2;

		public static final int MultiColumnListView_plaColumnPaddingRight = 3;

		public static final int MultiColumnListView_plaLandscapeColumnNumber = 1;
		public static final int[] PullToRefresh = { 0x7f010031, 0x7f010032,
				0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
				0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
				0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
				0x7f010042, 0x7f010043 };

		public static final int PullToRefresh_ptrAdapterViewBackground = 16;

		public static final int PullToRefresh_ptrAnimationStyle = 12;

		public static final int PullToRefresh_ptrDrawable = 6;

		public static final int PullToRefresh_ptrDrawableBottom = 18;

		public static final int PullToRefresh_ptrDrawableEnd = 8;

		public static final int PullToRefresh_ptrDrawableStart = 7;

		public static final int PullToRefresh_ptrDrawableTop = 17;

		public static final int PullToRefresh_ptrHeaderBackground = 1;

		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

		public static final int PullToRefresh_ptrHeaderTextColor = 2;

		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

		public static final int PullToRefresh_ptrMode = 4;

		public static final int PullToRefresh_ptrOverScroll = 9;

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

		public static final int PullToRefresh_ptrShowIndicator = 5;

		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int[] PullToRefreshView = { 0x7f010055, 0x7f010056,
				0x7f010057, 0x7f010058, 0x7f010059 };

		public static final int PullToRefreshView_ptrArrowMarginRight = 2;

		public static final int PullToRefreshView_ptrHeight = 0;

		public static final int PullToRefreshView_ptrLastUpdateTextSize = 4;

		public static final int PullToRefreshView_ptrSpinnerMarginRight = 1;

		public static final int PullToRefreshView_ptrTextSize = 3;
		public static final int[] Themes = { 0x7f01004e };

		public static final int Themes_numberProgressBarStyle = 0;
		public static final int[] TitlePageIndicator = { 0x01010095,
				0x01010098,
				0x010100d4,
				0x7f010007, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
				0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
				0x7f01001a, 0x7f01001b };

		public static final int TitlePageIndicator_android_background = 2;

		public static final int TitlePageIndicator_android_textColor = 1;

		public static final int TitlePageIndicator_android_textSize = 0;

		public static final int TitlePageIndicator_clipPadding = 4;

		public static final int TitlePageIndicator_footerColor = 5;

		public static final int TitlePageIndicator_footerIndicatorHeight = 8;

		public static final int TitlePageIndicator_footerIndicatorStyle = 7;

		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;

		public static final int TitlePageIndicator_footerLineHeight = 6;

		public static final int TitlePageIndicator_footerPadding = 10;

		public static final int TitlePageIndicator_linePosition = 11;

		public static final int TitlePageIndicator_selectedBold = 12;

		public static final int TitlePageIndicator_selectedColor = 3;

		public static final int TitlePageIndicator_titlePadding = 13;

		public static final int TitlePageIndicator_topPadding = 14;
		public static final int[] UnderlinePageIndicator = { 0x010100d4,
				0x7f010007, 0x7f01001c, 0x7f01001d, 0x7f01001e };

		public static final int UnderlinePageIndicator_android_background = 0;

		public static final int UnderlinePageIndicator_fadeDelay = 3;

		public static final int UnderlinePageIndicator_fadeLength = 4;

		public static final int UnderlinePageIndicator_fades = 2;

		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int[] View = { 0x7f01005a, 0x7f01005b, 0x7f01005c,
				0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061,
				0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066,
				0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b,
				0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070,
				0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075,
				0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a,
				0x7f01007b, 0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f,
				0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084,
				0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089,
				0x7f01008a, 0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e,
				0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093,
				0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098,
				0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c };

		public static final int View_accessibilityFocusable = 66;

		public static final int View_alpha = 50;

		public static final int View_clickable = 36;

		public static final int View_contentDescription = 47;

		public static final int View_drawingCacheQuality = 40;

		public static final int View_duplicateParentState = 42;

		public static final int View_fadeScrollbars = 18;

		public static final int View_fadingEdge = 28;

		public static final int View_fadingEdgeLength = 30;

		public static final int View_filterTouchesWhenObscured = 39;

		public static final int View_fitsSystemWindows = 14;

		public static final int View_focusable = 11;

		public static final int View_focusableInTouchMode = 12;

		public static final int View_hapticFeedbackEnabled = 46;

		public static final int View_importantForAccessibility = 65;

		public static final int View_id = 0;

		public static final int View_isScrollContainer = 17;

		public static final int View_keepScreenOn = 41;

		public static final int View_layerType = 61;

		public static final int View_layoutDirection = 62;

		public static final int View_longClickable = 37;

		public static final int View_minHeight = 43;

		public static final int View_minWidth = 44;

		public static final int View_nextFocusDown = 34;

		public static final int View_nextFocusForward = 35;

		public static final int View_nextFocusLeft = 31;

		public static final int View_nextFocusRight = 32;

		public static final int View_nextFocusUp = 33;

		public static final int View_onClick = 48;

		public static final int View_overScrollMode = 49;

		public static final int View_padding = 4;

		public static final int View_paddingBottom = 8;

		public static final int View_paddingEnd = 10;

		public static final int View_paddingLeft = 5;

		public static final int View_paddingRight = 7;

		public static final int View_paddingStart = 9;

		public static final int View_paddingTop = 6;

		public static final int View_requiresFadingEdge = 29;

		public static final int View_rotation = 55;

		public static final int View_rotationX = 56;

		public static final int View_rotationY = 57;

		public static final int View_saveEnabled = 38;

		public static final int View_scaleX = 58;

		public static final int View_scaleY = 59;

		public static final int View_scrollX = 2;

		public static final int View_scrollY = 3;

		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;

		public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;

		public static final int View_scrollbarDefaultDelayBeforeFade = 20;

		public static final int View_scrollbarFadeDuration = 19;

		public static final int View_scrollbarSize = 21;

		public static final int View_scrollbarStyle = 16;

		public static final int View_scrollbarThumbHorizontal = 22;

		public static final int View_scrollbarThumbVertical = 23;

		public static final int View_scrollbarTrackHorizontal = 24;

		public static final int View_scrollbarTrackVertical = 25;

		public static final int View_scrollbars = 15;

		public static final int View_soundEffectsEnabled = 45;

		public static final int View_tag = 1;

		public static final int View_textAlignment = 64;

		public static final int View_textDirection = 63;

		public static final int View_transformPivotX = 53;

		public static final int View_transformPivotY = 54;

		public static final int View_translationX = 51;

		public static final int View_translationY = 52;

		public static final int View_verticalScrollbarPosition = 60;

		public static final int View_visibility = 13;
		public static final int[] ViewGroup = { 0x7f01009d, 0x7f01009e,
				0x7f01009f, 0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3,
				0x7f0100a4, 0x7f0100a5, 0x7f0100a6 };

		public static final int ViewGroup_addStatesFromChildren = 7;

		public static final int ViewGroup_alwaysDrawnWithCache = 6;

		public static final int ViewGroup_animateLayoutChanges = 0;

		public static final int ViewGroup_animationCache = 4;

		public static final int ViewGroup_clipChildren = 1;

		public static final int ViewGroup_clipToPadding = 2;

		public static final int ViewGroup_descendantFocusability = 8;

		public static final int ViewGroup_layoutAnimation = 3;

		public static final int ViewGroup_persistentDrawingCache = 5;

		public static final int ViewGroup_splitMotionEvents = 9;
		public static final int[] ViewPagerIndicator = { 0x7f010000,
				0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005 };

		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;

		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;

		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;

		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;

		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;

		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
	    
	    /** Attributes that can be used with a HaStyle. */
		public static final int[] HaStyle = {
			0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
			0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
			0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
			0x7f010030
		};	    
		public static final int HaStyle_singleLine = 7;
		public static final int HaStyle_singleSelectMode = 13;
		public static final int HaStyle_iconWidth = 11;
		public static final int HaStyle_moveSpeed = 12;
		public static final int HaStyle_clickShadowColor = 17;
		public static final int HaStyle_haminWidth = 8;
		public static final int HaStyle_hamaxWidth = 10;
		public static final int HaStyle_splitHeight = 2;
		public static final int HaStyle_splitWidth = 1;
		public static final int HaStyle_drawSelect = 6;
		public static final int HaStyle_textMarginH = 3;
		public static final int HaStyle_textMarginW = 4;
		public static final int HaStyle_commandWidth = 14;
		public static final int HaStyle_clickTextColor = 16;
		public static final int HaStyle_commandHeight = 15;
		public static final int HaStyle_iconMarginW = 5;
		public static final int HaStyle_haminHeight = 9;
		public static final int HaStyle_textSize = 0;
	}
}
