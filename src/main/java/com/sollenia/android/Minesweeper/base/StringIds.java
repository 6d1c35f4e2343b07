/*
 * Maps string names to fixed integer resource IDs that the app passes to resource lookups such as
 * Context.getString, as ScoreItemView does with no_comment and ScoresActivity does with the level
 * names. Every member is a public static final int literal, so the class holds no state and needs
 * no setup; each value has to match the ID the resource table assigns to the string of that name.
 */
package com.sollenia.android.Minesweeper.base;

/**
 * Declared final so it cannot be extended; because every field is a compile-time constant, the
 * numbers are copied into each class that reads them, so after changing a value every user must be
 * rebuilt too.
 */
public final class StringIds {
    /**
     * IDs are not kept in numeric order within or across blocks, so look each one up by name and
     * never derive an ID by adding an offset to a neighbour's value.
     */
    public static final int store_picture_title = 2131099648;
    public static final int store_picture_message = 2131099649;
    public static final int accept = 2131099650;
    public static final int decline = 2131099651;

    public static final int create_calendar_title = 2131099652;
    public static final int create_calendar_message = 2131099653;

    /**
     * Example of the ordering: cast_notification_disconnect is 2131099658 yet sits above
     * cast_notification_connecting_message at 2131099656, and app_name at 2131099693 is followed
     * by config_rate_it_enabled at 2131099692.
     */
    public static final int cast_notification_disconnect = 2131099658;
    public static final int cast_notification_connecting_message = 2131099656;
    public static final int cast_notification_connected_message = 2131099657;
    public static final int auth_google_play_services_client_google_display_name = 2131099654;
    public static final int auth_google_play_services_client_facebook_display_name = 2131099655;
    public static final int common_google_play_services_unsupported_text = 2131099683;
    public static final int app_name = 2131099693;
    public static final int config_rate_it_enabled = 2131099692;
    public static final int wallet_buy_button_place_holder = 2131099691;
    public static final int common_google_play_services_unknown_issue = 2131099681;
    public static final int common_google_play_services_invalid_account_text = 2131099680;
    public static final int common_google_play_services_network_error_text = 2131099678;
    public static final int common_android_wear_update_text = 2131099674;
    public static final int common_google_play_services_updating_text = 2131099676;
    public static final int common_open_on_phone = 2131099687;
    public static final int common_google_play_services_enable_text = 2131099669;
    public static final int common_google_play_services_install_text_phone = 2131099665;
    public static final int common_signin_button_text_long = 2131099686;
    public static final int common_signin_button_text = 2131099685;
    public static final int common_google_play_services_enable_button = 2131099670;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131099663;
    public static final int common_google_play_services_invalid_account_title = 2131099679;
    public static final int common_google_play_services_needs_enabling_title = 2131099662;
    public static final int common_google_play_services_network_error_title = 2131099677;
    public static final int common_android_wear_notification_needs_update_text = 2131099661;
    public static final int common_google_play_services_api_unavailable_text = 2131099688;
    public static final int common_google_play_services_enable_title = 2131099668;
    public static final int common_google_play_services_install_title = 2131099664;
    public static final int common_android_wear_update_title = 2131099672;
    public static final int common_google_play_services_notification_ticker = 2131099659;
    public static final int common_google_play_services_unsupported_title = 2131099682;
    public static final int common_google_play_services_update_text = 2131099673;
    public static final int common_google_play_services_update_button = 2131099684;
    public static final int common_google_play_services_sign_in_failed_text = 2131099690;
    public static final int common_google_play_services_updating_title = 2131099675;
    public static final int common_google_play_services_notification_needs_update_title = 2131099660;
    public static final int common_google_play_services_install_button = 2131099667;
    public static final int common_google_play_services_sign_in_failed_title = 2131099689;
    public static final int common_google_play_services_update_title = 2131099671;
    public static final int common_google_play_services_install_text_tablet = 2131099666;
    public static final int chinese_translation = 2131099737;
    public static final int rateit_offer_title = 2131099738;
    public static final int rateit_offer_text = 2131099739;
    public static final int enter_your_name = 2131099743;
    public static final int leave_your_comment = 2131099744;
    public static final int scores_submit_title = 2131099745;

    public static final int goto_market = 2131099740;
    public static final int current_place = 2131099742;
    public static final int place = 2131099741;
    public static final int attention = 2131099748;
    public static final int continue_game = 2131099695;
    public static final int discard = 2131099746;
    public static final int quit = 2131099763;
    public static final int discard_best_result = 2131099747;
    public static final int discard_current_game = 2131099770;
    public static final int best_result_added = 2131099752;
    public static final int best_results = 2131099708;
    public static final int minesweeper_professional = 2131099773;

    /**
     * An ID that matches no string resource makes getString throw Resources.NotFoundException
     * rather than return a default, so a stale value fails at the lookup.
     */
    public static final int main_menu = 2131099694;
    public static final int new_game = 2131099696;
    public static final int difficulty_control = 2131099761;
    /**
     * beginner, intermediate and expert become the three tab labels in ScoresActivity, in that
     * order; renaming or removing one breaks that call site.
     */
    public static final int beginner = 2131099697;
    public static final int intermediate = 2131099698;
    public static final int expert = 2131099699;
    public static final int custom = 2131099700;
    public static final int custom_parameters = 2131099702;
    public static final int width = 2131099703;
    public static final int height = 2131099704;
    public static final int mines_count = 2131099705;
    public static final int ok = 2131099706;
    public static final int cancel = 2131099707;
    public static final int share = 2131099709;
    public static final int yes = 2131099710;
    public static final int no = 2131099711;
    public static final int adjust_zoom_gag = 2131099776;
    public static final int countdown_gag = 2131099777;
    public static final int prof_advantages = 2131099775;
    public static final int verified_description = 2131099762;

    public static final int enable_vibration = 2131099765;
    public static final int disable_vibration = 2131099764;
    public static final int enable_countdown = 2131099767;
    public static final int disable_countdown = 2131099768;
    public static final int use_menu_button = 2131099769;

    public static final int help = 2131099729;
    public static final int help_dont_show_again = 2131099730;
    public static final int help_text = 2131099731;
    public static final int help_zoom_buttons = 2131099736;
    public static final int help_action_select = 2131099735;
    public static final int help_new_game = 2131099733;
    public static final int help_timer = 2131099734;
    public static final int help_mines_remaining = 2131099732;
    public static final int dont_show_this_ad = 2131099779;
    public static final int promo_code_link = 2131099781;
    public static final int promo_code_dlg_title = 2131099782;
    public static final int promo_code_dlg_message = 2131099783;
    public static final int promo_code_accepted = 2131099784;
    public static final int promo_code_declined = 2131099785;
    public static final int promo_code_error = 2131099786;
    /**
     * The highest value in the class is 2131099787; a new constant takes the ID the resource table
     * assigns, not the next number after this one.
     */
    public static final int submit = 2131099787;

    public static final int loading_ad = 2131099712;
    public static final int err_report_subject = 2131099713;
    public static final int err_report_your_comment = 2131099714;
    public static final int err_report_confirm_title = 2131099715;
    public static final int err_report_confirm_text1 = 2131099716;
    public static final int err_report_confirm_text2 = 2131099717;
    public static final int err_report_send = 2131099718;
    public static final int continue_previous_game_title = 2131099719;
    public static final int continue_previous_game_text = 2131099720;
    public static final int network_error = 2131099749;
    public static final int about = 2131099701;
    public static final int about_version = 2131099721;
    public static final int about_copyright = 2131099722;
    public static final int about_feedback = 2131099723;
    public static final int send_feedback = 2131099724;
    public static final int close = 2131099725;
    public static final int feedback_chooser_title = 2131099726;
    public static final int feedback_subject = 2131099727;
    public static final int feedback_your_comment = 2131099728;

    public static final int retry = 2131099750;
    public static final int adjust_zoom = 2131099766;
    public static final int loading = 2131099751;
    /**
     * ScoreItemView loads this text once per row view and shows it in italics whenever an entry's
     * message is null or empty.
     */
    public static final int no_comment = 2131099753;
    public static final int goto_begin = 2131099754;
    public static final int goto_my_score = 2131099755;
    public static final int goto_end = 2131099756;
    public static final int share_subject = 2131099757;
    public static final int share_text = 2131099758;
    public static final int show_only_verified = 2131099759;
    public static final int learn_more = 2131099760;

    public static final int config_app_config_id = 2131099771;
    public static final int ga_api_key = 2131099772;
    public static final int prof_ver_link_text = 2131099774;
    public static final int cross_ref_swipe_down = 2131099778;
    public static final int try_other_cool_apps = 2131099780;
}
