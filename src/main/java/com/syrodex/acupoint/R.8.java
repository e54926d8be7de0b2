package com.syrodex.acupoint;

public final class R {
	public static final class style {
		public static final int ActionButton = 2131492906;
		public static final int ActionText = 2131492905;
		public static final int ActivityTheme = 2131492931;
		public static final int AcuBottomStyle = 2131492942;
		public static final int AlertDialogStyle = 2131492926;
		public static final int AppBaseTheme = 2131492869;
		public static final int AppTheme = 2131492870;
		public static final int ContentStyle = 2131492933;
		public static final int ContentText = 2131492909;
		public static final int CustomRatingBar = 2131492924;
		public static final int CustomTabPageIndicator = 2131492938;
		public static final int CustomTabPageIndicator_Text = 2131492939;
		public static final int Dialog = 2131492884;
		public static final int ListStyle = 2131492923;
		public static final int MyTheme_DefaultText = 2131492900;
		public static final int MyTheme_NoTitleBar = 2131492901;
		public static final int NewMainBottomGrounpStyle = 2131492943;
		public static final int NewMainBottomImgStyle = 2131492944;
		public static final int NewMainBottomTvStyle = 2131492945;
		public static final int NumberProgressBar_Beauty_Red = 2131492874;
		public static final int NumberProgressBar_Default = 2131492872;
		public static final int NumberProgressBar_Funny_Orange = 2131492878;
		public static final int NumberProgressBar_Grace_Yellow = 2131492877;
		public static final int NumberProgressBar_Passing_Green = 2131492873;
		public static final int NumberProgressBar_Relax_Blue = 2131492876;
		public static final int NumberProgressBar_Twinkle_Night = 2131492879;
		public static final int NumberProgressBar_Warning_Red = 2131492875;
		public static final int OrderDialog = 2131492899;
		public static final int OrderForm_ActionText = 2131492907;
		public static final int OrderTblContentText = 2131492904;
		public static final int OrderTblTitleText = 2131492903;
		public static final int OrderText = 2131492902;
		public static final int ProgresDialog = 2131492922;
		public static final int SlidingMenu_TextView_ItemTitle = 2131492887;
		public static final int SlidingMenu_TextView_SubTitle = 2131492886;
		public static final int SlidingMenu_TextView_Title = 2131492885;
		public static final int SlidingMenu_View_SplitLine = 2131492888;
		public static final int StyledIndicators = 2131492941;
		public static final int TextAppearance_TabPageIndicator = 2131492867;
		public static final int Theme_Dialog_Custom = 2131492936;
		public static final int Theme_PageIndicatorDefaults = 2131492864;
		public static final int TitleStyle = 2131492932;
		public static final int TitleText = 2131492908;
		public static final int Widget = 2131492865;
		public static final int Widget_IconPageIndicator = 2131492868;
		public static final int Widget_TabPageIndicator = 2131492866;
		public static final int alart_dialog_style = 2131492898;
		public static final int base = 2131492889;
		public static final int blueyellow_button = 2131492910;
		public static final int button_change_user_icon = 2131492928;
		public static final int button_slidingmenu = 2131492927;
		public static final int comm_cancel_button = 2131492916;
		public static final int comm_modify_button = 2131492914;
		public static final int comm_save_button = 2131492915;
		public static final int common_login_button = 2131492911;
		public static final int dialog_popdown_anim = 2131492882;

		public static final int dialog_popup_anim;
		public static final int dialog_progress_theme = 2131492880;
		public static final int first_button = 2131492895;
		public static final int icon_control = 2131492919;
		public static final int image_width_big_usericon = 2131492930;
		public static final int item_head_icon = 2131492897;
		public static final int label = 2131492890;
		public static final int list_header = 2131492883;
		public static final int main_tab_textview = 2131492891;
		public static final int messagebox_border = 2131492925;

		public static final int modify_border;
		public static final int near_blueyellow_button = 2131492920;
		public static final int near_yellowblue_button = 2131492921;
		public static final int normal_bg_edittext = 2131492893;
		public static final int normal_edittext = 2131492892;
		public static final int popupwindow_anim_style = 2131492871;
		public static final int register_login_button = 2131492912;
		public static final int second_button = 2131492896;
		public static final int shop_label = 2131492918;
		public static final int submain_button = 2131492894;
		public static final int transcutestyle = 2131492940;
		public static final int wallet_form_item = 2131492935;
		public static final int wallet_income_item = 2131492937;
		public static final int wallet_input = 2131492934;
		public static final int wrap_image_width_big_usericon = 2131492929;
		public static final int yellowblue_button = 2131492913;

		static {
			dialog_popup_anim = 2131492881;
			modify_border = 2131492917;
		}
	}

	public static final class styleable {
		public static final int[] AbsListView = { 2130772135, 2130772136,
				2130772137, 2130772138, 2130772139, 2130772140, 2130772141,
				2130772142, 2130772143, 2130772144, 2130772145 };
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
		public static final int[] CirclePageIndicator = { 16842948, 16842964, 2130771974, 2130771976,
				2130771978, 2130771979, 2130771980, 2130771981, 2130771982 };
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_radius = 6;

		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;
		public static final int CirclePageIndicator_strokeWidth = 3;
		public static final int[] HaStyle = { 2130771999, 2130772000, 2130772001,
				2130772002, 2130772003, 2130772004, 2130772005, 2130772006,
				2130772007, 2130772008, 2130772009, 2130772010, 2130772011,
				2130772012, 2130772013, 2130772014, 2130772015, 2130772016 };
		public static final int HaStyle_clickShadowColor = 17;
		public static final int HaStyle_clickTextColor = 16;
		public static final int HaStyle_commandHeight = 15;
		public static final int HaStyle_commandWidth = 14;
		public static final int HaStyle_drawSelect = 6;
		public static final int HaStyle_hamaxWidth = 10;
		public static final int HaStyle_haminHeight = 9;
		public static final int HaStyle_haminWidth = 8;
		public static final int HaStyle_iconMarginW = 5;
		public static final int HaStyle_iconWidth = 11;
		public static final int HaStyle_moveSpeed = 12;
		public static final int HaStyle_singleLine = 7;
		public static final int HaStyle_singleSelectMode = 13;
		public static final int HaStyle_splitHeight = 2;
		public static final int HaStyle_splitWidth = 1;
		public static final int HaStyle_textMarginH = 3;
		public static final int HaStyle_textMarginW = 4;
		public static final int HaStyle_textSize = 0;
		public static final int[] LinePageIndicator = { 16842964, 2130771974, 2130771975,
				2130771976, 2130771977, 2130771983, 2130771984 };
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;
		public static final int[] ListView = { 2130772146, 2130772147, 2130772148,
				2130772149, 2130772150 };
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_overScrollFooter = 4;
		public static final int ListView_overScrollHeader = 3;
		public static final int[] MultiColumnListView = { 2130772049, 2130772050,
				2130772051, 2130772052 };
		public static final int MultiColumnListView_plaColumnNumber = 0;
		public static final int MultiColumnListView_plaColumnPaddingLeft = 2;
		public static final int MultiColumnListView_plaColumnPaddingRight = 3;
		public static final int MultiColumnListView_plaLandscapeColumnNumber = 1;
		public static final int[] NumberProgressBar = { 2130772036, 2130772037,
				2130772038, 2130772039, 2130772040, 2130772041, 2130772042,
				2130772043, 2130772044, 2130772045 };
		public static final int NumberProgressBar_max = 1;
		public static final int NumberProgressBar_progress = 0;
		public static final int NumberProgressBar_progress_reached_bar_height = 4;
		public static final int NumberProgressBar_progress_reached_color = 3;
		public static final int NumberProgressBar_progress_text_color = 7;
		public static final int NumberProgressBar_progress_text_offset = 8;
		public static final int NumberProgressBar_progress_text_size = 6;
		public static final int NumberProgressBar_progress_text_visibility = 9;
		public static final int NumberProgressBar_progress_unreached_bar_height = 5;
		public static final int NumberProgressBar_progress_unreached_color = 2;
		public static final int[] PullToRefresh = { 2130772017, 2130772018, 2130772019,
				2130772020, 2130772021, 2130772022, 2130772023, 2130772024,
				2130772025, 2130772026, 2130772027, 2130772028, 2130772029,
				2130772030, 2130772031, 2130772032, 2130772033, 2130772034,
				2130772035 };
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
		public static final int[] PullToRefreshView = { 2130772053, 2130772054,
				2130772055, 2130772056, 2130772057 };
		public static final int PullToRefreshView_ptrArrowMarginRight = 2;
		public static final int PullToRefreshView_ptrHeight = 0;
		public static final int PullToRefreshView_ptrLastUpdateTextSize = 4;
		public static final int PullToRefreshView_ptrSpinnerMarginRight = 1;
		public static final int PullToRefreshView_ptrTextSize = 3;
		public static final int[] Themes = { 2130772046 };
		public static final int Themes_numberProgressBarStyle = 0;
		public static final int[] TitlePageIndicator = { 16842901, 16842904, 16842964,
				2130771975, 2130771985, 2130771986, 2130771987, 2130771988,
				2130771989, 2130771990, 2130771991, 2130771992, 2130771993,
				2130771994, 2130771995 };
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
		public static final int[] UnderlinePageIndicator = { 16842964,
				2130771975, 2130771996, 2130771997, 2130771998 };
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int[] View = { 2130772058, 2130772059, 2130772060,
				2130772061, 2130772062, 2130772063, 2130772064, 2130772065,
				2130772066, 2130772067, 2130772068, 2130772069, 2130772070,
				2130772071, 2130772072, 2130772073, 2130772074, 2130772075,
				2130772076, 2130772077, 2130772078, 2130772079, 2130772080,
				2130772081, 2130772082, 2130772083, 2130772084, 2130772085,
				2130772086, 2130772087, 2130772088, 2130772089, 2130772090,
				2130772091, 2130772092, 2130772093, 2130772094, 2130772095,
				2130772096, 2130772097, 2130772098, 2130772099, 2130772100,
				2130772101, 2130772102, 2130772103, 2130772104, 2130772105,
				2130772106, 2130772107, 2130772108, 2130772109, 2130772110,
				2130772111, 2130772112, 2130772113, 2130772114, 2130772115,
				2130772116, 2130772117, 2130772118, 2130772119, 2130772120,
				2130772121, 2130772122, 2130772123, 2130772124 };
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
		public static final int View_id = 0;
		public static final int View_importantForAccessibility = 65;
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
		public static final int[] ViewGroup = { 2130772125, 2130772126,
				2130772127, 2130772128, 2130772129, 2130772130, 2130772131,
				2130772132, 2130772133, 2130772134 };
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
		public static final int[] ViewPagerIndicator = { 2130771968, 2130771969,
				2130771970, 2130771971, 2130771972, 2130771973 };
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
	}
}
