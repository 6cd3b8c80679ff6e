package com.zenmelor.CheckersKingFree;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class drawable {
        public static final int bkboard=0x7f020000;
        public static final int bkboard2=0x7f020001;
        public static final int bkboard3=0x7f020002;
        public static final int bkboard4=0x7f020003;
        public static final int bkboard5=0x7f020004;
        public static final int bkboard6=0x7f020005;
        public static final int bkboard7=0x7f020006;
        public static final int blkman=0x7f020007;
        public static final int border=0x7f020008;
        public static final int crown=0x7f020009;
        public static final int explosion=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int loss=0x7f02000c;
        public static final int newg=0x7f02000d;
        public static final int quit=0x7f02000e;
        public static final int redman=0x7f02000f;
        public static final int redo=0x7f020010;
        public static final int undo=0x7f020011;
        public static final int whboard=0x7f020012;
        public static final int win=0x7f020013;
        public static final int wking=0x7f020014;
    }
    public static final class id {
        public static final int adwhirl_layout=0x7f070005;
        public static final int aview=0x7f070000;
        public static final int frame_layout=0x7f070004;
        public static final int help_menu=0x7f070007;
        public static final int main_view=0x7f070003;
        public static final int okbtn=0x7f070002;
        public static final int settings_menu=0x7f070006;
        public static final int text=0x7f070001;
    }
    public static final class layout {
        public static final int animdlg=0x7f030000;
        public static final int helpdlg=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f050002;
        public static final int autosave_name=0x7f050009;
        public static final int autosave_summary=0x7f05000a;
        public static final int drawborder_name=0x7f05000d;
        public static final int drawborder_summary=0x7f05000e;
        public static final int empty_text=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int help_name=0x7f050004;
        public static final int help_shortcut=0x7f050003;
        public static final int help_title=0x7f050005;
        public static final int hints_name=0x7f05000b;
        public static final int hints_summary=0x7f05000c;
        public static final int retries_name=0x7f05000f;
        public static final int retries_summary=0x7f050010;
        public static final int settings_name=0x7f050007;
        public static final int settings_shortcut=0x7f050006;
        public static final int settings_title=0x7f050008;
    }
    // custom attrs for admob.
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int com_admob_android_ads_AdView_backgroundColor=0;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_primaryTextColor=1;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor=2;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
