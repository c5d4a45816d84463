package com.artifex.mupdflib;

public final class R {

	public static final class attr {
		public static final int font = 2130968736;
		public static final int fontProviderAuthority = 2130968738;
		public static final int fontProviderCerts = 2130968739;
		public static final int fontProviderFetchStrategy = 2130968740;
		public static final int fontProviderFetchTimeout = 2130968741;
		public static final int fontProviderPackage = 2130968742;
		public static final int fontProviderQuery = 2130968743;
		public static final int fontStyle = 2130968744;
		public static final int fontWeight = 2130968745;
	}

	public static final class string {
		public static final int cancel = 2131623976;
		public static final int cannot_open_buffer = 2131623977;
		public static final int cannot_open_document = 2131623978;
		public static final int cannot_open_document_Reason = 2131623979;
		public static final int cannot_open_file_Path = 2131623980;
		public static final int choose_value = 2131623989;
		public static final int dismiss = 2131624007;
		public static final int document_has_changes_save_them_ = 2131624008;
		public static final int enter_password = 2131624009;
		public static final int fill_out_text_field = 2131624014;
		public static final int format_currently_not_supported = 2131624017;
		public static final int more = 2131624038;
		public static final int no = 2131624047;
		public static final int no_further_occurrences_found = 2131624048;
		public static final int not_supported = 2131624049;
		public static final int okay = 2131624050;
		public static final int one_page_of_count = 2131624052;
		public static final int print = 2131624060;
		public static final int print_failed = 2131624061;
		public static final int search = 2131624077;
		public static final int search_backwards = 2131624078;
		public static final int search_document = 2131624079;
		public static final int search_forwards = 2131624080;
		public static final int searching_ = 2131624082;
		public static final int status_bar_notification_info_overflow = 2131624092;
		public static final int text_not_found = 2131624098;
		public static final int two_pages_of_count = 2131624104;
		public static final int yes = 2131624121;
	}

	public static final class layout {
		public static final int buttons = 2131427363;
		public static final int notification_action = 2131427404;
		public static final int notification_action_tombstone = 2131427405;
		public static final int notification_media_action = 2131427406;
		public static final int notification_media_cancel_action = 2131427407;
		public static final int notification_template_big_media = 2131427408;
		public static final int notification_template_big_media_custom = 2131427409;
		public static final int notification_template_big_media_narrow = 2131427410;
		public static final int notification_template_big_media_narrow_custom = 2131427411;
		public static final int notification_template_custom_big = 2131427412;
		public static final int notification_template_icon_group = 2131427413;
		public static final int notification_template_lines_media = 2131427414;
		public static final int notification_template_media = 2131427415;
		public static final int notification_template_media_custom = 2131427416;
		public static final int notification_template_part_chronometer = 2131427417;
		public static final int notification_template_part_time = 2131427418;
		public static final int preview_grid_fragment = 2131427419;
		public static final int preview_grid_item = 2131427420;
		public static final int preview_pager_item_layout = 2131427421;
		public static final int print_dialog = 2131427422;
		public static final int textentry = 2131427438;
	}

	public static final class id {
		public static final int PreviewBarHolder = 2131296265;
		public static final int PreviewGridItemRelativeLayout = 2131296266;
		public static final int PreviewPageImageView = 2131296267;
		public static final int PreviewPageLinearLayout = 2131296268;
		public static final int action0 = 2131296272;
		public static final int action_container = 2131296280;
		public static final int action_divider = 2131296282;
		public static final int action_image = 2131296283;
		public static final int action_text = 2131296289;
		public static final int actions = 2131296290;
		public static final int async = 2131296298;
		public static final int blocking = 2131296302;
		public static final int cancelMoreButton = 2131296308;
		public static final int cancelSearch = 2131296309;
		public static final int cancel_action = 2131296310;
		public static final int chronometer = 2131296318;
		public static final int closeReader = 2131296330;
		public static final int end_padder = 2131296358;
		public static final int forever = 2131296385;
		public static final int icon = 2131296407;
		public static final int icon_group = 2131296408;
		public static final int info = 2131296438;
		public static final int italic = 2131296440;
		public static final int line1 = 2131296449;
		public static final int line3 = 2131296450;
		public static final int lowerButtons = 2131296457;
		public static final int media_actions = 2131296468;
		public static final int moreButton = 2131296474;
		public static final int normal = 2131296481;
		public static final int notification_background = 2131296482;
		public static final int notification_main_column = 2131296483;
		public static final int notification_main_column_container = 2131296484;
		public static final int pageNumber = 2131296491;
		public static final int preview_grid = 2131296505;
		public static final int preview_grid_image = 2131296506;
		public static final int preview_grid_image_progressbar = 2131296507;
		public static final int printButton = 2131296508;
		public static final int right_icon = 2131296527;
		public static final int right_side = 2131296528;
		public static final int searchBack = 2131296540;
		public static final int searchButton = 2131296541;
		public static final int searchForward = 2131296542;
		public static final int searchText = 2131296543;
		public static final int status_bar_latest_event_content = 2131296573;
		public static final int switcher = 2131296578;
		public static final int text = 2131296580;
		public static final int text2 = 2131296583;
		public static final int time = 2131296603;
		public static final int title = 2131296604;
		public static final int topBar0Main = 2131296610;
		public static final int topBar1Search = 2131296611;
		public static final int topBar4More = 2131296612;
		public static final int topBarMain = 2131296613;
		public static final int webview = 2131296733;
	}

	public static final class anim {
		public static final int info = 2130771990;
	}

	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 2131165264;
		public static final int compat_button_inset_vertical_material = 2131165265;
		public static final int compat_button_padding_horizontal_material = 2131165266;
		public static final int compat_button_padding_vertical_material = 2131165267;
		public static final int compat_control_corner_material = 2131165268;
		public static final int notification_action_icon_size = 2131165330;
		public static final int notification_action_text_size = 2131165331;
		public static final int notification_big_circle_margin = 2131165332;
		public static final int notification_content_margin_start = 2131165333;
		public static final int notification_large_icon_height = 2131165334;
		public static final int notification_large_icon_width = 2131165335;
		public static final int notification_main_column_padding_top = 2131165336;
		public static final int notification_media_narrow_margin = 2131165337;
		public static final int notification_right_icon_size = 2131165338;
		public static final int notification_right_side_padding_top = 2131165339;
		public static final int notification_small_icon_background_padding = 2131165340;
		public static final int notification_small_icon_size_as_large = 2131165341;
		public static final int notification_subtext_size = 2131165342;
		public static final int notification_top_pad = 2131165343;
		public static final int notification_top_pad_large_text = 2131165344;
		public static final int preview_height = 2131165349;
		public static final int toolbar_height = 2131165361;
	}

	public static final class integer {
		public static final int cancel_button_image_alpha = 2131361796;
		public static final int status_bar_notification_info_maxnum = 2131361810;
	}

	public static final class drawable {
		public static final int button = 2131230837;
		public static final int ic_arrow_left_api = 2131230912;
		public static final int ic_arrow_right_api = 2131230913;
		public static final int ic_back_api = 2131230914;
		public static final int ic_email_api = 2131230915;
		public static final int ic_mark_no = 2131230917;
		public static final int ic_mark_yes = 2131230918;
		public static final int ic_more_api = 2131230919;
		public static final int ic_print_api = 2131230920;
		public static final int ic_search_api = 2131230921;
		public static final int notification_action_background = 2131230937;
		public static final int notification_bg = 2131230938;
		public static final int notification_bg_low = 2131230939;
		public static final int notification_bg_low_normal = 2131230940;
		public static final int notification_bg_low_pressed = 2131230941;
		public static final int notification_bg_normal = 2131230942;
		public static final int notification_bg_normal_pressed = 2131230943;
		public static final int notification_icon_background = 2131230944;
		public static final int notification_template_icon_bg = 2131230945;
		public static final int notification_template_icon_low_bg = 2131230946;
		public static final int notification_tile_bg = 2131230947;
		public static final int notify_panel_notification_icon_bg = 2131230948;
		public static final int page_num = 2131230949;
		public static final int progressbar = 2131230952;
		public static final int search = 2131230954;
	}

	public static final class color {
		public static final int actionbar_background = 2131099674;
		public static final int actionbar_background_dark = 2131099675;
		public static final int actionbar_background_semitransp = 2131099676;
		public static final int actionbar_tint = 2131099677;
		public static final int button_normal = 2131099715;
		public static final int button_pressed = 2131099716;
		public static final int colorCenter = 2131099735;
		public static final int colorPrimary = 2131099736;
		public static final int header = 2131099802;
		public static final int notification_action_color_filter = 2131099867;
		public static final int notification_icon_bg_color = 2131099868;
		public static final int notification_material_background_media_default_color = 2131099869;
		public static final int primary_text_default_material_dark = 2131099891;
		public static final int ripple_material_light = 2131099903;
		public static final int secondary_text_default_material_dark = 2131099913;
		public static final int secondary_text_default_material_light = 2131099914;
		public static final int text_border_focused = 2131099939;
		public static final int text_border_normal = 2131099940;
		public static final int text_border_pressed = 2131099941;
		public static final int text_pressed = 2131099943;
		public static final int thumbnail_selected_background = 2131099946;
		public static final int transparent = 2131099952;
		public static final int white = 2131099956;
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 2131034112;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131689479;
		public static final int AppTheme = 2131689481;
		public static final int TextAppearance_Compat_Notification = 2131689761;
		public static final int TextAppearance_Compat_Notification_Info = 2131689762;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131689763;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131689764;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689765;
		public static final int TextAppearance_Compat_Notification_Media = 2131689766;
		public static final int TextAppearance_Compat_Notification_Time = 2131689767;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131689768;
		public static final int TextAppearance_Compat_Notification_Title = 2131689769;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131689770;
		public static final int Widget_Compat_NotificationActionContainer = 2131689889;
		public static final int Widget_Compat_NotificationActionText = 2131689890;
	}

	public static final class styleable {
		public static final int[] FontFamily = { 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743 };
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] FontFamilyFont = { 2130968736, 2130968744, 2130968745 };
		public static final int FontFamilyFont_font = 0;
		public static final int FontFamilyFont_fontStyle = 1;
		public static final int FontFamilyFont_fontWeight = 2;
		public static final int[] TwoWayView = { 16842851, 16842852, 16842853, 16842854, 16842855, 16842856, 16842857, 16842879, 16842948, 16842960, 16842961, 16842962, 16842963, 16842964, 16842965, 16842966, 16842967, 16842968, 16842969, 16842970, 16842971, 16842972, 16842973, 16842974, 16842975, 16842976, 16842977, 16842978, 16842979, 16842980, 16842981, 16842982, 16842983, 16842984, 16842985, 16843003, 16843004, 16843051, 16843071, 16843072, 16843285, 16843286, 16843342, 16843358, 16843375, 16843379, 16843432, 16843433, 16843434, 16843457, 16843460, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843572, 16843580, 16843604, 16843685, 16843696, 16843697, 16843698, 16843699, 16843700 };
		public static final int TwoWayView_android_alpha = 51;
		public static final int TwoWayView_android_background = 13;
		public static final int TwoWayView_android_choiceMode = 37;
		public static final int TwoWayView_android_clickable = 30;
		public static final int TwoWayView_android_contentDescription = 45;
		public static final int TwoWayView_android_drawSelectorOnTop = 36;
		public static final int TwoWayView_android_drawingCacheQuality = 33;
		public static final int TwoWayView_android_duplicateParentState = 34;
		public static final int TwoWayView_android_fadeScrollbars = 48;
		public static final int TwoWayView_android_fadingEdge = 24;
		public static final int TwoWayView_android_fadingEdgeLength = 25;
		public static final int TwoWayView_android_filterTouchesWhenObscured = 50;
		public static final int TwoWayView_android_fitsSystemWindows = 22;
		public static final int TwoWayView_android_focusable = 19;
		public static final int TwoWayView_android_focusableInTouchMode = 20;
		public static final int TwoWayView_android_hapticFeedbackEnabled = 43;
		public static final int TwoWayView_android_id = 9;
		public static final int TwoWayView_android_isScrollContainer = 42;
		public static final int TwoWayView_android_keepScreenOn = 41;
		public static final int TwoWayView_android_layerType = 63;
		public static final int TwoWayView_android_layoutDirection = 67;
		public static final int TwoWayView_android_listSelector = 35;
		public static final int TwoWayView_android_longClickable = 31;
		public static final int TwoWayView_android_minHeight = 39;
		public static final int TwoWayView_android_minWidth = 38;
		public static final int TwoWayView_android_nextFocusDown = 29;
		public static final int TwoWayView_android_nextFocusForward = 62;
		public static final int TwoWayView_android_nextFocusLeft = 26;
		public static final int TwoWayView_android_nextFocusRight = 27;
		public static final int TwoWayView_android_nextFocusUp = 28;
		public static final int TwoWayView_android_onClick = 44;
		public static final int TwoWayView_android_orientation = 8;
		public static final int TwoWayView_android_overScrollMode = 49;
		public static final int TwoWayView_android_padding = 14;
		public static final int TwoWayView_android_paddingBottom = 18;
		public static final int TwoWayView_android_paddingEnd = 69;
		public static final int TwoWayView_android_paddingLeft = 15;
		public static final int TwoWayView_android_paddingRight = 17;
		public static final int TwoWayView_android_paddingStart = 68;
		public static final int TwoWayView_android_paddingTop = 16;
		public static final int TwoWayView_android_requiresFadingEdge = 64;
		public static final int TwoWayView_android_rotation = 58;
		public static final int TwoWayView_android_rotationX = 59;
		public static final int TwoWayView_android_rotationY = 60;
		public static final int TwoWayView_android_saveEnabled = 32;
		public static final int TwoWayView_android_scaleX = 56;
		public static final int TwoWayView_android_scaleY = 57;
		public static final int TwoWayView_android_scrollX = 11;
		public static final int TwoWayView_android_scrollY = 12;
		public static final int TwoWayView_android_scrollbarAlwaysDrawHorizontalTrack = 5;
		public static final int TwoWayView_android_scrollbarAlwaysDrawVerticalTrack = 6;
		public static final int TwoWayView_android_scrollbarDefaultDelayBeforeFade = 47;
		public static final int TwoWayView_android_scrollbarFadeDuration = 46;
		public static final int TwoWayView_android_scrollbarSize = 0;
		public static final int TwoWayView_android_scrollbarStyle = 7;
		public static final int TwoWayView_android_scrollbarThumbHorizontal = 1;
		public static final int TwoWayView_android_scrollbarThumbVertical = 2;
		public static final int TwoWayView_android_scrollbarTrackHorizontal = 3;
		public static final int TwoWayView_android_scrollbarTrackVertical = 4;
		public static final int TwoWayView_android_scrollbars = 23;
		public static final int TwoWayView_android_soundEffectsEnabled = 40;
		public static final int TwoWayView_android_tag = 10;
		public static final int TwoWayView_android_textAlignment = 66;
		public static final int TwoWayView_android_textDirection = 65;
		public static final int TwoWayView_android_transformPivotX = 52;
		public static final int TwoWayView_android_transformPivotY = 53;
		public static final int TwoWayView_android_translationX = 54;
		public static final int TwoWayView_android_translationY = 55;
		public static final int TwoWayView_android_verticalScrollbarPosition = 61;
		public static final int TwoWayView_android_visibility = 21;
	}
}
