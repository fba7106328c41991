package com.GarleVo;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int amb_porch=0x7f040000;
        public static final int amb_swamp=0x7f040001;
        public static final int antsquish=0x7f040002;
        public static final int bigone=0x7f040003;
        public static final int censored1=0x7f040004;
        public static final int censored2=0x7f040005;
        public static final int censored3=0x7f040006;
        public static final int censored4=0x7f040007;
        public static final int censored5=0x7f040008;
        public static final int censored6=0x7f040009;
        public static final int censored7=0x7f04000a;
        public static final int censored8=0x7f04000b;
        public static final int censored9=0x7f04000c;
        public static final int crash=0x7f04000d;
        public static final int danger=0x7f04000e;
        public static final int feeding_basic=0x7f04000f;
        public static final int feeding_end1=0x7f040010;
        public static final int feeding_end2=0x7f040011;
        public static final int feeding_end3=0x7f040012;
        public static final int feeding_end4=0x7f040013;
        public static final int feeding_end5=0x7f040014;
        public static final int feeding_end6=0x7f040015;
        public static final int feeding_end7=0x7f040016;
        public static final int feeding_loop=0x7f040017;
        public static final int feeding_loop4=0x7f040018;
        public static final int feeding_loop5=0x7f040019;
        public static final int field_amb=0x7f04001a;
        public static final int fighting=0x7f04001b;
        public static final int helicopter=0x7f04001c;
        public static final int kitchen_amb=0x7f04001d;
        public static final int land=0x7f04001e;
        public static final int land_success=0x7f04001f;
        public static final int music=0x7f040020;
        public static final int passby=0x7f040021;
        public static final int snailsquish=0x7f040022;
        public static final int spidersquish=0x7f040023;
        public static final int street_amb=0x7f040024;
        public static final int target_succsess=0x7f040025;
        public static final int touch=0x7f040026;
        public static final int touch_fail=0x7f040027;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        /** Appid */
        public static final int startapp_appid=0x7f050003;
        /** Devid */
        public static final int startapp_devid=0x7f050002;
    }
}
