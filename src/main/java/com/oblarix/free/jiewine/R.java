package com.oblarix.free.jiewine;

public final class R {
    public static final class anim {
        public static final int bottom_menu_in=0x7f040000;
        public static final int bottom_menu_out=0x7f040001;
        public static final int hyperspace_in=0x7f040002;
        public static final int hyperspace_out=0x7f040003;
        public static final int menu__layout_in=0x7f040004;
        public static final int menu_layout_out=0x7f040005;
        public static final int popup_enter=0x7f040006;
        public static final int popup_exit=0x7f040007;
        public static final int popup_out=0x7f040008;
        public static final int push_left_in=0x7f040009;
        public static final int push_left_out=0x7f04000a;
        public static final int push_up_in=0x7f04000b;
        public static final int push_up_out=0x7f04000c;
        public static final int top_men_in=0x7f04000d;
        public static final int top_men_out=0x7f04000e;
        public static final int upbanner_out=0x7f04000f;
        public static final int zoom_enter=0x7f040010;
        public static final int zoom_exit=0x7f040011;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int Silver=0x7f060003;
        public static final int Silver11=0x7f060004;
        public static final int black=0x7f060001;
        public static final int blue=0x7f060008;
        public static final int dark_blue=0x7f06000f;
        public static final int darkgray=0x7f060002;
        public static final int detail_blue=0x7f06000c;
        public static final int detail_red=0x7f06000d;
        public static final int lightgreen=0x7f060005;
        public static final int orange=0x7f06000e;
        public static final int red=0x7f06000b;
        public static final int shen_black=0x7f060006;
        public static final int silver_blue=0x7f060009;
        public static final int ssbg=0x7f060010;
        public static final int white=0x7f060000;
        public static final int yellow=0x7f06000a;
        public static final int zise=0x7f060007;
    }
    public static final class dimen {
        public static final int bottom_tab_font_size=0x7f070001;
        public static final int bottom_tab_padding_drawable=0x7f070003;
        public static final int bottom_tab_padding_up=0x7f070002;
        public static final int button_height=0x7f070000;
        public static final int new_blog_size=0x7f07000d;
        public static final int sta_height=0x7f070006;
        public static final int switch_logo_bottom_padding=0x7f070004;
        public static final int title_height=0x7f07000c;
        public static final int widget_height=0x7f070005;
        public static final int widget_content_margin_left=0x7f07000a;
        public static final int widget_content_margin_top=0x7f070009;
        public static final int widget_logo_size=0x7f07000b;
        public static final int widget_write_margin_left=0x7f070008;
        public static final int widget_write_margin_top=0x7f070007;
    }
    public static final class drawable {
        public static final int above=0x7f020000;
        public static final int above1=0x7f020001;
        public static final int above2=0x7f020002;
        public static final int back_bg_color=0x7f020003;
        public static final int back_n=0x7f020004;
        public static final int back_p=0x7f020005;
        public static final int background_shape=0x7f020006;
        public static final int bar_search=0x7f020007;
        public static final int below=0x7f020008;
        public static final int below1=0x7f020009;
        public static final int below2=0x7f02000a;
        public static final int bg=0x7f02000b;
        public static final int button_bg_color=0x7f02000c;
        public static final int button_n=0x7f02000d;
        public static final int button_p=0x7f02000e;
        public static final int buttontab=0x7f02000f;
        public static final int home_btn_bg=0x7f020010;
        public static final int home_btn_bg_d=0x7f020011;
        public static final int icon=0x7f020012;
        public static final int icon_1_n=0x7f020013;
        public static final int icon_2_n=0x7f020014;
        public static final int icon_3_n=0x7f020015;
        public static final int load=0x7f020016;
        public static final int maintab_toolbar_bg=0x7f020017;
        public static final int sc=0x7f020018;
        public static final int sc_n=0x7f020019;
        public static final int sc_p=0x7f02001a;
        public static final int search_bg=0x7f02001b;
        public static final int search_bg_color=0x7f02001c;
        public static final int search_bg_pre=0x7f02001d;
        public static final int transparent=0x7f02001e;
    }
    public static final class id {
        public static final int LinearLayout=0x7f0a0004;
        public static final int adView=0x7f0a0003;
        public static final int down=0x7f0a000e;
        public static final int edittext_search=0x7f0a0011;
        public static final int exit_btn=0x7f0a001b;
        public static final int flipper=0x7f0a000a;
        public static final int imagebutton_search=0x7f0a0012;
        public static final int lla=0x7f0a0007;
        public static final int loading=0x7f0a0005;
        public static final int mail_btn=0x7f0a001a;
        public static final int mainLayout=0x7f0a0013;
        public static final int main_radio=0x7f0a0014;
        public static final int pop=0x7f0a0018;
        public static final int radio_button0=0x7f0a0015;
        public static final int radio_button1=0x7f0a0016;
        public static final int radio_button2=0x7f0a0017;
        public static final int rrrr=0x7f0a0010;
        public static final int save_btn=0x7f0a0019;
        public static final int ssButton=0x7f0a000b;
        public static final int tab1=0x7f0a001d;
        public static final int tab2=0x7f0a001e;
        public static final int tabcontent=0x7f0a0006;
        public static final int tabho=0x7f0a001c;
        public static final int title=0x7f0a0008;
        public static final int titleback=0x7f0a0009;
        public static final int titletext=0x7f0a0001;
        public static final int toptab=0x7f0a0000;
        public static final int up=0x7f0a000d;
        public static final int updown=0x7f0a000c;
        public static final int webview=0x7f0a0002;
        public static final int xianxianxian=0x7f0a000f;
    }
    public static final class layout {
        public static final int aboutus=0x7f030000;
        public static final int loading=0x7f030001;
        public static final int main=0x7f030002;
        public static final int maintabs=0x7f030003;
        public static final int popup=0x7f030004;
        public static final int text=0x7f030005;
    }
    public static final class raw {
        public static final int lingyi=0x7f050000;
    }
    public static final class string {
        public static final int Client=0x7f080023;
        public static final int app_name=0x7f080001;
        public static final int btn_esc=0x7f08000b;
        public static final int btn_ok=0x7f08000a;
        public static final int connecting=0x7f080015;
        public static final int del=0x7f080012;
        public static final int detail_left=0x7f080006;
        public static final int detail_right=0x7f080007;
        public static final int find_not=0x7f080017;
        public static final int first=0x7f080026;
        public static final int hello=0x7f080000;
        public static final int io_ex=0x7f08003f;
        public static final int last=0x7f080027;
        public static final int mail_application=0x7f080038;
        public static final int mail_file4=0x7f080039;
        public static final int mail_file5=0x7f08003a;
        public static final int mail_formula=0x7f080036;
        public static final int mail_usage=0x7f080037;
        public static final int main1=0x7f080028;
        public static final int main10=0x7f080031;
        public static final int main11=0x7f080032;
        public static final int main12=0x7f080033;
        public static final int main13=0x7f080034;
        public static final int main14=0x7f080035;
        public static final int main2=0x7f080029;
        public static final int main3=0x7f08002a;
        public static final int main4=0x7f08002b;
        public static final int main5=0x7f08002c;
        public static final int main6=0x7f08002d;
        public static final int main7=0x7f08002e;
        public static final int main8=0x7f08002f;
        public static final int main9=0x7f080030;
        public static final int menu_add=0x7f08000e;
        public static final int menu_deltbook=0x7f08000d;
        public static final int menu_find=0x7f08000f;
        public static final int menu_readbook=0x7f08000c;
        public static final int net_error=0x7f080009;
        public static final int network_connect_info=0x7f080018;
        public static final int nonum=0x7f080014;
        public static final int popmenu=0x7f080013;
        public static final int quit=0x7f080025;
        public static final int quit_ok=0x7f080024;
        public static final int sendEmail=0x7f080010;
        public static final int sendSMS=0x7f080011;
        public static final int servers_dataerr=0x7f08003d;
        public static final int servers_err=0x7f08003b;
        public static final int servers_timeout=0x7f08003c;
        public static final int socket_timeout=0x7f08003e;
        public static final int str_err_nosd=0x7f080019;
        public static final int str_err_space=0x7f08001a;
        public static final int str_message=0x7f080022;
        public static final int str_not_down=0x7f08001c;
        public static final int str_not_save=0x7f08001f;
        public static final int str_not_shang=0x7f08001d;
        public static final int str_not_up=0x7f08001e;
        public static final int str_not_xia=0x7f08001b;
        public static final int str_save=0x7f080020;
        public static final int str_title=0x7f080021;
        public static final int tab_call=0x7f080004;
        public static final int tab_case=0x7f080005;
        public static final int tab_collect=0x7f080002;
        public static final int tab_note=0x7f080003;
        public static final int toast_msg=0x7f080016;
        public static final int up_canel=0x7f080044;
        public static final int up_dangqian=0x7f080040;
        public static final int up_enter=0x7f080043;
        public static final int up_nosdcard=0x7f080045;
        public static final int up_title=0x7f080042;
        public static final int up_xin=0x7f080041;
        public static final int wait_title=0x7f080008;
    }
    public static final class style {
        public static final int PopupAnimation=0x7f090002;
        public static final int main_tab_bottom=0x7f090001;
        public static final int notitle=0x7f090000;
    }
}
