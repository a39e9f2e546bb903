package com.lannolix.app.plan;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int color01=0x7f040000;
        public static final int color02=0x7f040001;
        public static final int color03=0x7f040002;
        public static final int color04=0x7f040003;
    }
    public static final class drawable {
        public static final int congratulations=0x7f020000;
        public static final int ic_menu_add=0x7f020001;
        public static final int ic_menu_delete=0x7f020002;
        public static final int ic_menu_login=0x7f020003;
        public static final int ic_menu_save=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int kuc=0x7f020006;
    }
    public static final class id {
        public static final int EditText01=0x7f060030;
        public static final int LinearLayout01=0x7f060000;
        public static final int LinearLayout02=0x7f060002;
        public static final int LinearLayout03=0x7f060005;
        public static final int LinearLayout04=0x7f06000a;
        public static final int LinearLayout05=0x7f06000d;
        public static final int LinearLayout06=0x7f060007;
        public static final int LinearLayout07=0x7f06002e;
        public static final int TextView01=0x7f060001;
        public static final int TextView02=0x7f06002b;
        public static final int TextView03=0x7f060003;
        public static final int TextView04=0x7f06000b;
        public static final int TextView05=0x7f06000e;
        public static final int TimePicker01=0x7f06002a;
        public static final int TimePicker01_fm08=0x7f060020;
        public static final int TimePicker02=0x7f06002c;
        public static final int TimePicker03=0x7f06002d;
        public static final int _id_fm004=0x7f060024;
        public static final int btn_fm01_add=0x7f060023;
        public static final int btn_fm02_login=0x7f060008;
        public static final int btn_fm03_save2=0x7f060031;
        public static final int btn_fm04_del2=0x7f060011;
        public static final int btn_fm05_save2=0x7f060014;
        public static final int btn_fm06_save=0x7f060018;
        public static final int btn_fm07_end=0x7f06001d;
        public static final int btn_fm07_start=0x7f06001b;
        public static final int btn_fm08_save=0x7f060021;
        public static final int btn_fm3_date=0x7f06002f;
        public static final int chk_fm06_mode=0x7f060017;
        public static final int date_fm004=0x7f060026;
        public static final int date_picker=0x7f060013;
        public static final int lbl_date_fm4=0x7f060009;
        public static final int lbl_end_memo2=0x7f060028;
        public static final int lbl_fm07_date=0x7f06001a;
        public static final int lbl_fm07_date_h=0x7f060019;
        public static final int lbl_fm07_end=0x7f06001e;
        public static final int lbl_fm07_start=0x7f06001c;
        public static final int lbl_fm08_time_hd=0x7f06001f;
        public static final int lbl_fm4_end=0x7f06000f;
        public static final int lbl_fm4_start=0x7f06000c;
        public static final int lbl_fm4_text=0x7f060010;
        public static final int lbl_start_memo2=0x7f060027;
        public static final int lbl_text_memo2=0x7f060029;
        public static final int list_row_text=0x7f060022;
        public static final int memo_fm004=0x7f060025;
        public static final int text_view=0x7f060015;
        public static final int txt_fm06_mode=0x7f060016;
        public static final int txt_fm2_pass=0x7f060006;
        public static final int txt_fm2_usr=0x7f060004;
        public static final int txt_fm5_title=0x7f060012;
    }
    public static final class layout {
        public static final int aafm002=0x7f030000;
        public static final int aafm004=0x7f030001;
        public static final int aafm005=0x7f030002;
        public static final int aafm006=0x7f030003;
        public static final int aafm007=0x7f030004;
        public static final int aafm008=0x7f030005;
        public static final int list_row=0x7f030006;
        public static final int main=0x7f030007;
        public static final int memo_row=0x7f030008;
        public static final int memo_row2=0x7f030009;
        public static final int tst1=0x7f03000a;
        public static final int view_aafm003=0x7f03000b;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int empty_message=0x7f050008;
        public static final int finish_label=0x7f050002;
        public static final int hello=0x7f050000;
        public static final int lbl_Exit=0x7f050016;
        public static final int lbl_add=0x7f050009;
        public static final int lbl_fm2_login=0x7f050015;
        public static final int lbl_fm2_pass=0x7f050014;
        public static final int lbl_fm2_save=0x7f050010;
        public static final int lbl_fm2_title=0x7f050012;
        public static final int lbl_fm2_usr=0x7f050013;
        public static final int lbl_fm3_back=0x7f050011;
        public static final int lbl_fm3_break=0x7f050017;
        public static final int lbl_fm3_date=0x7f05000a;
        public static final int lbl_fm3_date_str=0x7f05000b;
        public static final int lbl_fm3_end=0x7f05000f;
        public static final int lbl_fm3_kinta=0x7f05000d;
        public static final int lbl_fm3_st=0x7f05000e;
        public static final int lbl_fm3_yote=0x7f05000c;
        public static final int lbl_fm4_delete=0x7f050018;
        public static final int lbl_menu=0x7f050004;
        public static final int lbl_tst2=0x7f050003;
        public static final int str_fm01_empty=0x7f05001b;
        public static final int str_fm06_mode=0x7f05001c;
        public static final int str_fm08_h_End=0x7f05001e;
        public static final int str_fm08_h_start=0x7f05001d;
        public static final int str_fm3_d_msg=0x7f05001a;
        public static final int str_fm5_title=0x7f050019;
        public static final int str_menu1=0x7f050005;
        public static final int str_menu2=0x7f050006;
        public static final int str_menu3=0x7f050007;
    }
}
