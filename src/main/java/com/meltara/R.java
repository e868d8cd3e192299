package com.meltara;

public final class R {
    private R() {
    }

    public static final class id {
        public static int btnClose = 2131361935;
        public static int btnFlash = 2131361936;
        public static int btnZoom = 2131361938;
        public static int pbTimeout = 2131362324;
        public static int viewFinderArea = 2131362534;

        private id() {
        }
    }

    public static final class layout {
        public static int cmb_scanner_partial_view = 2131558440;
        public static int cmb_scanner_view = 2131558441;

        private layout() {
        }
    }
}
