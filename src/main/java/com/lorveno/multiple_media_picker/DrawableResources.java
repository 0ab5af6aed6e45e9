/*
 * Holds 166 int constants, one per name, that other code reads as fixed identifiers. Each is
 * static final and set from a literal, so Java treats it as a constant variable: classes that read
 * it embed the number when they are compiled, and a changed value reaches them only after they are
 * recompiled too. No field refers to another and the class declares no methods, so there is no
 * shared mutable state and no call order to keep.
 */
package com.lorveno.multiple_media_picker;

/**
 * Every value shares the upper half 0x7f08 and differs only in the lower 16 bits. Those lower
 * halves rise strictly from the top field to the bottom one, so no two fields are equal, and any
 * set of them can serve as distinct case labels in one switch.
 */
public final class DrawableResources {
  /**
   * This is the lowest value held here. Its lower half is 0x0007, so the count starts at 7, not 0,
   * and every later field is larger. Because the top byte 0x7f is below 0x80, the sign bit is
   * clear and every constant in this class is a positive int.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  public static final int abc_action_bar_item_background_material = 0x7f080008;

  public static final int abc_btn_borderless_material = 0x7f080009;

  public static final int abc_btn_check_material = 0x7f08000a;

  /**
   * Fields follow the lexicographic order of their names. abc_btn_check_material_anim sorts
   * directly after its prefix abc_btn_check_material and takes the next value, 0x7f08000b. It
   * comes before abc_btn_check_to_on_mtrl_000 because 'm' sorts before 't'.
   */
  public static final int abc_btn_check_material_anim = 0x7f08000b;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

  public static final int abc_btn_colored_material = 0x7f08000e;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

  public static final int abc_btn_radio_material = 0x7f080010;

  public static final int abc_btn_radio_material_anim = 0x7f080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

  public static final int abc_cab_background_internal_bg = 0x7f080016;

  public static final int abc_cab_background_top_material = 0x7f080017;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;

  public static final int abc_control_background_material = 0x7f080019;

  public static final int abc_dialog_material_background = 0x7f08001a;

  public static final int abc_edit_text_material = 0x7f08001b;

  public static final int abc_ic_ab_back_material = 0x7f08001c;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;

  public static final int abc_ic_clear_material = 0x7f08001e;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_go_search_api_material = 0x7f080020;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;

  public static final int abc_ic_menu_overflow_material = 0x7f080023;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_search_api_material = 0x7f080027;

  public static final int abc_ic_star_black_16dp = 0x7f080028;

  public static final int abc_ic_star_black_36dp = 0x7f080029;

  public static final int abc_ic_star_black_48dp = 0x7f08002a;

  public static final int abc_ic_star_half_black_16dp = 0x7f08002b;

  public static final int abc_ic_star_half_black_36dp = 0x7f08002c;

  public static final int abc_ic_star_half_black_48dp = 0x7f08002d;

  public static final int abc_ic_voice_search_api_material = 0x7f08002e;

  public static final int abc_item_background_holo_dark = 0x7f08002f;

  public static final int abc_item_background_holo_light = 0x7f080030;

  public static final int abc_list_divider_material = 0x7f080031;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080032;

  public static final int abc_list_focused_holo = 0x7f080033;

  public static final int abc_list_longpressed_holo = 0x7f080034;

  public static final int abc_list_pressed_holo_dark = 0x7f080035;

  public static final int abc_list_pressed_holo_light = 0x7f080036;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;

  public static final int abc_list_selector_holo_dark = 0x7f08003b;

  public static final int abc_list_selector_holo_light = 0x7f08003c;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;

  public static final int abc_popup_background_mtrl_mult = 0x7f08003e;

  public static final int abc_ratingbar_indicator_material = 0x7f08003f;

  public static final int abc_ratingbar_material = 0x7f080040;

  public static final int abc_ratingbar_small_material = 0x7f080041;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;

  public static final int abc_seekbar_thumb_material = 0x7f080047;

  public static final int abc_seekbar_tick_mark_material = 0x7f080048;

  public static final int abc_seekbar_track_material = 0x7f080049;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;

  public static final int abc_spinner_textfield_background_material = 0x7f08004b;

  public static final int abc_switch_thumb_material = 0x7f08004c;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;

  public static final int abc_tab_indicator_material = 0x7f08004e;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;

  public static final int abc_text_cursor_material = 0x7f080050;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;

  public static final int abc_textfield_search_material = 0x7f08005b;

  /**
   * Up to this field the values are consecutive. abc_vector_test sits at zero-based position 85,
   * and 7 + 85 = 92 = 0x5c, so for the first 86 fields the lower half is always 7 plus the
   * position.
   */
  public static final int abc_vector_test = 0x7f08005c;

  /**
   * The sequence jumps here from 0x5c to 0x65, and no field holds the eight values 0x5d through
   * 0x64. Past this point, code must not assume that neighbouring fields differ by one or that a
   * value can be worked out from a field's position.
   */
  public static final int arrow_back = 0x7f080065;

  public static final int avd_hide_password = 0x7f080066;

  public static final int avd_show_password = 0x7f080067;

  public static final int back = 0x7f080068;

  /**
   * After back at 0x68, the values resume at 0x75, so twelve values go unused between the two.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080075;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080076;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080077;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080078;

  public static final int btn_radio_off_mtrl = 0x7f080079;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08007a;

  public static final int btn_radio_on_mtrl = 0x7f08007b;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08007c;

  /**
   * This sits 34 above btn_radio_on_to_off_mtrl_animation (0x7c), the second-widest jump between
   * neighbouring fields in the class.
   */
  public static final int color_pro_matisse = 0x7f08009e;

  public static final int cross_gallery = 0x7f0800b3;

  public static final int design_bottom_navigation_item_background = 0x7f0800b5;

  public static final int design_fab_background = 0x7f0800b6;

  public static final int design_ic_visibility = 0x7f0800b7;

  public static final int design_ic_visibility_off = 0x7f0800b8;

  public static final int design_password_eye = 0x7f0800b9;

  public static final int design_snackbar_background = 0x7f0800ba;

  /**
   * This follows design_snackbar_background (0xba) at 0xe3, a jump of 41, which is the widest
   * between any two neighbouring fields here.
   */
  public static final int gradient_bg = 0x7f0800e3;

  public static final int ic_camera_alt_white_24dp = 0x7f0800ef;

  public static final int ic_check_white_48dp = 0x7f0800f0;

  public static final int ic_clock_black_24dp = 0x7f0800f2;

  public static final int ic_keyboard_black_24dp = 0x7f0800fb;

  public static final int ic_mtrl_checked_circle = 0x7f080100;

  public static final int ic_mtrl_chip_checked_black = 0x7f080101;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080102;

  public static final int ic_mtrl_chip_close_circle = 0x7f080103;

  public static final int ic_select_all_white_24dp = 0x7f08010a;

  public static final int logomakr_1 = 0x7f080113;

  public static final int material_cursor_drawable = 0x7f080116;

  public static final int material_ic_calendar_black_24dp = 0x7f080117;

  public static final int material_ic_clear_black_24dp = 0x7f080118;

  public static final int material_ic_edit_black_24dp = 0x7f080119;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08011a;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08011b;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08011c;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08011d;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08011e;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08011f;

  public static final int mtrl_dialog_background = 0x7f08012b;

  public static final int mtrl_dropdown_arrow = 0x7f08012c;

  public static final int mtrl_ic_arrow_drop_down = 0x7f08012d;

  public static final int mtrl_ic_arrow_drop_up = 0x7f08012e;

  public static final int mtrl_ic_cancel = 0x7f08012f;

  public static final int mtrl_ic_error = 0x7f080130;

  public static final int mtrl_popupmenu_background = 0x7f080131;

  public static final int mtrl_popupmenu_background_dark = 0x7f080132;

  public static final int mtrl_tabs_default_indicator = 0x7f080133;

  public static final int navigation_empty_icon = 0x7f080134;

  /**
   * navigation_empty_icon is 0x134 and this is 0x136, so 0x135 belongs to no field in this class.
   */
  public static final int notification_action_background = 0x7f080136;

  public static final int notification_bg = 0x7f080137;

  public static final int notification_bg_low = 0x7f080138;

  public static final int notification_bg_low_normal = 0x7f080139;

  public static final int notification_bg_low_pressed = 0x7f08013a;

  public static final int notification_bg_normal = 0x7f08013b;

  public static final int notification_bg_normal_pressed = 0x7f08013c;

  public static final int notification_icon_background = 0x7f08013d;

  public static final int notification_template_icon_bg = 0x7f08013e;

  public static final int notification_template_icon_low_bg = 0x7f08013f;

  public static final int notification_tile_bg = 0x7f080140;

  public static final int notify_panel_notification_icon_bg = 0x7f080141;

  /**
   * pause (0x146) and play1 (0x149) are three apart, so 0x147 and 0x148 are held by no field.
   */
  public static final int pause = 0x7f080146;

  public static final int play1 = 0x7f080149;

  public static final int rounded_bg = 0x7f08015c;

  public static final int rounded_bg_new = 0x7f08015d;

  public static final int sparkwhite1 = 0x7f080174;

  /**
   * Names sort as strings, not numbers, so sparkwhite10 (0x175) falls between sparkwhite1 (0x174)
   * and sparkwhite2 (0x176). Adding 1 to sparkwhite1 therefore yields sparkwhite10, and
   * sparkwhite9 is sparkwhite1 + 9 (0x17d). Any code that steps through the series by arithmetic
   * must follow this order, not the numeric suffix.
   */
  public static final int sparkwhite10 = 0x7f080175;

  public static final int sparkwhite2 = 0x7f080176;

  public static final int sparkwhite3 = 0x7f080177;

  public static final int sparkwhite4 = 0x7f080178;

  public static final int sparkwhite5 = 0x7f080179;

  public static final int sparkwhite6 = 0x7f08017a;

  public static final int sparkwhite7 = 0x7f08017b;

  public static final int sparkwhite8 = 0x7f08017c;

  public static final int sparkwhite9 = 0x7f08017d;

  public static final int test_custom_background = 0x7f080185;

  public static final int tooltip_frame_dark = 0x7f08019a;

  /**
   * This is the highest value held here, with lower half 0x019b = 411. The 166 fields spread
   * across the 405 values from 7 to 411, so 239 values in that range belong to no field in this
   * class.
   */
  public static final int tooltip_frame_light = 0x7f08019b;
}
