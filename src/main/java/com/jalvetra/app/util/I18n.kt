/*
 * Provides the app's two-language text. Each UI key maps to one string holding a Chinese part and
 * a Uyghur part separated by a vertical bar, and t picks the part that matches Prefs.lang. City
 * and category names are stored in Chinese: the display functions turn a stored value into the
 * current language's label, and the normalize functions turn input in either language back into
 * the stored Chinese value. City translation works by position, pairing entry i of cityOptionsUg
 * with entry i of AreaData.xinjiangCities, while categories go through categoryKeyMap into the
 * locale table. Every function reads Prefs.lang on each call, so a language change shows on the
 * next lookup with no reset.
 */
package com.jalvetra.app.util

import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.Prefs

/**
 * Holds no mutable state, so its functions can be called from anywhere in any order; the lookup
 * tables are built once, on first access to the object.
 */
object I18n {
    /**
     * Uyghur city names, read only by index. Position i must name the same city as
     * AreaData.xinjiangCities[i], because getCityOption, getDisplayCity and normalizeCity all
     * translate by that shared position. Reordering or inserting here without the same change in
     * AreaData would show or store the wrong city.
     */
    private val cityOptionsUg = listOf(
        "غۇلجا", "ئۈرۈمچى", "كورلا", "قەشقەر", "ئاقسۇ", "سانجى", "شىخەنزە", "قاراماي", "خوتەن", "كۈيتۈن", "تارباغاتاي", "شىخۇ", "ساۋەن", "ئالتاي", "قومۇل", "تۇرپان", "فۇكاڭ", "بۆرتالا", "قورغاس", "ئالاتاۋ", "كۇچا", "ئاتۇش", "ئارال", "تۇمشۇق", "ۋۇجياچۈ", "شۇاڭخې", "كۆكدالا", "قۇنيۈ", "خۇياڭخې", "شىنشىڭ", "بېيتۈن", "تېمېنگۈەن"
    )

    /**
     * Each value is Chinese, a bar, then Uyghur. t splits on the bar, so Chinese must come first,
     * and any text after a second bar is dropped. A value with no bar, like my_service_content,
     * has no Uyghur part and is shown the same in both languages. Keys are plain strings that the
     * compiler does not check, so a misspelled key in a caller puts the raw key on screen.
     */
    private val locales: Map<String, String> = mapOf(
        // 底部导航
        "tab_home" to "首页|باش بەت",
        "tab_chat" to "聊天|پاراڭ",
        "tab_my" to "我的|مېنىڭ",
        // 登录关键词
        "login_title" to "登录|كىرىش",
        "login_welcome" to "欢迎使用 Pit Bazar|پىت بازار",
        "login_tips" to "登录后即可使用完整功能|كىرگەندىن كېيىن تولۇق ئىقتىدارنى ئىشلىتەلەيسىز",
        "login_agreement" to "同意《用户协议》和《隐私政策》|ئىشلەتكۈچى كېلىشىمى گە قوشۇلىمەن",
        "login_phone_btn" to "登录|كىرىش",
        "login_phone_hint" to "请输入手机号|يانفون نومۇرىڭىزنى كىرگۈزۈڭ",
        "login_password_hint" to "请输入密码|پارولنى كىرگۈزۈڭ",
        "login_phone_invalid" to "手机号需为11位数字|يانفون نومۇرى 11 خانە سان بولۇشى كېرەك",
        "login_password_invalid" to "密码需与手机号一致|پارول يانفون نومۇرى بىلەن ئوخشاش بولۇشى كېرەك",
        "login_admin_tip" to "管理员账号：admin / admin|باشقۇرغۇچى ھېسابى：admin / admin",
        "login_loading" to "登录中...|كىرىۋاتىدۇ...",
        "login_success" to "登录成功|كىرىلدى",
        // 首页关键词
        "home_tab_location_all" to "全部城市|ھەممە شەھەر",
        "home_pull_refresh" to "下拉刷新|تۆۋەنگە تارتىپ يېڭىلاڭ",
        "home_refreshing" to "刷新中...|يېڭىلانماقتا...",
        "home_refresh_done" to "刷新完成|يېڭىلاندى",
        // 发布物品关键词
        "product_title_label" to "标题|ماۋزۇ",
        "product_desc_label" to "详细描述|تەپسىلىي چۈشەندۈرۈش",
        "product_price_label" to "价格 (元)|باھاسى (يۈەن)",
        "product_city_label" to "所在城市|شەھەر",
        "product_contact_label" to "联系人|ئالاقىلاشقۇچى",
        "product_phone_label" to "联系电话|ئالاقە تېلېفونى",
        "product_category_label" to "所属分类|تەۋە تۈر",
        "product_images_label" to "上传图片 (点击添加)|رەسىم قوشۇش",
        "product_publish_btn" to "发布|چىقىرىش",
        "product_publish_success" to "发布成功|چىقىرىلدى",
        "pending_review_msg" to "您的内容通过审核之后会展示在首页|مەزمۇنىڭىز تەكشۈرۈلگەندىن كېيىن باش بەتتە كۆرسىتىلىدۇ",
        "product_publish_title" to "发布物品|بۇيۇم چىقىرىش",
        // 消息页面
        "msg_title" to "全部消息|ھەممە ئۇچۇر",
        "msg_empty_title" to "暂无消息|ئۇچۇر يوق",
        "msg_empty_hint" to "去首页浏览物品，与发布者聊天即可开始对话|باش بەتتىكى بۇيۇملارنى كۆرۈپ، چىقارغۇچى بىلەن ئالاقىلىشىڭ",
        // 我的页面
        "my_title" to "我的|مېنىڭ",
        "my_login_tip" to "登录/注册|كىرىش",
        "my_favorite" to "收藏|ساقلاش",
        "my_published" to "我发布的|چىقارغىنىم",
        "my_info" to "个人信息|ئىسمىڭىزنى كىرگۈزۈڭ",
        "my_avatar_hint" to "点击头像更换|رەسىمنى ئالماشتۇرۇش ئۈچۈن چېكىڭ",
        "my_contact_service" to "联系客服|بىز بىلەن ئالاقىلىشىڭ ",
        "my_logout" to "退出登录|چېكىنىش",
        "my_confirm" to "确定|جەزملەش",
        "my_service_content" to " تېلېفون : 10000000000",
        "my_lang_zh" to "中文|خەنزۇچە",
        "my_lang_ug" to "维吾尔文|ئۇيغۇرچە",
        "my_lang_switch" to "切换语言|تىل ئالماشتۇرۇش",
        // 详情页
        "detail_title" to "详情|تەپسىلات",
        "detail_cancel" to "取消|قايتىش",
        "detail_chat" to "聊一聊|پاراڭلاشاي",
        "detail_price" to "价格|باھاسى",
        "detail_city" to "城市|شەھەر",
        "detail_contact" to "联系人|ئالاقىلاشقۇچى",
        "detail_phone" to "联系电话|ئالاقە تېلېفونى",
        "detail_description" to "详细描述|تەپسىلىي چۈشەندۈرۈش",
        "detail_empty_value" to "未填写|يېزىلمىغان",
        "my_logout_confirm" to "确认退出|چېكىنىش",
        "my_logout_confirm_title" to "确认退出登录？|چېكىنىشنى جەزملەشتۈرەمسىز؟",
        "my_logout_content" to "确定要退出登录吗|چېكىنىشنى جەزملەشتۈرۈەمسىز",
        "my_logout_btn" to "退出|چېكىنىش",
        "my_cancel" to "取消|قايتىش",
        "my_logout_done" to "已退出|چېكىندى",
        // 发布页关键词
        "release_title" to "发布物品|بۇيۇم چىقىرىش",
        "release_upload_tip" to "上传图片|رەسىم تاللاش",
        "release_city" to "城市|شەھەر",
        "release_city_placeholder" to "请选择城市|شەھەر تاللاڭ",
        "release_contact" to "联系人|ئالاقىلاشقۇچى",
        "release_contact_placeholder" to "请输入联系人|ئالاقە قىلىدىغان ئىسمىنى كىرگۈزۈڭ",
        "release_phone" to "电话|تېلېفون",
        "release_phone_placeholder" to "请输入电话|تېلېفون كىرگۈزۈڭ",
        "release_btn_cancel" to "取消|قايتىش",
        "release_btn_publish" to "发布|چىقىرىش",
        "release_success" to "发布成功|چىقىرىلدى",
        // 通用
        "toast_save_success" to "保存成功|ساقلاندى",
        // 我发布的页面
        "published_empty" to "暂无发布内容|چىقارما يوق",
        "user_default_name" to "用户|ئىشلەتكۈچى",
        "chat_me" to "我|مەن",
        "signup_name_placeholder" to "请输入姓名|ئىسىم كىرگۈزۈڭ",
        "publisher_default" to "发布者|چىقارغۇچى",
        "admin_entry" to "进入管理后台|باشقۇرۇش بېتى",
        "admin_title" to "管理后台|باشقۇرۇش",
        "admin_total_users" to "总注册人数|تىزىم سانى",
        "admin_total_posts" to "总发布信息数|ئۇچۇر سانى",
        "admin_empty" to "暂无待审核信息|تەكشۈرۈلىدىغان ئۇچۇر يوق",
        "admin_delete_title" to "删除确认|ئۆچۈرۈش",
        "admin_delete_confirm" to "删除|ئۆچۈرۈش",
        "admin_delete_success" to "删除成功|ئۆچۈرۈلدى",
        "admin_no_permission" to "无权限访问|زىيارەت ھوقۇقى يوق",
        "admin_delete_confirm_title" to "确认删除？|ئۆچۈرۈشنى جەزملەشتۈرەمسىز؟",
        "admin_delete_confirm_message" to "此操作不可撤销，该信息将从公共列表中移除。|بۇ مەشغۇلات قايتۇرۇلمايدۇ، بۇ ئۇچۇر ئاممىۋى تىزىمدىن ئۆچۈرۈلىدۇ.",
        "admin_removed_success" to "已成功移除|مۇۋەپپەقىيەتلىك ئۆچۈرۈلدى",
        "admin_undo" to "撤销|قايتۇرۇش",
        "call_title" to "拨打电话|تېلېفون قىلىش",
        "call_message" to "确定拨打电话给|تېلېفون قىلىشنى جەزملەشتۈرۈڭ",
        "call_action" to "拨打电话|تېلېفون قىلىش",
        "edit_info" to "编辑修改|تەھرىرلەش",
        // 聊天页关键词
        "chat_placeholder" to "输入消息...|ئۇچۇر كىرگۈزۈڭ...",
        "chat_send" to "发送|ئەۋەتىش",
        "chat_empty" to "暂无消息，发送第一条吧|ھازىرچە ئۇچۇر يوق",
        "chat_send_failed" to "发送失败，请检查网络|ئەۋەتىلمىدى، تورنى تەكشۈرۈڭ",
        "chat_load_failed" to "加载消息失败|ئۇچۇر يۈكلەنمىدى",
        "chat_error" to "聊天参数错误|پاراڭ پارامېتىرى خاتا",
        "chat_image_label" to "[图片]|[رەسىم]",
        // 消息列表
        "msg_delete" to "删除|ئۆچۈرۈش",
        "msg_pin" to "置顶|ئۈستىگە قويۇش",
        "msg_unread" to "条未读|ئوقۇلمىغان",
        "job_limit_reached" to "今天您已发布三个物品 请您明天再发布|بۈگۈن ئۈچ بۇيۇم چىقاردىڭىز ئەتە قايتا چىقىرىڭ",
        "please_fill" to "请填写| تولۇقلاڭ  ",
        "field_title" to "标题|ماۋزۇ",
        "field_description" to "描述|چۈشەندۈرۈش",
        "field_price" to "价格|باھاسى",
        "field_city" to "城市|شەھەر",
        "field_category" to "所属分类|تەۋە تۈر",
        "swap_coming_soon" to "该页面功能在开发中|بۇ بەت ئىقتىدارى ياسىلىۋاتىدۇ",
        "field_contact" to "联系人|ئالاقىلاشقۇچى",
        "field_phone" to "电话|تېلېفون",
        "field_name" to "姓名|ئىسىم",
        // 访问量关键词
        "visit_count" to "访问量|زىيارەت سانى",
        "visit_today" to "今日访问|بۈگۈنكى زىيارەت",
        "visit_detail" to "访问统计|زىيارەت ستاتىستىكىسى",
        "visit_day" to "今日|بۈگۈن",
        "visit_week" to "本周|ھەپتە",
        "visit_month" to "本月|ئاي",
        "visit_year" to "年度|يىل",
        "select_city" to "选择城市|شەھەر تاللاڭ",
        // 以物换物关键词
        "tab_swap" to "以物换物|تېگىشەي",
        "sort_general" to "综合|ئۇنىۋېرسال",
        "sort_active" to "最近活跃|ئاكتىپلىقى",
        "sort_time" to "时间排序|ۋاقتى",
        "update_title" to "有新版本|يېڭى نەشرى",
        "update_msg" to "发现新版本|يېڭى نەشرى بايقالدى",
        "update_later" to "以后|كېيىن",
        "update_now" to "现在更新|ھازىر يېڭىلاي",
        "download_title" to "正在下载|چۈشۈرۈۋاتىدۇ",
        "download_progress" to "下载中|چۈشۈرۈۋاتىدۇ",
        "download_cancel" to "取消|قايتىش",
        "pick_from_gallery" to "从相册选择|سۈرەتلىكتىن تاللاش",
        // 通用占位文本关键词
        "home_search_hint" to "搜索物品|بويۇم ئىزدەش",
        // 物品分类关键词
        "category_all" to "全部|ھەممىسى",
        "category_phone_digital" to "手机/数码|يانفون/رەقەملىك",
        "category_home_appliance" to "家用电器|ئائىلە ئېلېكتر سايمانلىرى",
        "category_home_daily" to "家居日用|ئۆي بۇيۇملىرى",
        "category_clothing_bag" to "服饰鞋包|كىيىم-كېچەك/سومكا",
        "category_beauty_care" to "美妆个护|گۈزەللىك/شەخسىي ئاسراش",
        "category_mother_baby" to "母婴用品|ئانا-بالا بۇيۇملىرى",
        "category_book_media" to "图书音像|كىتاب/ئاۋاز-سىن",
        "category_study_office" to "学习办公|ئوقۇش/ئىشخانا",
        "category_vehicle_traffic" to "车辆交通|ماشىنا/قاتناش",
        "category_sport_outdoor" to "运动户外|تەنتەربىيە/سىرت",
        "category_music_audio" to "乐器/音频|مۇزىكا ئەسۋابلىرى/ئاۋاز",
        "category_game_anime" to "游戏/动漫/潮玩|ئويۇن/كارتون/مودا ئويۇنچۇق",
        "category_luxury_jewelry" to "奢品/珠宝/收藏|ماركىلىق/زىبۇ-زىننەت/ساقلانما",
        "category_industrial_equip" to "工业/专业设备|سانائەت/كەسپىي ئۈسكۈنە",
        "category_raw_semi" to "原材料/半成品|خام ماتېرىيال/يېرىم مەھسۇلات",
        "category_property_shop" to "房产/商铺/场地|مۈلۈك/دۇكان/مەيدان",
        "category_ticket_card" to "票务/卡券/会员|بېلەت/كارتىلار/ئەزالىق",
        "category_service_skill" to "服务/技能/兼职|مۇلازىمەت/تېخنىكا/قوشۇمچە ئىش",
        "category_agri_fishery" to "农林牧渔|دېھقانچىلىق/چارۋىچىلىق",
        "category_art_design" to "艺术/设计/手工|سەنئەت/لايىھە/قول ھۈنەر",
        "category_personal_other" to "个人闲置/其他|باشقىلار",
        "comment_hint" to "输入评论...|باھا يېزىڭ...",
        "comment_send" to "发送|ئەۋەتىش",
        // 以物换物页面关键词
        "swap_sell" to "卖|ساتاي",
        "swap_barter" to "以物换物|تېگىشەي",
        "swap_title" to "物品名称|بۇيۇم ئىسمى",
        "swap_want" to "想换的物品|تېگىشىمەن",
        "swap_publish" to "发布换物|ئالماشتۇرۇش",
        "swap_empty" to "暂无换物信息|ھازىرچە ئالماشتۇرۇش يوق",
        "swap_comment" to "评论|باھا",
        "swap_like" to "喜欢|ياقتۇردى",
        "swap_exchange" to "确认交换|تېگىشىشنى جەزملەش",
        "swap_success" to "换物请求已发送|تېگىشەي تەكلىپى يوللاندى",
        "swap_cancel" to "取消|بىكار قىلىش",
        "swap_detail" to "换物详情|تېگىشەي تەپسىلاتى",
        // 求职卡与工作关键词
        "detail_worker_name" to "姓名|ئىسىم",
        "detail_worker_age" to "年龄|يېشى",
        "detail_worker_city" to "城市|شەھەر",
        "detail_worker_phone" to "电话|تېلېفون",
        "detail_worker_skill" to "技能|ماھارەت",
        "detail_worker_intro" to "简介|تونۇشتۇرۇش",
        "favorite_empty" to "已收藏|ساقلاندى",
        "job_seeker_default" to "求职者|ئىش ئىزدىگۈچى",
        "home_today_free" to "今天有空|بۈگۈن بوش",
        "home_today_busy" to "今天没空|بۈگۈن ئالدىراش",
        "home_today_unknown" to "状态未知|ئېنىق ئەمەس",
        "salary_unit" to "元/天|يۈەن/كۈن",
        "signup_title" to "发布求职卡|ئىش كارتىسى چىقىرىش",
        "signup_name" to "姓名|ئىسىم",
        "signup_age" to "年龄|يېشى",
        "signup_city" to "所在城市|شەھەر",
        "signup_phone" to "联系电话|ئالاقە تېلېفونى",
        "signup_skill" to "技能|ماھارەت",
        "signup_btn_publish" to "发布|چىقىرىش",
        "signup_save_success" to "保存成功|ساقلاندى",
        "status_limit_reached" to "今天的修改次数已用完|بۈگۈنكى ئۆزگەرتىش پۇرسىتى تۈگىدى",
        "myinfo_save_btn" to "保存|ساقلاش",
        "release_job_type" to "工作类型|خىزمەت تۈرى",
        "release_salary_label" to "工资|مائاش",
        "release_month" to "月|ئاي",
        "release_day" to "日|كۈن",
        "field_age" to "年龄|يېشى",
        "field_skill" to "技能|ماھارەت",
        "field_job_type" to "工作类型|خىزمەت تۈرى",
        "field_salary" to "工资|مائاش"
    )

    /**
     * Maps each stored Chinese category name to its locale key. Labels shown to the user come from
     * locales through these keys, and normalizeCategory walks this map in reverse to turn a shown
     * label back into the stored name.
     */
    private val categoryKeyMap: Map<String, String> = mapOf(
        "全部" to "category_all",
        "手机/数码" to "category_phone_digital",
        "家用电器" to "category_home_appliance",
        "家居日用" to "category_home_daily",
        "服饰鞋包" to "category_clothing_bag",
        "美妆个护" to "category_beauty_care",
        "母婴用品" to "category_mother_baby",
        "图书音像" to "category_book_media",
        "学习办公" to "category_study_office",
        "车辆交通" to "category_vehicle_traffic",
        "运动户外" to "category_sport_outdoor",
        "乐器/音频" to "category_music_audio",
        "游戏/动漫/潮玩" to "category_game_anime",
        "奢品/珠宝/收藏" to "category_luxury_jewelry",
        "工业/专业设备" to "category_industrial_equip",
        "原材料/半成品" to "category_raw_semi",
        "房产/商铺/场地" to "category_property_shop",
        "票务/卡券/会员" to "category_ticket_card",
        "服务/技能/兼职" to "category_service_skill",
        "农林牧渔" to "category_agri_fishery",
        "艺术/设计/手工" to "category_art_design",
        "个人闲置/其他" to "category_personal_other"
    )

    fun t(key: String): String {
        // An unknown key returns the key itself rather than failing, so a missing entry shows up
        // on screen instead of crashing.
        val raw = locales[key] ?: return key
        val parts = raw.split("|")
        // Example: tab_home splits into 首页 and باش بەت. Trimming removes the spaces that some
        // values carry around the bar, such as please_fill.
        val zh = parts.getOrNull(0)?.trim() ?: key
        val ug = parts.getOrNull(1)?.trim() ?: ""
        // Any lang value other than "ug" yields Chinese, and an empty Uyghur half also falls back
        // to Chinese, so Chinese is the default in every case.
        return if (Prefs.lang == "ug" && ug.isNotEmpty()) ug else zh
    }

    fun getCityOption(index: Int): String {
        // An out-of-range index, including a negative one, gives an empty string. The bound is the
        // size of the Chinese list, not of cityOptionsUg.
        if (index < 0 || index >= AreaData.xinjiangCities.size) return ""
        return if (Prefs.lang == "ug") {
            // If the Uyghur list is shorter than the Chinese one, the Chinese name is returned
            // instead of failing.
            cityOptionsUg.getOrNull(index) ?: AreaData.xinjiangCities[index]
        } else {
            AreaData.xinjiangCities[index]
        }
    }

    /**
     * Accepts a stored value that may be Chinese, Uyghur or loosely typed, and returns it in the
     * current language. Example in Uyghur mode: a Uyghur name padded with spaces misses the
     * Chinese list, is found in cityOptionsUg after trimming at some index i, and getCityOption(i)
     * returns the Uyghur entry for i.
     */
    fun getDisplayCity(cityZh: String): String {
        // 尝试从中文列表匹配
        val idx = AreaData.xinjiangCities.indexOf(cityZh)
        // The trim strips any spaces the returned list entry carries.
        if (idx >= 0) return getCityOption(idx).trim()
        // 尝试按维吾尔语名称匹配
        val ugIdx = cityOptionsUg.indexOf(cityZh.trim())
        if (ugIdx >= 0) return getCityOption(ugIdx).trim()
        // 尝试规范化后再匹配
        val norm = normalizeCity(cityZh)
        // The recursion stops after one extra call. normalizeCity returns either an entry of
        // AreaData.xinjiangCities, which the first check then finds, or its own trimmed input,
        // which normalizes to itself and so ends at the final return. Comparing against the
        // untrimmed original is what lets a padded Chinese name be retried without its spaces.
        if (norm != cityZh) return getDisplayCity(norm)
        // 都匹配不到，返回原值
        return cityZh
    }

    /**
     * 将用户输入的城市名规范化为中文存储值。
     * 支持：中文直接匹配 → 维吾尔语匹配（含前缀匹配）。
     */
    fun normalizeCity(cityInput: String): String {
        // Trimming first means padded Chinese or Uyghur input still matches exactly.
        val input = cityInput.trim()
        // Blank input stays empty, so callers store no city rather than a guessed one.
        if (input.isEmpty()) return input
        // 中文精确匹配
        val zhIdx = AreaData.xinjiangCities.indexOf(input)
        if (zhIdx >= 0) return AreaData.xinjiangCities[zhIdx]
        // 维吾尔语匹配（trim 后相等或互为前缀）
        for (i in cityOptionsUg.indices) {
            val ugTrimmed = cityOptionsUg[i].trim()
            // Prefix matching runs in both directions, so partial input and input with extra
            // trailing text both match. The first qualifying index wins: a one-letter input maps
            // to the earliest Uyghur name that starts with that letter.
            if (ugTrimmed == input || ugTrimmed.startsWith(input) || input.startsWith(ugTrimmed)) {
                // Returns the Chinese name at the same position, which is why the two lists must
                // stay aligned.
                return AreaData.xinjiangCities[i]
            }
        }
        // 无法匹配，原样返回
        return input
    }

    fun getDisplayCategory(categoryZh: String): String {
        // Categories not in the map, including free text, are shown unchanged.
        val key = categoryKeyMap[categoryZh] ?: return categoryZh
        return t(key)
    }

    fun normalizeCategory(input: String): String {
        val text = input.trim()
        if (text.isEmpty()) return text

        // 1) 直接命中中文存储值
        if (categoryKeyMap.containsKey(text)) return text

        // 2) 命中当前语言下的展示值
        for ((zh, key) in categoryKeyMap) {
            // t depends on Prefs.lang, so only labels in the current language are recognised. A
            // Uyghur label entered while the language is Chinese falls through and is returned as
            // typed. In Chinese mode this loop only adds matches where a locale's Chinese half
            // differs from its map key.
            if (t(key) == text) return zh
        }

        // Unmatched text is returned trimmed, so categories outside the map can still be stored.
        return text
    }

    // 求职分类相关方法
    fun getDisplayJobType(jobTypeZh: String): String {
        // 直接返回原值
        return jobTypeZh
    }

    /**
     * Job types and skills have no translation table, so they are shown exactly as stored, in
     * either language.
     */
    fun getDisplaySkills(skillsZh: String): String {
        // 直接返回原值
        return skillsZh
    }

    /**
     * Unlike normalizeCity, nothing is looked up; only surrounding whitespace is removed, so "
     * cook " is stored as "cook".
     */
    fun normalizeJobType(jobTypeInput: String): String {
        // 去除首尾空白后返回
        return jobTypeInput.trim()
    }

    /**
     * The index is not read, and every call returns an empty string, whatever its value.
     */
    fun getJobTypeOption(index: Int): String {
        // 返回空字符串
        return ""
    }
    /**
     * Returns 1.8 when Prefs.lang is "ug" and 1.0 for any other value. Like t, it reads the
     * preference fresh on every call.
     */
    fun getTextScale(): Float {
        return if (Prefs.lang == "ug") 1.8f else 1.0f
    }
}
