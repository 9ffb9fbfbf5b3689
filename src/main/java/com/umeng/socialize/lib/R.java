package com.umeng.socialize.lib;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int umeng_back = 2131297147;
        public static final int progress_bar_parent = 2131296884;
        public static final int root = 2131296992;
        public static final int socialize_image_view = 2131297077;
        public static final int socialize_text_view = 2131297078;
        public static final int umeng_del = 2131297148;
        public static final int umeng_image_edge = 2131297149;
        public static final int umeng_share_btn = 2131297150;
        public static final int umeng_share_icon = 2131297151;
        public static final int umeng_socialize_follow = 2131297152;
        public static final int umeng_socialize_follow_check = 2131297153;
        public static final int umeng_socialize_share_bottom_area = 2131297154;
        public static final int umeng_socialize_share_edittext = 2131297155;
        public static final int umeng_socialize_share_titlebar = 2131297156;
        public static final int umeng_socialize_share_word_num = 2131297157;
        public static final int umeng_socialize_titlebar = 2131297158;
        public static final int umeng_title = 2131297159;
        public static final int umeng_web_title = 2131297160;
        public static final int webView = 2131297174;
    }

    public static final class layout {
        private layout() {}

        public static final int socialize_share_menu_item = 2131427532;
        public static final int umeng_socialize_oauth_dialog = 2131427539;
        public static final int umeng_socialize_share = 2131427540;
    }

    public static final class drawable {
        private drawable() {}

        public static final int umeng_socialize_back_icon = 2131231149;
        public static final int umeng_socialize_btn_bg = 2131231150;
        public static final int umeng_socialize_copy = 2131231151;
        public static final int umeng_socialize_copyurl = 2131231152;
        public static final int umeng_socialize_delete = 2131231153;
        public static final int umeng_socialize_edit_bg = 2131231154;
        public static final int umeng_socialize_fav = 2131231155;
        public static final int umeng_socialize_menu_default = 2131231156;
        public static final int umeng_socialize_more = 2131231157;
        public static final int umeng_socialize_qq = 2131231158;
        public static final int umeng_socialize_qzone = 2131231159;
        public static final int umeng_socialize_share_music = 2131231160;
        public static final int umeng_socialize_share_video = 2131231161;
        public static final int umeng_socialize_share_web = 2131231162;
        public static final int umeng_socialize_wechat = 2131231163;
        public static final int umeng_socialize_wxcircle = 2131231164;
    }


    public static final class string {
        private string() {}

        public static final int umeng_socialize_sharetodouban = 2131690083;
        public static final int umeng_socialize_sharetolinkin = 2131690084;
        public static final int umeng_socialize_sharetorenren = 2131690085;
        public static final int umeng_socialize_sharetosina = 2131690086;
        public static final int umeng_socialize_sharetotencent = 2131690087;
        public static final int umeng_socialize_sharetotwitter = 2131690088;
    }
    public static final class style {
        private style() {}

        public static final int umeng_socialize_popup_dialog = 2131755402;
        public static final int Theme_UMDefault = 2131755304;
    }
}
