package com.obrinex.standardbannerbase;

public final class R {
    private R() {

    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689501;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int close_btn2 = 2131165352;
        public static final int round = 2131165422;
        public static final int rounded_button = 2131165423;

    }
}
