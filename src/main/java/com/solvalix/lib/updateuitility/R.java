package com.solvalix.lib.updateuitility;

public final class R {
    public static final class string {
        public static final int download_later = 2131296330;
        public static final int download_now = 2131296328;
        public static final int goto_store = 2131296327;
        public static final int update_later = 2131296329;
    }
}
