package com.velletec.main;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class style {
        public static final int PopupAnimation = 0x7f060000;
        public static final int NovelIntroAnimation = 0x7f060001;
    }
    public static final class anim {
        public static final int act_enter = 0x7f040000;
        public static final int act_exit = 0x7f040001;
        public static final int novel_intro_enter = 0x7f040002;
        public static final int novel_intro_exit = 0x7f040003;
        public static final int popup_enter = 0x7f040004;
        public static final int popup_exit = 0x7f040005;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int book_mark_back=0x7f020000;
        public static final int contentmenu_line=0x7f020001;
        public static final int ctdsb_background=0x7f020002;
        public static final int ctdsb_big_title=0x7f020003;
        public static final int ctdsb_color1=0x7f020004;
        public static final int ctdsb_color10=0x7f020005;
        public static final int ctdsb_color11=0x7f020006;
        public static final int ctdsb_color2=0x7f020007;
        public static final int ctdsb_color3=0x7f020008;
        public static final int ctdsb_color4=0x7f020009;
        public static final int ctdsb_color5=0x7f02000a;
        public static final int ctdsb_color6=0x7f02000b;
        public static final int ctdsb_color7=0x7f02000c;
        public static final int ctdsb_color8=0x7f02000d;
        public static final int ctdsb_color9=0x7f02000e;
        public static final int ctdsb_default_mainbg_0=0x7f02000f;
        public static final int ctdsb_default_mainbg_1=0x7f020010;
        public static final int ctdsb_default_mainbg_2=0x7f020011;
        public static final int ctdsb_default_mainbg_3=0x7f020012;
        public static final int ctdsb_ic_menu_more=0x7f020013;
        public static final int ic_launcher=0x7f020014;
        public static final int icon=0x7f020015;
        public static final int list_selector_background_focus=0x7f020016;
        public static final int magazine_bookmark=0x7f020017;
        public static final int magazine_font=0x7f020018;
        public static final int magazine_next_article=0x7f020019;
        public static final int magazine_pre_article=0x7f02001a;
        public static final int magazine_whole_book_mark=0x7f02001b;
        public static final int menu_exit=0x7f02001c;
        public static final int novel_last_read=0x7f02001d;
        public static final int novel_to_content=0x7f02001e;
        public static final int remove=0x7f02001f;
        public static final int return_focused=0x7f020020;
        public static final int return_normal=0x7f020021;
    }
    public static final class id {
        public static final int listitem_flag=0x7f070000;
        public static final int listitem_more=0x7f070001;
        public static final int listitem_attribute_tv=0x7f070002;
        public static final int listitem_attribute_iv=0x7f070003;
        public static final int contentmenu_model=0x7f070004;
        public static final int contentmenu_list=0x7f070005;
        public static final int image=0x7f070006;
        public static final int image_botton=0x7f070007;
        public static final int Title=0x7f070008;
        public static final int list=0x7f070009;
        public static final int back=0x7f07000a;
        public static final int list_1_imageview=0x7f07000b;
        public static final int list_1_textview=0x7f07000c;
        public static final int delete=0x7f07000d;
        public static final int title=0x7f07000e;
        public static final int progress=0x7f07000f;
        public static final int time=0x7f070010;
    }
    public static final class layout {
        public static final int contentlistitem=0x7f030000;
        public static final int contentmenu=0x7f030001;
        public static final int contentmenu_image=0x7f030002;
        public static final int main=0x7f030003;
        public static final int novel_book_mark=0x7f030004;
        public static final int novel_catalog=0x7f030005;
        public static final int text_button=0x7f030006;
    }
    public static final class string {
        public static final int hello=0x7f050000;
        public static final int app_name=0x7f050001;
        public static final int loading=0x7f050002;
        public static final int publishid=0x7f050003;
    }
}
