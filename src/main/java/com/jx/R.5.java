package com.jx;

public final class R {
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
