package com.umeng.message.push;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int umeng_union_close = 0x7f0700b6;
        public static final int umeng_union_mark = 0x7f0700b7;

        private drawable() {}
    }

    public static final class id {
        public static final int notification_bar_image = 0x7f080125;
        public static final int u_push_notification_banner_image = 0x7f0801cb;
        public static final int u_push_notification_content = 0x7f0801cc;
        public static final int u_push_notification_icon = 0x7f0801cd;
        public static final int u_push_notification_title = 0x7f0801ce;
        public static final int u_push_notification_top = 0x7f0801cf;

        private id() {}
    }

    public static final class layout {
        public static final int upush_bar_image_notification = 0x7f0b0084;
        public static final int upush_notification_banner = 0x7f0b0085;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0e001b;

        private string() {}
    }

    public static final class style {
        public static final int UPushNotifyActivity = 0x7f0f020c;

        private style() {}
    }
}
