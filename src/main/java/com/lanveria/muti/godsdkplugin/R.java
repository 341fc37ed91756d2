package com.lanveria.muti.godsdkplugin;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020040;
    }
    public static final class raw {
        public static final int godsdkplugin=0x7f050003;
    }
    public static final class string {
        public static final int app_name=0x7f080012;
    }
}
