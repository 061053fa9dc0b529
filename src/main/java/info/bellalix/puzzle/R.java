package info.bellalix.puzzle;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f040002;
        public static final int padding_medium=0x7f040001;
        public static final int padding_small=0x7f040000;
    }
    public static final class drawable {
        public static final int bgnav=0x7f020000;
        public static final int btnnav=0x7f020001;
        public static final int ic_action_search=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int input_bg=0x7f020004;
        public static final int navbg=0x7f020005;
        public static final int top_bg=0x7f020006;
    }
    public static final class id {
        public static final int Relativelayout01=0x7f080005;
        public static final int ad_view=0x7f080000;
        public static final int btn_help=0x7f080007;
        public static final int btn_score=0x7f080006;
        public static final int horizontalScrollView1=0x7f080002;
        public static final int layout_tbl=0x7f080004;
        public static final int menu_settings=0x7f080008;
        public static final int scroll_all=0x7f080003;
        public static final int tip=0x7f080001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int nav_main=0x7f030001;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class string {
        public static final int admob_id=0x7f050007;
        public static final int app_name=0x7f050000;
        public static final int help=0x7f050005;
        public static final int hint=0x7f050004;
        public static final int menu_settings=0x7f050002;
        public static final int score=0x7f050001;
        public static final int tip_failed_load_puzzle=0x7f050006;
        public static final int title_activity_main=0x7f050003;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
