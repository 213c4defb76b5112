package com.garrilor.Eng2TelDict;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int icon = 2131230760;
    }

    public static final class string {
        private string() {}
        public static int admobAdunitId = 2131820572;
        public static int admobAppId = 2131820573;
        public static int app_name = 2131820575;
        public static int default_web_client_id = 2131820605;

        public static int firebase_database_url = 2131820613;
        public static int gcm_defaultSenderId = 2131820614;
        public static int google_api_key = 2131820615;
        public static int google_app_id = 2131820616;
        public static int google_crash_reporting_api_key = 2131820617;
        public static int google_storage_bucket = 2131820618;
        public static int hello = 2131820619;
        public static int project_id = 2131820728;
        public static int resetFavouritesTitle = 2131820729;
        public static int resetHistoryTitle = 2131820730;
        public static int wordOfDayKey = 2131820740;
    }
}
