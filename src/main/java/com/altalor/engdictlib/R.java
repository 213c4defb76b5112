package com.altalor.engdictlib;

public final class R {
    private R() {}

    public static final class anim {
        // 0x7f02002c: aapt v1 gives type 0x01 to attr, so anim cannot keep 0x7f01002c (README).
        public static int rotate_forever = 2130837548;
        private anim() {}
    }

    public static final class array {
        public static int themesArray = 2130903042;
        private array() {}
    }

    public static final class attr {
        public static int speaker_icon = 2130969505;
        public static int speaker_spinner_icon = 2130969506;
        private attr() {}
    }

    public static final class drawable {
        public static int a = 2131230760;
        public static int baseline_book_white_18 = 2131230842;
        public static int baseline_book_white_24 = 2131230843;
        public static int gradient_bg = 2131230879;
        public static int gradient_bg_hover = 2131230880;
        public static int ic_volume_small = 2131230895;
        public static int ic_volume_small_light = 2131230896;
        public static int list_selector = 2131230899;
        public static int notificaion = 2131230960;
        public static int spinner_black_outer_holo = 2131230974;
        public static int spinner_outer_holo = 2131230975;
        public static int spinner_white_outer_holo = 2131230976;
        private drawable() {}
    }

    public static final class id {
        public static int Button01 = 2131296259;
        public static int ScrollView01 = 2131296269;
        public static int adView = 2131296326;
        public static int btn_dialog_favourite = 2131296351;
        public static int btn_dialog_title_share = 2131296352;
        public static int btn_dialog_voice = 2131296353;
        public static int clear_or_voice_button = 2131296368;
        public static int content_layout = 2131296379;
        public static int dialog_title_text = 2131296402;
        public static int dialoglayout = 2131296403;
        public static int editText1 = 2131296422;
        public static int favourite = 2131296435;
        public static int history = 2131296461;
        public static int history_time = 2131296462;
        public static int history_word = 2131296463;
        public static int historylist = 2131296464;
        public static int listView1 = 2131296493;
        public static int list_header = 2131296494;
        public static int progressBar = 2131296609;
        public static int rateapp = 2131296613;
        public static int search_spinner = 2131296643;
        public static int settings = 2131296649;
        public static int speaker_spinner = 2131296662;
        public static int textView = 2131296705;
        public static int wordOfDay = 2131296747;
        public static int wordOfDayGrid = 2131296748;
        public static int word_of_day_time = 2131296749;
        public static int word_of_day_word = 2131296750;
        private id() {}
    }

    public static final class layout {
        public static int dialog_title = 2131492909;
        public static int empty_list_view = 2131492911;
        public static int history = 2131492912;
        public static int history_list_row = 2131492913;
        public static int historydialog = 2131492914;
        public static int main = 2131492921;
        public static int main_list_header = 2131492922;
        public static int maindialog = 2131492923;
        public static int word_of_day = 2131492990;
        public static int word_of_day_list_row = 2131492991;
        private layout() {}
    }

    public static final class menu {
        public static int menu = 2131623936;
        private menu() {}
    }

    public static final class raw {
        public static int empty = 2131755008;
        public static int empty2003 = 2131755009;
        public static int empty2007 = 2131755010;
        public static int empty2010 = 2131755011;
        public static int index_codes_ext_gen = 2131755013;
        public static int index_codes_ext_genleg = 2131755014;
        public static int index_codes_gen = 2131755015;
        public static int index_codes_genleg = 2131755016;
        public static int log4j = 2131755017;
        private raw() {}
    }

    public static final class string {
        public static int DefaultTime = 2131820544;
        public static int admobAdunitId = 2131820572;
        public static int admobAppId = 2131820573;
        public static int app_name = 2131820575;
        public static int hello = 2131820619;
        public static int resetFavouritesTitle = 2131820729;
        public static int resetHistoryTitle = 2131820730;
        public static int switchTeluguFont = 2131820738;
        public static int themeChooserKey = 2131820739;
        public static int wordOfDayKey = 2131820740;
        private string() {}
    }

    public static final class style {
        public static int dark = 2131887203;
        public static int light = 2131887204;
        private style() {}
    }

    public static final class xml {
        public static int preferences = 2132017154;
        private xml() {}
    }
}
