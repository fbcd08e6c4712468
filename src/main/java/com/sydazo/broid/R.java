package com.sydazo.broid;

public final class R {

    public static final class color {
        public static final int blue = 2131099652;
    }

    public static final class drawable {
        public static final int blue_button = 2130837506;
        public static final int blue_button_normal = 2130837507;
        public static final int blue_button_pressed = 2130837508;
        public static final int myprogress_style = 2130837518;
        public static final int qrcode_bg = 2130837520;
        public static final int update = 2130837553;
        public static final int update2 = 2130837554;
    }

    public static final class id {
        public static final int line = 2131230827;
        public static final int title = 2131230752;
        public static final int content = 2131230744;
        public static final int title_ll = 2131230851;
        public static final int download_percent = 2131230852;
        public static final int progress = 2131230853;
        public static final int button_flipper = 2131230854;
        public static final int bottom_btn = 2131230855;
        public static final int yes = 2131230856;
        public static final int no = 2131230857;
        public static final int download_bottom_btn = 2131230858;
        public static final int stop = 2131230859;
        public static final int start = 2131230860;
        public static final int redownload = 2131230861;
    }

    public static final class layout {
        public static final int update_dialog = 2130903059;
    }

    public static final class string {
        public static final int disagree_update = 2131165194;
        public static final int notice_udpate = 2131165192;
        public static final int agree_update = 2131165193;
        public static final int stop = 2131165195;
        public static final int recover = 2131165196;
        public static final int redownload = 2131165197;
        public static final int install = 2131165198;
        public static final int check_update_failed = 2131165191;
    }

    public static final class style {
        public static final int update_dialog = 2131296256;
    }
}
