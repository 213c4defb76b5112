package altalor.com.admobads_manager;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int admobAdunitId = 2131820572;
        public static int admobAppId = 2131820573;
        public static int app_name = 2131820575;
    }
}
