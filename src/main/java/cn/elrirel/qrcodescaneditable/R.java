package cn.elrirel.qrcodescaneditable;

public final class R {
    public static final class color {
        public static final int bg_blue = 0x7f060003;
        public static final int possible_result_points = 0x7f060002;
        public static final int result_view = 0x7f060000;
        public static final int viewfinder_mask = 0x7f060001;
    }
    public static final class drawable {
        public static final int back_icon = 0x7f020000;
        public static final int qrcode_scan_line = 0x7f020013;
        public static final int scan_icon = 0x7f020015;
    }
    public static final class id {
        public static final int about_version_code = 0x7f08000e;
        public static final int addressAndMatchCode = 0x7f08005e;
        public static final int auto_focus = 0x7f080000;
        public static final int back_btn = 0x7f08005b;
        public static final int decode = 0x7f080001;
        public static final int decode_failed = 0x7f080002;
        public static final int decode_succeeded = 0x7f080003;
        public static final int encode_failed = 0x7f080004;
        public static final int encode_succeeded = 0x7f080005;
        public static final int footer = 0x7f08005d;
        public static final int gridview = 0x7f08000c;
        public static final int launch_product_query = 0x7f080006;
        public static final int preview_view = 0x7f08005f;
        public static final int quit = 0x7f080007;
        public static final int restart_preview = 0x7f080008;
        public static final int return_scan_result = 0x7f080009;
        public static final int search_book_contents_failed = 0x7f08000a;
        public static final int search_book_contents_succeeded = 0x7f08000b;
        public static final int split = 0x7f08000f;
        public static final int sure = 0x7f08005c;
        public static final int title = 0x7f080020;
        public static final int viewfinder_view = 0x7f080060;
        public static final int webview = 0x7f08000d;
    }
    public static final class layout {
        public static final int activity_capture = 0x7f030009;
    }
    public static final class raw {
        public static final int beep = 0x7f050000;
    }
    public static final class string {
        public static final int error_no_url_and_matchcode = 0x7f070000;
        public static final int error_qrcode = 0x7f070001;
        public static final int error_scan = 0x7f070005;
        public static final int menu_settings = 0x7f070002;
        public static final int scan_code = 0x7f070004;
        public static final int scan_text = 0x7f070003;
        public static final int sure = 0x7f070006;
    }
}
