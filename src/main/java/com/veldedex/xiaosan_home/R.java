package com.veldedex.xiaosan_home;

public final class R {
    public static final class anim {
        public static final int fade = 0x7f040000;
        public static final int fade2 = 0x7f040001;
        public static final int fade_prompt = 0x7f040002;
        public static final int layout_grid_fade = 0x7f040003;
        public static final int panel_disapper = 0x7f040004;
        public static final int panel_item_fade_show = 0x7f040005;
    }
    public static final class array {

        public static final int select_dialog_items = 0x7f050000;
    }
    public static final class attr {
    }
    public static final class color {

        public static final int edit_page_item_normal = 0x7f060001;

        public static final int edit_page_item_selected = 0x7f060000;
    }
    public static final class dimen {
        public static final int float_icon_size = 0x7f070002;

        public static final int float_item_margintop = 0x7f070003;

        public static final int float_item_width = 0x7f070001;

        public static final int float_launcher_width = 0x7f070000;

        public static final int float_panel_width = 0x7f070004;

        public static final int icon_size = 0x7f070005;
    }
    public static final class drawable {

        public static final int add = 0x7f020000;
        public static final int delete_icon = 0x7f020001;
        public static final int discovery = 0x7f020002;
        public static final int ic_launcher = 0x7f020003;
        public static final int icon = 0x7f020004;

        public static final int panel_app_item_bg = 0x7f020005;
        public static final int panel_app_item_bg_focus = 0x7f020009;

        public static final int panel_app_item_bg_normal = 0x7f02000a;

        public static final int step1 = 0x7f020006;
        public static final int step2 = 0x7f020007;
        public static final int step3 = 0x7f020008;
    }
    public static final class id {
        public static final int app_item_root = 0x7f0a0003;

        public static final int appname = 0x7f0a0005;
        public static final int cancel = 0x7f0a0002;
        public static final int content = 0x7f0a001c;
        public static final int delete = 0x7f0a0007;
        public static final int edit_id = 0x7f0a0015;
        public static final int empty_split = 0x7f0a0019;

        public static final int empty_title = 0x7f0a001a;
        public static final int fav_box = 0x7f0a0016;
        public static final int fav_list = 0x7f0a0001;
        public static final int go_help = 0x7f0a001f;

        public static final int grid = 0x7f0a001d;
        public static final int icon = 0x7f0a0004;
        public static final int icon1 = 0x7f0a0009;
        public static final int icon2 = 0x7f0a000b;
        public static final int icon3 = 0x7f0a000d;
        public static final int icon4 = 0x7f0a000f;
        public static final int layout1 = 0x7f0a0008;

        public static final int layout2 = 0x7f0a000a;

        public static final int layout3 = 0x7f0a000c;

        public static final int layout4 = 0x7f0a000e;

        public static final int panel = 0x7f0a001b;

        public static final int prompt = 0x7f0a0006;
        public static final int prompt_title = 0x7f0a0018;
        public static final int prompt_title_split = 0x7f0a0017;
        public static final int scrollView1 = 0x7f0a001e;
        public static final int status = 0x7f0a0013;
        public static final int status0 = 0x7f0a0011;

        public static final int title = 0x7f0a0000;

        public static final int title0 = 0x7f0a0010;
        public static final int title1 = 0x7f0a0012;

        public static final int title3 = 0x7f0a0014;
    }
    public static final class integer {

        public static final int float_width = 0x7f080000;
    }
    public static final class layout {
        public static final int app_list = 0x7f030000;
        public static final int app_list_item = 0x7f030001;
        public static final int discovery_page = 0x7f030002;
        public static final int favorite_edit_page = 0x7f030003;
        public static final int favorite_edit_page_item = 0x7f030004;

        public static final int float_launcher = 0x7f030005;
        public static final int footer = 0x7f030006;
        public static final int main = 0x7f030007;
        public static final int mainpage_app_item = 0x7f030008;
        public static final int panel = 0x7f030009;

        public static final int panel_app_item = 0x7f03000a;

        public static final int panel_app_item_split = 0x7f03000b;
        public static final int prompt = 0x7f03000c;
        public static final int xiaomi_help_page = 0x7f03000d;
    }
    public static final class string {
        public static final int app_name = 0x7f090000;
        public static final int btn = 0x7f090001;
        public static final int floating = 0x7f090002;

        public static final int select_favorite = 0x7f090004;

        public static final int stop = 0x7f090003;
    }
}
