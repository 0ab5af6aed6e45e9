/*
 * Holds named int constants, one per field, in ascending order of value except add_id, which comes
 * first although its value falls between abc_toolbar_collapse_description and alert_no_button.
 * Because the values strictly rise, no two fields share a value. The class has only these fields
 * and no methods, so its only role is to give each value a name that other code can refer to.
 */
package com.fenrivex;

/**
 * Each field is static final with a constant initializer, so the Java compiler copies its value
 * into every class that reads it; changing a value here takes effect in those classes only after
 * they are recompiled.
 */
public final class StringResourceIds {
    /**
     * Out of value order: 2131886113 lies between the entries 2131886108 and 2131886122 further
     * down.
     */
    public static final int add_id = 2131886113;
    /**
     * The entries from here through abc_toolbar_collapse_description take consecutive values from
     * 2131886082 to 2131886108.
     */
    public static final int abc_action_bar_home_description = 2131886082;
    public static final int abc_action_bar_up_description = 2131886083;
    public static final int abc_action_menu_overflow_description = 2131886084;
    public static final int abc_action_mode_done = 2131886085;
    public static final int abc_activity_chooser_view_see_all = 2131886086;
    public static final int abc_activitychooserview_choose_application = 2131886087;
    public static final int abc_capital_off = 2131886088;
    public static final int abc_capital_on = 2131886089;
    public static final int abc_menu_alt_shortcut_label = 2131886090;
    public static final int abc_menu_ctrl_shortcut_label = 2131886091;
    public static final int abc_menu_delete_shortcut_label = 2131886092;
    public static final int abc_menu_enter_shortcut_label = 2131886093;
    public static final int abc_menu_function_shortcut_label = 2131886094;
    public static final int abc_menu_meta_shortcut_label = 2131886095;
    public static final int abc_menu_shift_shortcut_label = 2131886096;
    public static final int abc_menu_space_shortcut_label = 2131886097;
    public static final int abc_menu_sym_shortcut_label = 2131886098;
    public static final int abc_prepend_shortcut_label = 2131886099;
    public static final int abc_search_hint = 2131886100;
    public static final int abc_searchview_description_clear = 2131886101;
    public static final int abc_searchview_description_query = 2131886102;
    public static final int abc_searchview_description_search = 2131886103;
    public static final int abc_searchview_description_submit = 2131886104;
    public static final int abc_searchview_description_voice = 2131886105;
    public static final int abc_shareactionprovider_share_with = 2131886106;
    public static final int abc_shareactionprovider_share_with_application = 2131886107;
    public static final int abc_toolbar_collapse_description = 2131886108;
    /**
     * From here on the values rise with gaps, so a number between two neighbouring entries is not
     * defined in this class.
     */
    public static final int alert_no_button = 2131886122;
    public static final int alert_ok_button = 2131886123;
    public static final int alert_title_failure = 2131886124;
    public static final int alert_title_success = 2131886125;
    public static final int alert_yes_button = 2131886126;
    public static final int androidx_startup = 2131886129;
    public static final int annual_plan = 2131886132;
    public static final int appbar_scrolling_view_behavior = 2131886135;
    public static final int approx = 2131886136;
    public static final int bad_extension_error = 2131886141;
    public static final int billed = 2131886143;
    public static final int billed_onetime = 2131886144;
    public static final int billing_unavailable = 2131886145;
    public static final int bottom_sheet_behavior = 2131886150;
    public static final int bottomsheet_action_expand_halfway = 2131886151;
    public static final int button_options = 2131886152;
    public static final int buy_now = 2131886154;
    public static final int character_counter_content_description = 2131886158;
    public static final int character_counter_overflowed_content_description = 2131886159;
    public static final int character_counter_pattern = 2131886160;
    public static final int chip_text = 2131886162;
    public static final int choose_contact_ringtone_button = 2131886164;
    public static final int choose_contact_title = 2131886165;
    public static final int clear_text_end_icon_content_description = 2131886167;
    /**
     * The common_google_play_services entries take consecutive values from 2131886168 to
     * 2131886182, and the next three entries continue the run to 2131886185.
     */
    public static final int common_google_play_services_enable_button = 2131886168;
    public static final int common_google_play_services_enable_text = 2131886169;
    public static final int common_google_play_services_enable_title = 2131886170;
    public static final int common_google_play_services_install_button = 2131886171;
    public static final int common_google_play_services_install_text = 2131886172;
    public static final int common_google_play_services_install_title = 2131886173;
    public static final int common_google_play_services_notification_channel_name = 2131886174;
    public static final int common_google_play_services_notification_ticker = 2131886175;
    public static final int common_google_play_services_unknown_issue = 2131886176;
    public static final int common_google_play_services_unsupported_text = 2131886177;
    public static final int common_google_play_services_update_button = 2131886178;
    public static final int common_google_play_services_update_text = 2131886179;
    public static final int common_google_play_services_update_title = 2131886180;
    public static final int common_google_play_services_updating_text = 2131886181;
    public static final int common_google_play_services_wear_update_text = 2131886182;
    public static final int common_open_on_phone = 2131886183;
    public static final int common_signin_button_text = 2131886184;
    public static final int common_signin_button_text_long = 2131886185;
    public static final int confirm_delete_fenrivex = 2131886188;
    public static final int context_menu_contact = 2131886189;
    public static final int context_menu_default_notification = 2131886190;
    public static final int context_menu_default_ringtone = 2131886191;
    public static final int context_menu_delete = 2131886192;
    public static final int context_menu_edit = 2131886193;
    public static final int copy_toast_msg = 2131886195;
    public static final int day = 2131886201;
    public static final int days = 2131886202;
    public static final int default_notification_success_message = 2131886207;
    public static final int default_ringtone_success_message = 2131886209;
    public static final int delete_alarm = 2131886214;
    public static final int delete_audio = 2131886215;
    public static final int delete_cancel_button = 2131886216;
    public static final int delete_failed = 2131886217;
    public static final int delete_music = 2131886218;
    public static final int delete_notification = 2131886219;
    public static final int delete_ok_button = 2131886220;
    public static final int delete_ringtone = 2131886221;
    /**
     * des1_ through des3_ hold consecutive values from 2131886222 to 2131886224.
     */
    public static final int des1_ = 2131886222;
    public static final int des2_ = 2131886223;
    public static final int des3_ = 2131886224;
    public static final int dev_error = 2131886228;
    public static final int deviceId = 2131886230;
    public static final int do_nothing_with_ringtone_button = 2131886232;
    public static final int editMusic = 2131886239;
    public static final int edit_intent = 2131886242;
    public static final int end_label = 2131886245;
    public static final int end_marker = 2131886246;
    public static final int error = 2131886247;
    public static final int error_icon_content_description = 2131886248;
    public static final int exposed_dropdown_menu_content_description = 2131886282;
    public static final int external = 2131886283;
    public static final int fab_transformation_scrim_behavior = 2131886284;
    public static final int fab_transformation_sheet_behavior = 2131886285;
    public static final int fallback_menu_item_copy_link = 2131886289;
    public static final int fallback_menu_item_open_in_browser = 2131886290;
    public static final int fallback_menu_item_share_link = 2131886291;
    public static final int feature_not_supported = 2131886294;
    public static final int ffwd = 2131886295;
    public static final int fileNotFound = 2131886296;
    public static final int file_save_button_cancel = 2131886297;
    public static final int file_save_button_save = 2131886298;
    public static final int file_save_title = 2131886299;
    public static final int for_first = 2131886304;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886308;
    public static final int icon_content_description = 2131886309;
    public static final int inapp = 2131886311;
    public static final int internal = 2131886316;
    public static final int intro_offer = 2131886317;
    public static final int item_already_owned = 2131886318;
    public static final int item_not_owned = 2131886319;
    public static final int item_view_role_description = 2131886320;
    /**
     * lifeTime_access and lifetime_access are separate fields with different values, 2131886328
     * and 2131886329; Java names are case-sensitive, so a reference must use the exact spelling of
     * the field it wants.
     */
    public static final int lifeTime_access = 2131886328;
    public static final int lifetime_access = 2131886329;
    public static final int loop = 2131886333;
    public static final int make_default_ringtone_button = 2131886334;
    /**
     * The material_ entries take consecutive values from 2131886336 to 2131886350.
     */
    public static final int material_clock_display_divider = 2131886336;
    public static final int material_clock_toggle_content_description = 2131886337;
    public static final int material_hour_selection = 2131886338;
    public static final int material_hour_suffix = 2131886339;
    public static final int material_minute_selection = 2131886340;
    public static final int material_minute_suffix = 2131886341;
    public static final int material_slider_range_end = 2131886342;
    public static final int material_slider_range_start = 2131886343;
    public static final int material_timepicker_am = 2131886344;
    public static final int material_timepicker_clock_mode_description = 2131886345;
    public static final int material_timepicker_hour = 2131886346;
    public static final int material_timepicker_minute = 2131886347;
    public static final int material_timepicker_pm = 2131886348;
    public static final int material_timepicker_select_time = 2131886349;
    public static final int material_timepicker_text_input_mode_description = 2131886350;
    public static final int menu_about = 2131886353;
    public static final int menu_reset = 2131886354;
    public static final int menu_save = 2131886355;
    public static final int menu_show_all_audio = 2131886356;
    public static final int monthly_plan = 2131886360;
    public static final int monthly_subs = 2131886361;
    /**
     * The mtrl_ entries form one consecutive run from 2131886362 to 2131886396.
     */
    public static final int mtrl_badge_numberless_content_description = 2131886362;
    public static final int mtrl_chip_close_icon_content_description = 2131886363;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131886364;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131886365;
    public static final int mtrl_picker_a11y_next_month = 2131886366;
    public static final int mtrl_picker_a11y_prev_month = 2131886367;
    public static final int mtrl_picker_announce_current_selection = 2131886368;
    public static final int mtrl_picker_cancel = 2131886369;
    public static final int mtrl_picker_confirm = 2131886370;
    public static final int mtrl_picker_date_header_selected = 2131886371;
    public static final int mtrl_picker_date_header_title = 2131886372;
    public static final int mtrl_picker_date_header_unselected = 2131886373;
    public static final int mtrl_picker_day_of_week_column_header = 2131886374;
    public static final int mtrl_picker_invalid_format = 2131886375;
    public static final int mtrl_picker_invalid_format_example = 2131886376;
    public static final int mtrl_picker_invalid_format_use = 2131886377;
    public static final int mtrl_picker_invalid_range = 2131886378;
    public static final int mtrl_picker_navigate_to_year_description = 2131886379;
    public static final int mtrl_picker_out_of_range = 2131886380;
    public static final int mtrl_picker_range_header_only_end_selected = 2131886381;
    public static final int mtrl_picker_range_header_only_start_selected = 2131886382;
    public static final int mtrl_picker_range_header_selected = 2131886383;
    public static final int mtrl_picker_range_header_title = 2131886384;
    public static final int mtrl_picker_range_header_unselected = 2131886385;
    public static final int mtrl_picker_save = 2131886386;
    public static final int mtrl_picker_text_input_date_hint = 2131886387;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131886388;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131886389;
    public static final int mtrl_picker_text_input_day_abbr = 2131886390;
    public static final int mtrl_picker_text_input_month_abbr = 2131886391;
    public static final int mtrl_picker_text_input_year_abbr = 2131886392;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886393;
    public static final int mtrl_picker_toggle_to_day_selection = 2131886394;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131886395;
    public static final int mtrl_picker_toggle_to_year_selection = 2131886396;
    public static final int native_body = 2131886399;
    public static final int native_headline = 2131886400;
    public static final int native_media_view = 2131886401;
    public static final int no_extension_error = 2131886404;
    public static final int no_purchase_found = 2131886407;
    public static final int no_sdcard = 2131886408;
    public static final int no_space_error = 2131886409;
    public static final int no_unique_filename = 2131886410;
    /**
     * The offline_ entries take consecutive values from 2131886413 to 2131886419.
     */
    public static final int offline_notification_text = 2131886413;
    public static final int offline_notification_title = 2131886414;
    public static final int offline_opt_in_confirm = 2131886415;
    public static final int offline_opt_in_confirmation = 2131886416;
    public static final int offline_opt_in_decline = 2131886417;
    public static final int offline_opt_in_message = 2131886418;
    public static final int offline_opt_in_title = 2131886419;
    public static final int ok = 2131886420;
    public static final int one_time_purchase = 2131886422;
    public static final int onetime_sku = 2131886423;
    public static final int password_toggle_content_description = 2131886425;
    public static final int path_password_eye = 2131886426;
    public static final int path_password_eye_mask_strike_through = 2131886427;
    public static final int path_password_eye_mask_visible = 2131886428;
    public static final int path_password_strike_through = 2131886429;
    public static final int play = 2131886435;
    public static final int play_error = 2131886436;
    /**
     * pre11_ has the smaller value, 2131886439, and pre1_ the next one, 2131886440, so order by
     * value differs from order by name here.
     */
    public static final int pre11_ = 2131886439;
    public static final int pre1_ = 2131886440;
    /**
     * The progress_dialog_ entries take consecutive values from 2131886445 to 2131886449.
     */
    public static final int progress_dialog_cancel = 2131886445;
    public static final int progress_dialog_loading = 2131886446;
    public static final int progress_dialog_recording = 2131886447;
    public static final int progress_dialog_saving = 2131886448;
    public static final int progress_dialog_stop = 2131886449;
    public static final int purchased = 2131886450;
    public static final int read_error = 2131886458;
    public static final int record_error = 2131886459;
    public static final int regular = 2131886460;
    public static final int restore_ = 2131886468;
    public static final int restore_purchase = 2131886469;
    public static final int restored_successfuly = 2131886470;
    public static final int rewind = 2131886472;
    public static final int ringtone_name_label = 2131886473;
    public static final int ringtone_type_label = 2131886474;
    /**
     * s1 through s7 take consecutive values from 2131886476 to 2131886482.
     */
    public static final int s1 = 2131886476;
    public static final int s2 = 2131886477;
    public static final int s3 = 2131886478;
    public static final int s4 = 2131886479;
    public static final int s5 = 2131886480;
    public static final int s6 = 2131886481;
    public static final int s7 = 2131886482;
    public static final int save_button = 2131886484;
    public static final int save_premium = 2131886485;
    public static final int save_success_message = 2131886486;
    public static final int sdcard_readonly = 2131886489;
    public static final int sdcard_shared = 2131886490;
    public static final int search_menu_title = 2131886492;
    public static final int selectMusic = 2131886496;
    public static final int select_storage = 2131886499;
    public static final int service_disconnected = 2131886502;
    public static final int service_timeout = 2131886503;
    public static final int service_unavailable = 2131886504;
    public static final int set_default_notification = 2131886506;
    public static final int start_label = 2131886535;
    public static final int start_marker = 2131886536;
    public static final int start_now = 2131886537;
    public static final int status_bar_notification_info_overflow = 2131886538;
    public static final int stop = 2131886540;
    public static final int success_contact_ringtone = 2131886541;
    public static final int text_month = 2131886544;
    public static final int text_year = 2131886547;
    public static final int then = 2131886550;
    public static final int time_seconds = 2131886553;
    public static final int too_small_error = 2131886556;
    public static final int try_free = 2131886560;
    public static final int try_free_for = 2131886561;
    public static final int try_free_trial = 2131886562;
    public static final int try_trial = 2131886564;
    public static final int txt_full_access = 2131886576;
    public static final int txt_info = 2131886580;
    public static final int txt_or = 2131886583;
    public static final int txt_pro_version = 2131886584;
    /**
     * txt_product1 through txt_product5 take consecutive values from 2131886585 to 2131886589.
     */
    public static final int txt_product1 = 2131886585;
    public static final int txt_product2 = 2131886586;
    public static final int txt_product3 = 2131886587;
    public static final int txt_product4 = 2131886588;
    public static final int txt_product5 = 2131886589;
    public static final int txt_semi_des = 2131886590;
    /**
     * The type_ entries take consecutive values from 2131886593 to 2131886596.
     */
    public static final int type_alarm = 2131886593;
    public static final int type_music = 2131886594;
    public static final int type_notification = 2131886595;
    public static final int type_ringtone = 2131886596;
    public static final int unknown_error = 2131886597;
    public static final int user_canceled = 2131886600;
    public static final int watermark_label_prefix = 2131886608;
    public static final int week = 2131886609;
    public static final int what_to_do_with_ringtone = 2131886610;
    public static final int write_error = 2131886613;
    public static final int yearly_plan = 2131886615;
    public static final int yearly_subs = 2131886616;
    public static final int zoom_in = 2131886621;
    /**
     * Largest value in the class; zoom_in and zoom_out are adjacent values.
     */
    public static final int zoom_out = 2131886622;
}
