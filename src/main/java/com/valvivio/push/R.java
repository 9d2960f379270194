package com.valvivio.push;

public final class R {
    public static final class color {
        public static final int hms_background = 2131755156;
        public static final int hms_black = 2131755157;
    }

    public static final class dimen {
        public static final int hms_dialog_padding = 2131296507;
        public static final int hms_textview_jump_size = 2131296508;
    }

    public static final class drawable {
        public static final int border_bg = 2130837875;
        public static final int bottom_bg = 2130837876;
        public static final int corners_bg = 2130838141;
        public static final int hms_cancel = 2130838440;
        public static final int hms_progress_bar = 2130838441;
        public static final int jpush_ic_richpush_actionbar_back = 2130838903;
        public static final int jpush_ic_richpush_actionbar_divider = 2130838904;
        public static final int jpush_notification_icon = 2130838905;
        public static final int push = 2130839199;
        public static final int push_small = 2130839200;
        public static final int richpush_btn_selector = 2130839259;
        public static final int richpush_progressbar = 2130839260;
        public static final int stripes = 2130839538;
        public static final int tiledstripes = 2130839560;
        public static final int top_bg = 2130839580;
    }

    public static final class id {
        public static final int actionbarLayoutId = 2131822213;
        public static final int fullWebView = 2131822219;
        public static final int getui_big_bigtext_defaultView = 2131821913;
        public static final int getui_big_bigview_defaultView = 2131821912;
        public static final int getui_big_defaultView = 2131821904;
        public static final int getui_big_default_Content = 2131821903;
        public static final int getui_big_imageView_headsup = 2131821901;
        public static final int getui_big_imageView_headsup2 = 2131821896;
        public static final int getui_big_notification = 2131821908;
        public static final int getui_big_notification_content = 2131821911;
        public static final int getui_big_notification_date = 2131821906;
        public static final int getui_big_notification_icon = 2131821905;
        public static final int getui_big_notification_icon2 = 2131821907;
        public static final int getui_big_notification_title = 2131821909;
        public static final int getui_big_notification_title_center = 2131821910;
        public static final int getui_big_text_headsup = 2131821902;
        public static final int getui_bigview_banner = 2131821893;
        public static final int getui_bigview_expanded = 2131821892;
        public static final int getui_headsup_banner = 2131821895;
        public static final int getui_icon_headsup = 2131821897;
        public static final int getui_message_headsup = 2131821900;
        public static final int getui_notification_L = 2131821922;
        public static final int getui_notification_L_context = 2131821927;
        public static final int getui_notification_L_icon = 2131821915;
        public static final int getui_notification_L_line1 = 2131821919;
        public static final int getui_notification_L_line2 = 2131821923;
        public static final int getui_notification_L_line3 = 2131821926;
        public static final int getui_notification_L_right_icon = 2131821928;
        public static final int getui_notification_L_time = 2131821925;
        public static final int getui_notification_bg = 2131821878;
        public static final int getui_notification_date = 2131821880;
        public static final int getui_notification_download_L = 2131821916;
        public static final int getui_notification_download_content = 2131821890;
        public static final int getui_notification_download_content_L = 2131821920;
        public static final int getui_notification_download_info_L = 2131821921;
        public static final int getui_notification_download_progressBar_L = 2131821918;
        public static final int getui_notification_download_progressbar = 2131821891;
        public static final int getui_notification_download_title_L = 2131821917;
        public static final int getui_notification_headsup = 2131821894;
        public static final int getui_notification_icon = 2131821879;
        public static final int getui_notification_icon2 = 2131821881;
        public static final int getui_notification_l_layout = 2131821914;
        public static final int getui_notification_style1 = 2131821882;
        public static final int getui_notification_style1_content = 2131821884;
        public static final int getui_notification_style1_title = 2131821883;
        public static final int getui_notification_style2 = 2131821885;
        public static final int getui_notification_style3 = 2131821887;
        public static final int getui_notification_style3_content = 2131821888;
        public static final int getui_notification_style4 = 2131821889;
        public static final int getui_notification_title_L = 2131821924;
        public static final int getui_notification__style2_title = 2131821886;
        public static final int getui_root_view = 2131821877;
        public static final int getui_time_headsup = 2131821899;
        public static final int getui_title_headsup = 2131821898;
        public static final int hms_cancel_button = 2131821935;
        public static final int hms_message_text = 2131821933;
        public static final int hms_progress_bar = 2131821934;
        public static final int hms_update_message = 2131821936;
        public static final int icon = 2131820754;
        public static final int imgRichpushBtnBack = 2131822215;
        public static final int imgView = 2131822216;
        public static final int m_icon = 2131821494;
        public static final int m_text = 2131821496;
        public static final int m_title = 2131821495;
        public static final int popLayoutId = 2131822211;
        public static final int pushPrograssBar = 2131822218;
        public static final int rlRichpushTitleBar = 2131822214;
        public static final int tvRichpushTitle = 2131822217;
        public static final int wvPopwin = 2131822212;
        public static final int time = 2131821257;
        public static final int title = 2131820629;
        public static final int text = 2131820625;
        public static final int image = 2131820751;
        public static final int net_pic = 2131821493;
        public static final int notification_large_icon1 = 2131822626;
        public static final int notification_large_icon2 = 2131822630;
        public static final int notification_title = 2131822627;
        public static final int notification_text = 2131822628;
        public static final int upush_notification1 = 2131822625;
        public static final int upush_notification2 = 2131822629;
    }

    public static final class layout {
        public static final int custom_notification = 2130968761;
        public static final int customer_notitfication_layout = 2130968762;
        public static final int customer_notitfication_layout_one = 2130968763;
        public static final int getui_notification = 2130968884;
        public static final int hms_download_dialog = 2130968888;
        public static final int hms_update_dialog = 2130968889;
        public static final int jpush_popwin_layout = 2130968998;
        public static final int jpush_webview_layout = 2130968999;
        public static final int upush_notification = 2130969147;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903046;
        public static final int ic_push_launcher = 2130903049;
    }

    public static final class raw {
        public static final int keep = 2131230726;
    }

    public static final class string {
        public static final int add_tag = 2131363037;
        public static final int app_name = 2131363081;
        public static final int appid = 2131363085;
        public static final int appkey = 2131363086;
        public static final int appsecret = 2131363087;
        public static final int begin = 2131363089;
        public static final int bind_alias = 2131363090;
        public static final int bindcell = 2131363091;
        public static final int clear = 2131363094;
        public static final int down = 2131363108;
        public static final int duration = 2131363109;
        public static final int enablelog = 2131363110;
        public static final int end = 2131363111;
        public static final int error_network = 2131363113;
        public static final int error_tag_gs_empty = 2131363114;
        public static final int exit = 2131363115;
        public static final int getclientid = 2131363121;
        public static final int hello = 2131363123;
        public static final int hms_abort = 2131361818;
        public static final int hms_abort_message = 2131361819;
        public static final int hms_cancel = 2131361820;
        public static final int hms_check_failure = 2131361821;
        public static final int hms_check_no_update = 2131361822;
        public static final int hms_checking = 2131361823;
        public static final int hms_confirm = 2131361824;
        public static final int hms_download_failure = 2131361825;
        public static final int hms_download_no_space = 2131361826;
        public static final int hms_download_retry = 2131361827;
        public static final int hms_downloading = 2131361828;
        public static final int hms_install = 2131361829;
        public static final int hms_install_message = 2131361830;
        public static final int hms_retry = 2131361831;
        public static final int hms_update = 2131361832;
        public static final int hms_update_message = 2131361833;
        public static final int hms_update_title = 2131361834;
        public static final int hwpush_ability_value = 2131363124;
        public static final int mastersecret = 2131363136;
        public static final int model_name = 2131363154;
        public static final int no_clientid = 2131363161;
        public static final int pmsg = 2131363177;
        public static final int psmsg = 2131363251;
        public static final int send_msg = 2131363269;
        public static final int set_heartbeat = 2131363270;
        public static final int setting_su = 2131363271;
        public static final int silentime = 2131363274;
        public static final int start = 2131363277;
        public static final int stop = 2131363278;
        public static final int unbind_alias = 2131363295;
        public static final int up = 2131363298;
        public static final int version = 2131363299;
    }

    public static final class style {
        public static final int MyDialogStyle = 2131427619;
        public static final int NotificationText = 2131427623;
        public static final int NotificationTitle = 2131427465;
    }
}
