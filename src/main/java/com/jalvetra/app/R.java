package com.jalvetra.app;

public final class R {

    private R() {}

    public static final class color {
        public static int accent_blue = 2131034137;
        public static int admin_bg = 2131034140;
        public static int admin_card_bg = 2131034141;
        public static int admin_text = 2131034142;
        public static int admin_text_secondary = 2131034143;
        public static int bg_color = 2131034150;
        public static int bottom_nav_color = 2131034151;
        public static int gray_border = 2131034212;
        public static int ic_launcher_background = 2131034215;
        public static int orange_light = 2131034869;
        public static int primary = 2131034870;
        public static int primary_dark = 2131034871;
        public static int text_input_stroke = 2131034892;
        public static int text_primary = 2131034893;
        public static int text_secondary = 2131034894;
        public static int today_busy = 2131034895;
        public static int today_free = 2131034896;
        public static int today_unknown = 2131034897;
        public static int white = 2131034900;

        private color() {}
    }

    public static final class drawable {
        public static int bg_avatar_circle = 2131165305;
        public static int bg_button_primary = 2131165306;
        public static int bg_button_red = 2131165307;
        public static int bg_chat_input = 2131165308;
        public static int chat_bubble_other = 2131165317;
        public static int chat_bubble_self = 2131165318;
        public static int ic_chevron_right = 2131165331;
        public static int ic_empty_box = 2131165334;
        public static int ic_heart_filled = 2131165335;
        public static int ic_heart_outline = 2131165336;
        public static int ic_nav_chat = 2131165345;
        public static int ic_nav_home = 2131165346;
        public static int ic_nav_my = 2131165347;
        public static int ic_nav_publish = 2131165348;
        public static int ic_nav_swap = 2131165349;
        public static int ic_placeholder = 2131165350;
        public static int logo = 2131165352;
        public static int nav_spacer = 2131165411;
        public static int search_bg = 2131165426;

        private drawable() {}
    }

    public static final class id {
        public static int actv_category = 2131230790;
        public static int actv_city = 2131230791;
        public static int avatar = 2131230809;
        public static int avatar_hint = 2131230810;
        public static int bottom_bar = 2131230818;
        public static int bottom_nav = 2131230819;
        public static int btn_back = 2131230824;
        public static int btn_call = 2131230825;
        public static int btn_cancel = 2131230826;
        public static int btn_chat = 2131230827;
        public static int btn_fav = 2131230828;
        public static int btn_image = 2131230829;
        public static int btn_send = 2131230830;
        public static int btn_send_comment = 2131230831;
        public static int category_layout = 2131230837;
        public static int category_scroll = 2131230838;
        public static int category_tabs = 2131230839;
        public static int chat_empty = 2131230848;
        public static int chat_image = 2131230849;
        public static int chat_input = 2131230850;
        public static int chat_input_bar = 2131230851;
        public static int chat_product_city = 2131230852;
        public static int chat_product_header = 2131230853;
        public static int chat_product_image = 2131230854;
        public static int chat_product_price = 2131230855;
        public static int chat_product_title = 2131230856;
        public static int chat_recycler = 2131230857;
        public static int chat_send = 2131230858;
        public static int chat_text = 2131230859;
        public static int chat_time = 2131230860;
        public static int city_bar = 2131230865;
        public static int city_layout = 2131230866;
        public static int city_text = 2131230867;
        public static int comment_avatar = 2131230874;
        public static int comment_content = 2131230875;
        public static int comment_input = 2131230876;
        public static int comment_name = 2131230877;
        public static int comment_time = 2131230878;
        public static int comments_recycler = 2131230879;
        public static int comments_section = 2131230880;
        public static int contact_layout = 2131230884;
        public static int container = 2131230885;
        public static int content_container = 2131230888;
        public static int desc_layout = 2131230906;
        public static int detail_cancel_btn = 2131230912;
        public static int detail_card_image = 2131230913;
        public static int detail_card_title = 2131230914;
        public static int detail_chat_btn = 2131230915;
        public static int detail_city = 2131230916;
        public static int detail_city_label = 2131230917;
        public static int detail_comment_count = 2131230918;
        public static int detail_comment_icon = 2131230919;
        public static int detail_contact = 2131230920;
        public static int detail_content_layout = 2131230921;
        public static int detail_desc = 2131230922;
        public static int detail_description = 2131230923;
        public static int detail_fav_btn = 2131230924;
        public static int detail_images = 2131230925;
        public static int detail_like_count = 2131230926;
        public static int detail_like_icon = 2131230927;
        public static int detail_phone = 2131230928;
        public static int detail_price = 2131230929;
        public static int detail_title = 2131230930;
        public static int empty_container = 2131230957;
        public static int empty_hint = 2131230958;
        public static int empty_text = 2131230959;
        public static int et_contact = 2131230964;
        public static int et_desc = 2131230965;
        public static int et_phone = 2131230966;
        public static int et_price = 2131230967;
        public static int et_title = 2131230968;
        public static int et_want = 2131230969;
        public static int fab_publish = 2131230973;
        public static int images_container = 2131231013;
        public static int img = 2131231014;
        public static int item_comment_count = 2131231023;
        public static int item_comment_icon = 2131231024;
        public static int item_contact = 2131231025;
        public static int item_favorite = 2131231026;
        public static int item_job_city = 2131231027;
        public static int item_job_contact = 2131231028;
        public static int item_job_date = 2131231029;
        public static int item_job_phone = 2131231030;
        public static int item_job_salary = 2131231031;
        public static int item_job_type = 2131231032;
        public static int item_like_count = 2131231033;
        public static int item_like_icon = 2131231034;
        public static int item_msg_avatar = 2131231035;
        public static int item_msg_badge = 2131231036;
        public static int item_msg_name = 2131231037;
        public static int item_msg_preview = 2131231038;
        public static int item_msg_time = 2131231039;
        public static int item_product_city = 2131231040;
        public static int item_product_image = 2131231041;
        public static int item_product_price = 2131231042;
        public static int item_product_title = 2131231043;
        public static int item_published = 2131231044;
        public static int item_worker_age = 2131231046;
        public static int item_worker_city = 2131231047;
        public static int item_worker_name = 2131231048;
        public static int item_worker_phone = 2131231049;
        public static int item_worker_skill = 2131231050;
        public static int item_worker_today = 2131231051;
        public static int iv_arrow = 2131231052;
        public static int iv_icon = 2131231053;
        public static int iv_image = 2131231054;
        public static int iv_remove = 2131231055;
        public static int label_images = 2131231058;
        public static int lang_left_label = 2131231060;
        public static int lang_right_label = 2131231061;
        public static int lang_switch = 2131231062;
        public static int login_btn = 2131231072;
        public static int login_password = 2131231073;
        public static int login_password_layout = 2131231074;
        public static int login_phone = 2131231075;
        public static int login_phone_layout = 2131231076;
        public static int login_welcome = 2131231077;
        public static int msg_header = 2131231114;
        public static int my_name_edit = 2131231139;
        public static int myinfo_save = 2131231140;
        public static int myinfo_signup_layout = 2131231141;
        public static int nav_chat = 2131231142;
        public static int nav_home = 2131231143;
        public static int nav_my = 2131231144;
        public static int nav_publish = 2131231145;
        public static int phone_layout = 2131231195;
        public static int preview_close = 2131231201;
        public static int preview_image = 2131231202;
        public static int preview_root = 2131231203;
        public static int price_layout = 2131231204;
        public static int recycler = 2131231210;
        public static int refresh = 2131231211;
        public static int release_btn = 2131231212;
        public static int release_cancel_btn = 2131231213;
        public static int release_city = 2131231214;
        public static int release_city_layout = 2131231215;
        public static int release_contact = 2131231216;
        public static int release_contact_layout = 2131231217;
        public static int release_day = 2131231218;
        public static int release_day_layout = 2131231219;
        public static int release_job_type = 2131231220;
        public static int release_job_type_layout = 2131231221;
        public static int release_month = 2131231222;
        public static int release_month_layout = 2131231223;
        public static int release_phone = 2131231224;
        public static int release_phone_layout = 2131231225;
        public static int release_salary = 2131231226;
        public static int release_salary_layout = 2131231227;
        public static int rv_images = 2131231236;
        public static int scroll_body = 2131231246;
        public static int scroll_view = 2131231247;
        public static int search_input = 2131231255;
        public static int signup_age = 2131231269;
        public static int signup_age_layout = 2131231270;
        public static int signup_btn = 2131231271;
        public static int signup_cancel_btn = 2131231272;
        public static int signup_city = 2131231273;
        public static int signup_city_layout = 2131231274;
        public static int signup_name = 2131231275;
        public static int signup_name_layout = 2131231276;
        public static int signup_phone = 2131231277;
        public static int signup_phone_layout = 2131231278;
        public static int signup_skill = 2131231279;
        public static int signup_skill_layout = 2131231280;
        public static int simple_list_back = 2131231281;
        public static int simple_list_empty = 2131231282;
        public static int simple_list_recycler = 2131231283;
        public static int simple_list_title = 2131231284;
        public static int sort_spinner = 2131231293;
        public static int swap_city = 2131231318;
        public static int swap_empty = 2131231319;
        public static int swap_empty_text = 2131231320;
        public static int swap_image = 2131231321;
        public static int swap_page_title = 2131231322;
        public static int swap_recycler = 2131231323;
        public static int swap_refresh = 2131231324;
        public static int swap_time = 2131231325;
        public static int swap_title = 2131231326;
        public static int swap_want_item = 2131231327;
        public static int text_block = 2131231349;
        public static int title = 2131231360;
        public static int title_layout = 2131231362;
        public static int toolbar = 2131231365;
        public static int toolbar_publish_btn = 2131231366;
        public static int tv_title = 2131231378;
        public static int v_divider = 2131231384;
        public static int want_layout = 2131231394;

        private id() {}
    }

    public static final class layout {
        public static int activity_card_detail = 2131427356;
        public static int activity_chat = 2131427357;
        public static int activity_chat2 = 2131427358;
        public static int activity_image_preview = 2131427359;
        public static int activity_login = 2131427360;
        public static int activity_main = 2131427361;
        public static int activity_myinfo = 2131427362;
        public static int activity_product_detail = 2131427363;
        public static int activity_publish_product = 2131427364;
        public static int activity_release = 2131427365;
        public static int activity_signup = 2131427366;
        public static int activity_simple_list = 2131427367;
        public static int activity_swap_detail = 2131427368;
        public static int activity_swap_publish = 2131427369;
        public static int dialog_product_detail = 2131427386;
        public static int fragment_home = 2131427387;
        public static int fragment_message = 2131427388;
        public static int fragment_my = 2131427389;
        public static int fragment_swap = 2131427390;
        public static int item_chat_other = 2131427393;
        public static int item_chat_self = 2131427394;
        public static int item_comment = 2131427395;
        public static int item_detail_image = 2131427396;
        public static int item_home_job = 2131427397;
        public static int item_home_worker = 2131427398;
        public static int item_image_picker = 2131427399;
        public static int item_message = 2131427400;
        public static int item_product_card = 2131427401;
        public static int item_swap_card = 2131427402;
        public static int view_settings_item = 2131427464;

        private layout() {}
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131558400;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_background = 2131623937;
        public static int ic_launcher_foreground = 2131623938;
        public static int ic_launcher_round = 2131623939;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131755036;

        private string() {}
    }

    public static final class style {
        public static int BottomNavText = 2131820831;
        public static int Theme_PitBazar = 2131821170;
        public static int Theme_PitBazar_Fullscreen = 2131821171;
        public static int Widget_PitBazar_Button_Primary = 2131821662;
        public static int Widget_PitBazar_Button_Red = 2131821663;
        public static int Widget_PitBazar_Button_Small = 2131821664;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 2131951616;

        private xml() {}
    }
}
