package com.tellatra.battery;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int battery1=0x7f020000;
        public static final int battery2=0x7f020001;
        public static final int battery3=0x7f020002;
        public static final int battery4=0x7f020003;
        public static final int battery5=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int line=0x7f020006;
        public static final int movie=0x7f020007;
        public static final int music=0x7f020008;
        public static final int network=0x7f020009;
        public static final int phone=0x7f02000a;
        public static final int standby=0x7f02000b;
        public static final int titlebar_back=0x7f02000c;
        public static final int titlebar_feedback=0x7f02000d;
        public static final int titlebar_help=0x7f02000e;
        public static final int titlebar_share=0x7f02000f;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f040000;
        public static final int AppTheme=0x7f040001;
    }
}
