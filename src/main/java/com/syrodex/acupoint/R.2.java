package com.syrodex.acupoint;

public final class R {
	
	public static final class drawable {
		public static final int bottom = 2130837600;
        public static final int btn_return = 2130837775;
		
        public static final int bodybackgrounddraw = 2130837598;
        
        public static final int btn_main_circle_pressed;
        public static final int btn_main_discover_pressed;
        public static final int btn_main_home_pressed;
        public static final int btn_me_pressed;

        public static final int btn_main_circle_normal;
        public static final int btn_main_discover_normal;
        public static final int btn_main_home_normal;
        public static final int btn_me_normal;
        
        public static final int box_limit;
        
        public static final int btn_mine_phone_pressed;
        public static final int btn_mine_phone_normal;
        
        public static final int btn_mine_information_pressed;
        public static final int btn_mine_information_normal;
        
        public static final int btn_mine_be_doctor_pressed;
        public static final int btn_mine_be_doctor_normal;
        
        public static final int btn_mine_vip_pressed;
        public static final int btn_mine_vip_normal;
        
        
        public static final int btn_mine_collect_pressed;
        public static final int btn_mine_collect_normal;
        
        public static final int btn_mine_order_pressed;
        public static final int btn_mine_order_normal;
        
        public static final int btn_mine_currency_normal;
        public static final int btn_mine_currency_pressed;
        
        public static final int btn_mine_feedback_normal;
        public static final int btn_mine_feedback_pressed;
        

        public static final int btn_mine_set_pressed;
        public static final int btn_mine_set_normal;

        public static final int about_btn = 2130837504;
        public static final int about_btn_down = 2130837505;
        public static final int about_btn_nor = 2130837506;
        public static final int ad_button_015_refresh_down_arrow = 2130837507;
        public static final int ad_dot_1 = 2130837508;
        public static final int ad_dot_2 = 2130837509;
        public static final int add_btn = 2130837510;
        public static final int add_map = 2130837511;
        public static final int age_input_selector = 2130837512;
        public static final int ajzbb_bg = 2130837513;
        public static final int ajzbb_bg_item = 2130837514;
        public static final int album = 2130837521;
        public static final int albums_bg = 2130837522;
        public static final int albums_icon_bg = 2130837523;
        public static final int alertdialog_left_selector = 2130837524;
        public static final int alertdialog_right_selector = 2130837525;
        public static final int alertdialog_single_selector = 2130837526;
        public static final int all_question_select = 2130837527;
        public static final int apk = 2130837528;
        public static final int apply_become_doctor = 2130837529;
        public static final int apply_fail = 2130837530;
        public static final int arrow = 2130837531;
        public static final int arrow_expend_down = 2130837532;
        public static final int arrow_expend_right = 2130837533;
        public static final int arry = 2130837534;
        public static final int ask_doctor = 2130837535;
        public static final int ask_doctor_deliver = 2130837536;
        public static final int ask_doctor_normal = 2130837537;
        public static final int ask_doctor_normal1 = 2130837538;
        public static final int ask_doctor_press = 2130837539;
        public static final int ask_doctor_selected1 = 2130837540;
        public static final int ask_famous_doctor = 2130837541;
        public static final int ask_famous_doctor_normal = 2130837542;
        public static final int ask_famous_doctor_normal1 = 2130837543;
        public static final int ask_famous_doctor_press = 2130837544;
        public static final int ask_famous_doctor_selected1 = 2130837545;
        public static final int ask_notify = 2130837546;
        public static final int ask_notify_master = 2130837547;
        public static final int attention = 2130837548;
        public static final int attention_nor = 2130837549;
        public static final int attention_press = 2130837550;
        public static final int audio_questions = 2130837551;
        public static final int author_icon = 2130837552;
        public static final int back_nor = 2130837553;
        public static final int back_translucent = 2130837554;
        public static final int bar_ajzbb_classify = 2130837555;
        public static final int bg_ajzbb_particulars_1 = 2130837559;
        public static final int bg_ajzbb_particulars_2 = 2130837560;
        public static final int bg_ajzbb_particulars_line = 2130837561;
        public static final int bg_collapsing = 2130837562;
        public static final int bg_jingluo = 2130837563;
        public static final int bg_menu = 2130837564;
        public static final int bg_mine = 2130837565;
        public static final int bg_order_content = 2130837566;
        public static final int bg_order_title = 2130837567;
        public static final int bg_person_info = 2130837568;
        public static final int blue_button = 2130837569;
        public static final int blueyellow_button = 2130837570;
        public static final int bo_bakbtn_down = 2130837571;
        public static final int bo_bakbtn_nor = 2130837572;
        public static final int bo_bo_bak = 2130837573;
        public static final int bo_bo_bak_sel = 2130837574;
        public static final int bo_bo_bei_sel = 2130837575;
        public static final int bo_bo_fro = 2130837576;
        public static final int bo_bo_fro_sel = 2130837577;
        public static final int bo_bo_fu_sel = 2130837578;
        public static final int bo_bo_gang_sel = 2130837579;
        public static final int bo_bo_jian1_sel = 2130837580;
        public static final int bo_bo_jian2_sel = 2130837581;
        public static final int bo_bo_jing1_sel = 2130837582;
        public static final int bo_bo_jing2_sel = 2130837583;
        public static final int bo_bo_shou1_sel = 2130837584;
        public static final int bo_bo_shou2_sel = 2130837585;
        public static final int bo_bo_tou1_sel = 2130837586;
        public static final int bo_bo_tou2_sel = 2130837587;
        public static final int bo_bo_tui1_sel = 2130837588;
        public static final int bo_bo_tui2_sel = 2130837589;
        public static final int bo_bo_xiong_sel = 2130837590;
        public static final int bo_bo_yao_sel = 2130837591;
        public static final int bo_bo_yin_sel = 2130837592;
        public static final int bo_sebtn_down = 2130837593;
        public static final int bo_sebtn_nor = 2130837594;
        public static final int board_blue = 2130837595;
        public static final int body_bak = 2130837596;
        public static final int bodybackground = 2130837597;
        public static final int border_gray = 2130837599;
        public static final int box_age1 = 2130837602;
        public static final int box_age2 = 2130837603;
        public static final int box_ajzbb_search = 2130837604;
        public static final int box_btn_normal = 2130837605;
        public static final int box_common_hint = 2130837606;
        public static final int box_feedback = 2130837607;
        public static final int box_import = 2130837608;
        public static final int box_write_input = 2130837610;
        public static final int box_yellow = 2130837611;
        public static final int brightness_line_1 = 2130837612;
        public static final int brightness_line_2 = 2130837613;
        public static final int broke_photo = 2130837614;
        public static final int btn_add_cart_normal = 2130837615;
        public static final int btn_add_cart_pressed = 2130837616;
        public static final int btn_add_normal = 2130837617;
        public static final int btn_add_pressed = 2130837618;
        public static final int btn_ajzbb = 2130837619;
        public static final int btn_ajzbb_back_1 = 2130837620;
        public static final int btn_ajzbb_back_2 = 2130837621;
        public static final int btn_ajzbb_cell_normal = 2130837622;
        public static final int btn_ajzbb_cell_pressed = 2130837623;
        public static final int btn_ajzbb_click = 2130837624;
        public static final int btn_ajzbb_empty_normal = 2130837625;
        public static final int btn_ajzbb_empty_pressed = 2130837626;
        public static final int btn_ajzbb_normal = 2130837639;
        public static final int btn_ajzbb_search_normal = 2130837640;
        public static final int btn_ajzbb_search_pressed = 2130837641;
        public static final int btn_ask_doctor = 2130837642;
        public static final int btn_ask_normal = 2130837643;
        public static final int btn_ask_pressed = 2130837644;
        public static final int btn_audio_questions_normal = 2130837645;
        public static final int btn_audio_questions_select = 2130837646;
        public static final int btn_back = 2130837647;
        public static final int btn_body_back_normal = 2130837648;
        public static final int btn_body_back_pressed = 2130837649;
        public static final int btn_body_demand_normal = 2130837650;
        public static final int btn_body_demand_pressed = 2130837651;
        public static final int btn_body_front_normal = 2130837652;
        public static final int btn_body_front_pressed = 2130837653;
        public static final int btn_brightness = 2130837664;
        public static final int btn_choosed_1 = 2130837665;
        public static final int btn_choosed_green = 2130837666;
        public static final int btn_circular_normal = 2130837667;
        public static final int btn_circular_pressed = 2130837668;
        public static final int btn_clear_normal = 2130837669;
        public static final int btn_clear_pressed = 2130837670;
        public static final int btn_collect_topic_normal = 2130837671;
        public static final int btn_collect_topic_pressed = 2130837672;
        public static final int btn_comment_selector = 2130837673;
        public static final int btn_consult_selector = 2130837676;
        public static final int btn_delete = 2130837677;
        public static final int btn_delete_normal = 2130837678;
        public static final int btn_delete_pressed = 2130837679;
        public static final int btn_discovery = 2130837680;
        public static final int btn_discovery_click = 2130837681;
        public static final int btn_discovery_normal = 2130837682;
        public static final int btn_down = 2130837683;
        public static final int btn_downpre = 2130837684;
        public static final int btn_edit_normal = 2130837685;
        public static final int btn_enter_weixin_click = 2130837686;
        public static final int btn_enter_weixin_normal = 2130837687;
        public static final int btn_face_normal = 2130837688;
        public static final int btn_face_pressed = 2130837689;
        public static final int btn_face_selector = 2130837690;
        public static final int btn_goto = 2130837691;
        public static final int btn_left_click = 2130837692;
        public static final int btn_left_normal = 2130837693;
        public static final int btn_main_ask_doctor__pressed = 2130837694;
        public static final int btn_main_ask_doctor_normal = 2130837695;
        public static final int btn_menu_click = 2130837704;
        public static final int btn_menu_normal = 2130837705;
        public static final int btn_more_set = 2130837732;
        public static final int btn_more_set_pressed = 2130837733;
        public static final int btn_news = 2130837738;
        public static final int btn_news_click = 2130837739;
        public static final int btn_news_normal = 2130837740;
        public static final int btn_next = 2130837741;
        public static final int btn_next_gray = 2130837742;
        public static final int btn_next_orange = 2130837743;
        public static final int btn_none_choose = 2130837744;
        public static final int btn_none_choose_1 = 2130837745;
        public static final int btn_normal = 2130837746;
        public static final int btn_norpre = 2130837747;
        public static final int btn_order_01_normal = 2130837748;
        public static final int btn_order_02_normal = 2130837749;
        public static final int btn_order_03_normal = 2130837750;
        public static final int btn_order_04_normal = 2130837751;
        public static final int btn_page_normal = 2130837752;
        public static final int btn_page_selected = 2130837753;
        public static final int btn_page_turn = 2130837754;
        public static final int btn_phone_ask = 2130837755;
        public static final int btn_phone_ask_pressed = 2130837756;
        public static final int btn_post_face_normal = 2130837757;
        public static final int btn_post_face_pressed = 2130837758;
        public static final int btn_post_photograph_normal = 2130837759;
        public static final int btn_post_photograph_pressed = 2130837760;
        public static final int btn_post_picture_normal = 2130837761;
        public static final int btn_post_picture_pressed = 2130837762;
        public static final int btn_prev = 2130837763;
        public static final int btn_publish_highlight = 2130837764;
        public static final int btn_publish_normal = 2130837765;
        public static final int btn_pulldown_1 = 2130837766;
        public static final int btn_quanzi_add = 2130837767;
        public static final int btn_quanzi_cancel = 2130837768;
        public static final int btn_record_normal = 2130837769;
        public static final int btn_record_pressed = 2130837770;
        public static final int btn_reply_sort_normal = 2130837771;
        public static final int btn_reply_sort_pressed = 2130837772;
        public static final int btn_reply_topic_normal = 2130837773;
        public static final int btn_report_topic_normal = 2130837774;
        public static final int btn_return_click = 2130837776;
        
	}

	public static final class dimen {
		
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;


        

        public static final int product_bg_hei = 0x7f060007;
        public static final int xuewei_name_size = 0x7f060006;
        public static final int xuewei_name_wid;
        
        public static final int his_btn_hei = 0x7f060014;
        public static final int complex_reader_hei = 0x7f06000a;
        public static final int contact_bg_hei = 0x7f060008;
        public static final int txt_frame_hei = 0x7f06000b;
        public static final int stretch_title_hei = 0x7f06000c;
        public static final int title_bar_hei = 0x7f06000d;
        public static final int bottom_bar_hei = 0x7f06000e;
        public static final int split_bar_hei = 0x7f06000f;

        public static final int ysx_frame_hei = 0x7f060010;
        public static final int ysx_no_wid = 0x7f060011;
        public static final int ysx_clr_hei = 0x7f060012;
        public static final int ysx_clr_wid = 0x7f060013;
        public static final int about_menu_hei = 0x7f060009;
        public static final int shopping_btn_hei = 0x7f06001b;
        public static final int shopping_btn_wid = 0x7f06001a;
        public static final int news_leftimg_hei = 0x7f060017;
        public static final int news_leftimg_wid = 0x7f060016;
        public static final int news_title_hei = 0x7f060015;

        public static final int news_topimg_wid = 0x7f060018;
        public static final int news_topimg_hei = 0x7f060019;
        public static final int atuocomplete_wid = 0x7f06001c;
        public static final int default_circle_indicator_radius = 0x7f06001d;
        public static final int default_circle_indicator_stroke_width = 0x7f06001e;
        public static final int default_line_indicator_line_width = 0x7f06001f;
        public static final int default_line_indicator_gap_width = 0x7f060020;
        public static final int default_line_indicator_stroke_width = 0x7f060021;
        public static final int default_title_indicator_clip_padding = 0x7f060022;
        public static final int default_title_indicator_footer_line_height = 0x7f060023;
        public static final int default_title_indicator_footer_indicator_height = 0x7f060024;
        public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f060025;
        public static final int default_title_indicator_footer_padding = 0x7f060026;
        public static final int default_title_indicator_text_size = 0x7f060027;
        public static final int default_title_indicator_title_padding = 0x7f060028;
        public static final int default_title_indicator_top_padding = 0x7f060029;
        public static final int ha_titlebar_height = 0x7f06002a;
        public static final int indicator_right_padding = 0x7f06002b;
        public static final int indicator_corner_radius = 0x7f06002c;
        public static final int indicator_internal_padding = 0x7f06002d;
        public static final int header_footer_left_right_padding = 0x7f06002e;
        public static final int header_footer_top_bottom_padding = 0x7f06002f;
        public static final int back_top_left = 0x7f060030;
        public static final int left_back = 0x7f060031;
        public static final int title_size = 0x7f060032;
        public static final int title_size_2 = 0x7f060033;
        public static final int bt_radius = 0x7f060034;
        public static final int head_icon_size = 0x7f060035;
        public static final int group_item_height = 0x7f060036;
        public static final int input_text_size = 0x7f060037;
        public static final int normal_button_height = 0x7f060038;
        public static final int normal_root_padding = 0x7f060039;
        public static final int normal_margin_top = 0x7f06003a;
        public static final int normal_edittext_pading_left;
        public static final int user_info_text_size = 0x7f06003c;
        public static final int favorit_title_hei = 0x7f06003d;
        public static final int favorit_info_img_wid = 0x7f06003e;
        public static final int favorit_info_img_hei = 0x7f06003f;

        public static final int favorit_lecture_img_wid = 0x7f060040;
        public static final int favorit_lecture_img_hei = 0x7f060041;
        public static final int favorititem_move_size = 0x7f060042;
        public static final int favorititem_move_size2 = 0x7f060043;
        public static final int ja_main_jiubtn_group_width = 0x7f060044;
        public static final int ja_main_jiubtn_height = 0x7f060045;
        public static final int ja_execute_execute_title_paddingleft = 0x7f060046;

        public static final int ja_font_mid = 0x7f060048;
        public static final int ja_font_sml = 0x7f060047;
        public static final int ja_font_big = 0x7f060049;
        public static final int maexecute_tb_height = 0x7f06004a;
        public static final int maexecute_sb_height = 0x7f06004b;
        public static final int maexecute_ch_height = 0x7f06004d;
        public static final int maexecute_ch_width = 0x7f06004c;
        public static final int recipelinfo_each_height = 0x7f06004e;
        public static final int maexecute_ch_minwidth = 0x7f06004f;
        public static final int maexecute_ch_minheight = 0x7f060050;
        public static final int maexecute_ch_mainwidth = 0x7f060051;
        public static final int maexecute_ch_mainheight = 0x7f060052;
        public static final int maexecute_ch_tempwidth = 0x7f060054;
        public static final int maexecute_ch_tempheight = 0x7f060053;
        public static final int maexecute_ch_temppadding = 0x7f060055;
        public static final int maexecute_ch_tempnpaddingx = 0x7f060056;
        public static final int maexecute_ch_tempnpaddingt = 0x7f060057;
        public static final int maexecute_ch_tempy = 0x7f060058;
        public static final int maexecute_ch_timeheight = 0x7f060059;
        public static final int maexecute_ch_timewidth = 0x7f06005a;
        public static final int maexecute_ch_timeminsplit = 0x7f06005b;
        public static final int maexecute_ch_timesplitwidth = 0x7f06005c;
        public static final int maexecute_ch_timesplitpaddingy = 0x7f06005d;

        public static final int maexecute_ch_timesplitpaddingx = 0x7f06005e;
        public static final int maexecute_ch_timey = 0x7f06005f;
        public static final int maexecute_ch_chnumheight = 0x7f060060;
        public static final int maexecute_ch_chnumwidth = 0x7f060061;
        public static final int maexecute_ch_chnumy = 0x7f060062;
        public static final int maexecute_ch_chnumheight1 = 0x7f060063;
        public static final int maexecute_ch_chnumwidth1 = 0x7f060064;
        public static final int maexecute_ch_setwidth = 0x7f060065;
        public static final int maexecute_ch_setheight = 0x7f060066;
        public static final int maexecute_ch_setxadd = 0x7f060067;

        public static final int maexecute_ch_move_error = 0x7f060068;
        public static final int maexecute_ch_set_textviewHeight = 0x7f060069;
        public static final int maexecute_ch_set_textviewSize = 0x7f06006a;
        public static final int maexecute_ch_set_textviewPadding = 0x7f06006b;
        public static final int maexecute_titlebar_hei = 0x7f06006c;
        public static final int health_info_read_cnt_size = 0x7f060072;
        public static final int health_info_text_size = 0x7f060070;
        public static final int health_info_time_size = 0x7f060071;
        public static final int treasuer_box_title_size = 0x7f060073;
        public static final int treasuer_box_info_size = 0x7f060074;

        public static final int Unified_text_small_size = 0x7f060076;
        public static final int Unified_text_big_size = 0x7f060075;
        public static final int Home_Page_Spacing = 0x7f060077;
        public static final int Question_Comment_Spacing = 0x7f060078;
        public static final int Lecuture_Spacing = 0x7f060079;
        public static final int action_bar_padding = 0x7f06007a;
        public static final int control_size = 0x7f06007b;
        public static final int comment_input_text_size = 0x7f06006d;

        public static final int menu_left_margin = 0x7f06006e;
        public static final int menu_textSize = 0x7f06006f;

        public static final int main_tab_text_size = 0x7f06007c;
        public static final int userinfo_one_hei = 0x7f06007d;
        public static final int head_hei = 0x7f06007f;
        public static final int head_wid = 0x7f06007e;
        
        public static final int wrapImage_width_big_usericon = 0x7f060085;
        public static final int image_width_big_usericon = 0x7f060084;
        public static final int button_width_change_usericon = 0x7f060083;
        
        public static final int master_icon_size = 0x7f060080;
        public static final int teacher_pic_size = 0x7f060081;
        public static final int menu_icon_wrap = 0x7f060082;
        
        public static final int menu_icon_width = 0x7f060086;
        public static final int menu_common_margin = 0x7f060087;
        public static final int menu_layout_margin = 0x7f060088;
        public static final int menu_button_padding = 0x7f060089;
        public static final int menu_bindlayout_pading = 0x7f06008a;
        public static final int menu_button_height= 0x7f06008b;
        public static final int menu_pswlayout_pading = 0x7f06008c;
        
        public static final int menu_textsize_nickname = 0x7f06008d;
        public static final int menu_textsize_sign = 0x7f06008e;
        public static final int menu_textsize_time = 0x7f06008f;
        public static final int menu_text_change_mobile = 0x7f060090;
        
        public static final int wrap_head_icon = 0x7f060093;
        public static final int menu_item_icon = 0x7f060091;
        public static final int menu_item_text = 0x7f060092;
        public static final int login_head_icon = 0x7f060094;
        public static final int login_button_margin = 0x7f060095;
        public static final int registr_text_padding = 0x7f060096;
        
        public static final int image_login_by_qq_height = 0x7f060097;
        public static final int care_object_text_paddingTop = 0x7f060099;
        public static final int care_object_text_paddingLeft = 0x7f06009a;
        public static final int care_object_text_size = 0x7f06009b;
        public static final int care_name_size = 0x7f06009c;
        public static final int care_content_size = 0x7f06009d;
        
        public static final int care_postion_size = 0x7f06009e;
        public static final int care_day_size = 0x7f06009f;
        public static final int add_care_margin = 0x7f060098;
        public static final int image_care_postion_size = 0x7f0600a0;
        public static final int image_care_content_size = 0x7f0600a1;
        
        public static final int small_margin = 0x7f0600aa;
        public static final int medium_margin = 0x7f0600ab;
        public static final int large_margin = 0x7f0600ac;
        
        public static final int preview_care_image_width = 0x7f0600a7;
        public static final int preview_care_image_height = 0x7f0600a8;
        public static final int preview_care_context_size = 0x7f0600a9;
        
        public static final int product_width = 0x7f0600ad;
        public static final int product_height = 0x7f0600ae;
        
        public static final int waterfall_item_height = 0x7f0600af;
        public static final int text_font_size_super = 0x7f0600b0;
        public static final int text_font_size_large = 0x7f0600b1;
        public static final int text_font_size_medium = 0x7f0600b2;
        public static final int text_font_size_normal = 0x7f0600b3;
        
        public static final int text_font_size_small = 0x7f0600b4;
        public static final int text_font_details_size = 0x7f0600b5;
        public static final int text_font_discount_size = 0x7f0600b6;
        public static final int text_font_old_price_size = 0x7f0600b7;
        public static final int text_font_title_size = 0x7f0600b8;
        
        public static final int item_text_font_buy_now = 0x7f0600b9;
        public static final int add_anthor_text_size = 0x7f0600a2;
        public static final int care_notice_item_height = 0x7f0600a3;
        public static final int care_notice_text_size =0x7f0600a4;
        public static final int care_notice_title_size = 0x7f0600a5;
        public static final int care_notice_time_size = 0x7f0600a6;
        public static final int content1 = 0x7f0600bd;
        public static final int content2 = 0x7f0600be;
        
        public static final int h1 = 0x7f0600ba;
        public static final int h2 = 0x7f0600bb;
        public static final int h3 = 0x7f0600bc;
        
        public static final int moxa_adddec_height = 0x7f0600bf;
        public static final int jyq_padding = 0x7f0600c0;
        public static final int jyq_head_height = 0x7f0600c1;
        
        public static final int red_point_margin_top = 0x7f0600c2;
        public static final int red_point_margin_left = 0x7f0600c3;
        public static final int red_point_margin_left_2 = 0x7f0600c4;
        public static final int lrc_text_size = 0x7f0600c5;
        public static final int cover_size = 0x7f0600c6;
        
        public static final int track_cover_size = 0x7f0600c7;
        public static final int care_object_padding = 0x7f0600c8;
        
        /**经络穴位部分**/
        public static final int xuewei_code_size;
        public static final int xuewei_row_margin;
        public static final int jingluo_xuewei_margin;

        
        
        static {
        		jingluo_xuewei_margin = 0x7f060003;
        		
        		xuewei_code_size = 0x7f060005;
        		xuewei_name_wid = 0x7f060002;
        	    xuewei_row_margin = 0x7f060004;
        	    
        	    normal_edittext_pading_left = 0x7f06003b;
        }
	}
}
