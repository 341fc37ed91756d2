package com.lanveria.muti.godgetuiplugin;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020040;
        public static final int push=0x7f02004d;
    }
    public static final class raw {
        public static final int godgetuiplugin=0x7f050002;
        public static final int godsdkplugin=0x7f050003;
    }
    public static final class string {
        public static final int app_name=0x7f080012;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
