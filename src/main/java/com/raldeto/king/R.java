package com.raldeto.king;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int colorAccent=0x7f050000;
        public static final int colorPrimary=0x7f050001;
        public static final int colorPrimaryDark=0x7f050002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int game_bg=0x7f020000;
        public static final int gk_progress=0x7f020001;
        public static final int gk_progress_bg=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int ya_splash=0x7f020004;
    }
    public static final class id {
        public static final int activity_main=0x7f080000;
        public static final int ya_imgBg=0x7f080003;
        public static final int ya_ivProgress=0x7f08000b;
        public static final int ya_progressBar=0x7f080005;
        public static final int ya_rlLoading=0x7f080004;
        public static final int ya_rlLoadingParent=0x7f080002;
        public static final int ya_rlProgress=0x7f080008;
        public static final int ya_rlProgressParent=0x7f080007;
        public static final int ya_rlSplash=0x7f08000c;
        public static final int ya_splash_img=0x7f08000d;
        public static final int ya_tvProgress=0x7f08000a;
        public static final int ya_tvProgressTips=0x7f080009;
        public static final int ya_tvTips=0x7f080006;
        public static final int ya_webview=0x7f080001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int ya_activity_main=0x7f030001;
    }
    public static final class string {
        public static final int action_settings=0x7f060000;
        public static final int app_name=0x7f060001;
    }
    public static final class style {
        public static final int UnityThemeSelector=0x7f070000;
    }
}
