package com.cyvora.mnjt.push;

public final class R {
    private R(){
    }

    public static final class string {
        private string(){
        }
        public static final int app_name = 2131558523;
        public static final int hms_abort = 2131558560;
        public static final int hms_abort_message = 2131558561;
        public static final int hms_apk_not_installed_hints = 2131558562;
        public static final int hms_bindfaildlg_message = 2131558563;
        public static final int hms_bindfaildlg_title = 2131558564;
        public static final int hms_cancel = 2131558565;
        public static final int hms_check_failure = 2131558566;
        public static final int hms_check_no_update = 2131558567;
        public static final int hms_checking = 2131558568;
        public static final int hms_confirm = 2131558569;
        public static final int hms_download_failure = 2131558570;
        public static final int hms_download_no_space = 2131558571;
        public static final int hms_download_retry = 2131558572;
        public static final int hms_downloading = 2131558573;
        public static final int hms_downloading_loading = 2131558574;
        public static final int hms_downloading_new = 2131558575;
        public static final int hms_gamebox_name = 2131558576;
        public static final int hms_install = 2131558577;
        public static final int hms_install_message = 2131558578;
        public static final int hms_is_spoof = 2131558579;
        public static final int hms_push_channel = 2131558580;
        public static final int hms_retry = 2131558581;
        public static final int hms_spoof_hints = 2131558582;
        public static final int hms_update = 2131558583;
        public static final int hms_update_message = 2131558584;
        public static final int hms_update_message_new = 2131558585;
        public static final int hms_update_title = 2131558586;
        public static final int push_cat_body = 2131558639;
        public static final int push_cat_head = 2131558640;
        public static final int system_default_channel = 2131558657;
        public static final int upsdk_app_dl_installing = 2131558814;
        public static final int upsdk_app_download_info_new = 2131558815;
        public static final int upsdk_app_size = 2131558816;
        public static final int upsdk_app_version = 2131558817;
        public static final int upsdk_cancel = 2131558818;
        public static final int upsdk_checking_update_prompt = 2131558819;
        public static final int upsdk_choice_update = 2131558820;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131558821;
        public static final int upsdk_detail = 2131558822;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131558823;
        public static final int upsdk_install = 2131558824;
        public static final int upsdk_no_available_network_prompt_toast = 2131558825;
        public static final int upsdk_ota_app_name = 2131558826;
        public static final int upsdk_ota_cancel = 2131558827;
        public static final int upsdk_ota_force_cancel_new = 2131558828;
        public static final int upsdk_ota_notify_updatebtn = 2131558829;
        public static final int upsdk_ota_title = 2131558830;
        public static final int upsdk_storage_utils = 2131558831;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131558832;
        public static final int upsdk_third_app_dl_install_failed = 2131558833;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131558834;
        public static final int upsdk_update_check_no_new_version = 2131558835;
        public static final int upsdk_updating = 2131558836;
    }
    public static final class drawable {
        private drawable(){
        }
        public static final int push = 2131099869;
        public static final int push_pure_close = 2131099870;
        public static final int push_small = 2131099871;
        public static final int stat_sys_third_app_notify = 2131099880;
        public static final int upsdk_btn_emphasis_normal_layer = 2131099929;
        public static final int upsdk_cancel_bg = 2131099930;
        public static final int upsdk_cancel_normal = 2131099931;
        public static final int upsdk_cancel_pressed_bg = 2131099932;
        public static final int upsdk_third_download_bg = 2131099933;
        public static final int upsdk_update_all_button = 2131099934;
    }
    public static final class id {
        private id(){
        }
        public static final int action = 2131230733;
        public static final int allsize_textview = 2131230762;
        public static final int appsize_textview = 2131230766;
        public static final int cancel_bg = 2131230799;
        public static final int cancel_imageview = 2131230800;
        public static final int content_layout = 2131230820;
        public static final int content_textview = 2131230821;
        public static final int divider = 2131230841;
        public static final int download_info_progress = 2131230842;
        public static final int enable_service_text = 2131230856;
        public static final int hms_message_text = 2131230886;
        public static final int hms_progress_bar = 2131230887;
        public static final int hms_progress_text = 2131230888;
        public static final int icon = 2131230892;
        public static final int line1 = 2131230940;
        public static final int name_layout = 2131230971;
        public static final int name_textview = 2131230972;
        public static final int push_big_bigtext_defaultView = 2131230992;
        public static final int push_big_bigview_defaultView = 2131230993;
        public static final int push_big_defaultView = 2131230994;
        public static final int push_big_notification = 2131230995;
        public static final int push_big_notification_content = 2131230996;
        public static final int push_big_notification_date = 2131230997;
        public static final int push_big_notification_icon = 2131230998;
        public static final int push_big_notification_icon2 = 2131230999;
        public static final int push_big_notification_title = 2131231000;
        public static final int push_big_pic_default_Content = 2131231001;
        public static final int push_big_text_notification_area = 2131231002;
        public static final int push_pure_bigview_banner = 2131231003;
        public static final int push_pure_bigview_expanded = 2131231004;
        public static final int push_pure_close = 2131231005;
        public static final int right_btn = 2131231011;
        public static final int scroll_layout = 2131231035;
        public static final int size_layout = 2131231053;
        public static final int status_bar_latest_event_content = 2131231069;
        public static final int text = 2131231078;
        public static final int third_app_dl_progress_text = 2131231083;
        public static final int third_app_dl_progressbar = 2131231084;
        public static final int third_app_warn_text = 2131231085;
        public static final int title = 2131231088;
        public static final int version_layout = 2131231167;
        public static final int version_textview = 2131231168;
    }
    public static final class layout {
        private layout(){
        }
        public static final int activity_endisable_service = 2131361820;
        public static final int hms_download_progress = 2131361839;
        public static final int hwpush_layout2 = 2131361840;
        public static final int hwpush_trans_activity = 2131361841;
        public static final int push_expandable_big_image_notification = 2131361880;
        public static final int push_expandable_big_text_notification = 2131361881;
        public static final int push_pure_pic_notification_f6 = 2131361882;
        public static final int push_pure_pic_notification_f7 = 2131361883;
        public static final int push_pure_pic_notification_f8 = 2131361884;
        public static final int push_pure_pic_notification_f9 = 2131361885;
        public static final int push_pure_pic_notification_f9_275 = 2131361886;
        public static final int push_pure_pic_notification_f9_337 = 2131361887;
        public static final int upsdk_app_dl_progress_dialog = 2131361896;
        public static final int upsdk_ota_update_view = 2131361897;
    }
    public static final class color {
        private color(){
        }
        public static final int emui_color_gray_1 = 2130968637;
        public static final int emui_color_gray_10 = 2130968638;
        public static final int emui_color_gray_7 = 2130968639;
        public static final int upsdk_blue_text_007dff = 2130968687;
        public static final int upsdk_category_button_select_pressed = 2130968688;
        public static final int upsdk_white = 2130968689;
    }
    public static final class dimen {
        private dimen(){
        }
        public static final int emui_master_body_2 = 2131034198;
        public static final int emui_master_subtitle = 2131034199;
        public static final int margin_l = 2131034213;
        public static final int margin_m = 2131034214;
        public static final int margin_xs = 2131034215;
    }
    public static final class style {
        private style(){
        }
        public static final int Base_Translucent = 2131624098;
        public static final int upsdkDlDialog = 2131624306;
    }
}
