package com.solmevia.devicecheck;

public final class R {
    private R() {
    }

    public static final class raw {
        private raw() {
        }

        public static final int cacert = 2131755008;
        public static final int cacert1 = 2131755009;
    }

    public static final class color {
        private color() {
        }
        public static final int black = 2131099685;
        public static final int purple_200 = 2131100310;
        public static final int purple_500 = 2131100311;
        public static final int purple_700 = 2131100312;
        public static final int teal_200 = 2131100445;
        public static final int teal_700 = 2131100446;
        public static final int white = 2131100452;
    }
    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher               = 2131623936;
        public static final int ic_launcher_round         = 2131623937;
    }
    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher_background    = 2131230923;
        public static final int ic_launcher_foreground    = 2131230924;
    }
    public static final class string {
        private string() {
        }

        public static final int app_name                  = 2131820597;
    }
    public static final class style{private style() {}
        public static final int Theme_DeviceCheckTest     = 2131886730;
    }
}
