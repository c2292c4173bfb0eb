package com.meldelix.gots_ResAndAssets.unity;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int app_logo=0x7f07004f;
        public static final int notification_icon=0x7f07008d;
    }

    public static final class id {
        private id() {}

        public static final int notification=0x7f080099;
        public static final int notification_expanded_100=0x7f08009b;
        public static final int notification_expanded_200=0x7f08009c;
        public static final int notification_expanded_image_100=0x7f08009d;
        public static final int notification_expanded_image_200=0x7f08009e;
        public static final int notification_image=0x7f08009f;
    }

    public static final class layout {
        private layout() {}

        public static final int notification=0x7f0b0024;
        public static final int notification_expanded_100=0x7f0b0027;
        public static final int notification_expanded_200=0x7f0b0028;
    }

    public static final class string {
        private string() {}

        public static final int PaymentStoreBuildType=0x7f0e0006;
        public static final int app_id=0x7f0e0023;
        public static final int default_android_client_id=0x7f0e0051;
        public static final int default_web_client_id=0x7f0e0052;
        public static final int fb_app_client_token=0x7f0e0060;
        public static final int fb_app_id=0x7f0e0061;
        public static final int fb_content_provider_id=0x7f0e0062;
        public static final int firebase_database_url=0x7f0e0064;
        public static final int gcm_defaultSenderId=0x7f0e0068;
        public static final int google_api_key=0x7f0e006a;
        public static final int google_app_id=0x7f0e006b;
        public static final int google_crash_reporting_api_key=0x7f0e006c;
        public static final int google_storage_bucket=0x7f0e006d;
        public static final int project_id=0x7f0e0073;
        public static final int pushNotifTitle=0x7f0e0077;
    }

    public static final class xml {
        private xml() {}

        public static final int network_security_config=0x7f110003;
    }
}
