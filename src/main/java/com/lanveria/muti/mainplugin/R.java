package com.lanveria.muti.mainplugin;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020040;
    }
    public static final class raw {
        public static final int mainplugin=0x7f050004;
    }
    public static final class string {
        public static final int app_name=0x7f080012;
    }
}
