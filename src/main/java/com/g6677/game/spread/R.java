package com.g6677.game.spread;

public final class R {
    public static final class id {
        public static final int app_name=0x7f070135;
        public static final int cell=0x7f070134;
        public static final int close_button=0x7f070132;
        public static final int content_listview=0x7f070133;
        public static final int free_button=0x7f07007b;
        public static final int icon=0x7f07000a;
        public static final int main_bg=0x7f070131;
        public static final int title_textview=0x7f070014;
        public static final int topbar=0x7f070012;
    }
    public static final class layout {
        public static final int main=0x7f03000f;
        public static final int spread_more_list_acitivity=0x7f03004d;
        public static final int spread_more_list_item=0x7f03004e;
    }
}
