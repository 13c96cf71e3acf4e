package org.cyvirix.lib.sysphotoselector;

public final class R {
    public static final class anim {
        public static final int appear = 2131034122;
        public static final int disappear = 2131034133;
    }
    
    public static final class attr {
        public static final int pstsDividerColor = 2130772227;
        public static final int pstsDividerPadding = 2130772229;
        public static final int pstsDividerWidth = 2130772228;
        public static final int pstsIndicatorColor = 2130772223;
        public static final int pstsIndicatorHeight = 2130772224;
        public static final int pstsPaddingMiddle = 2130772232;
        public static final int pstsScrollOffset = 2130772230;
        public static final int pstsShouldExpand = 2130772231;
        public static final int pstsTabBackground = 2130772234;
        public static final int pstsTabPaddingLeftRight = 2130772233;
        public static final int pstsTabTextAllCaps = 2130772238;
        public static final int pstsTabTextAlpha = 2130772239;
        public static final int pstsTabTextColor = 2130772236;
        public static final int pstsTabTextFontFamily = 2130772240;
        public static final int pstsTabTextSize = 2130772235;
        public static final int pstsTabTextStyle = 2130772237;
        public static final int pstsUnderlineColor = 2130772225;
        public static final int pstsUnderlineHeight = 2130772226;
        public static final int sysutil_dividerWidth = 2130772254;
    }
    
    public static final class color {
        public static final int album_bar_color = 2131492880;
        public static final int album_bar_text_color = 2131492881;
        public static final int album_confirm_button_color = 2131492882;
        public static final int album_confirm_button_dn_color = 2131492883;
        public static final int album_detail_bg_color = 2131492884;
        public static final int album_list_bg_color = 2131492885;
        public static final int album_list_divid_color = 2131492886;
        public static final int album_list_text_color = 2131492887;
        public static final int album_list_title_text_color = 2131492888;
        public static final int album_middle_bg_color = 2131492889;
        public static final int bg_bg_color = 2131492900;
        public static final int bg_bg_sel_color = 2131492901;
        public static final int bg_brown1 = 2131492902;
        public static final int bg_brown2 = 2131492903;
        public static final int bg_brown3 = 2131492904;
        public static final int bg_brown4 = 2131492905;
        public static final int bg_brown5 = 2131492906;
        public static final int bg_brown6 = 2131492907;
        public static final int bg_fresh1 = 2131492908;
        public static final int bg_fresh10 = 2131492909;
        public static final int bg_fresh11 = 2131492910;
        public static final int bg_fresh2 = 2131492919;
        public static final int bg_fresh3 = 2131492930;
        public static final int bg_fresh4 = 2131492931;
        public static final int bg_fresh5 = 2131492932;
        public static final int bg_fresh6 = 2131492933;
        public static final int bg_fresh7 = 2131492934;
        public static final int bg_fresh8 = 2131492935;
        public static final int bg_fresh9 = 2131492936;
        public static final int bg_purple1 = 2131492982;
        public static final int bg_purple2 = 2131492983;
        public static final int bg_purple3 = 2131492984;
        public static final int bg_purple4 = 2131492985;
        public static final int bg_purple5 = 2131492986;
        public static final int bg_purple6 = 2131492987;
        public static final int black = 2131492988;
        public static final int bottom_green = 2131493042;
        public static final int color_text = 2131493209;
        public static final int contact_nopressed = 2131493281;
        public static final int contact_pressed = 2131493282;
        public static final int followme_nopressed = 2131493316;
        public static final int followme_pressed = 2131493317;
        public static final int ftresizebar_text = 2131493331;
        public static final int grey = 2131493335;
        public static final int main_bg = 2131493356;
        public static final int main_text = 2131493362;
        public static final int photoselector_common_main_color = 2131493391;
        public static final int psts_background_tab_pressed = 2131493403;
        public static final int psts_background_tab_pressed_ripple = 2131493404;
        public static final int setting_nopressed = 2131493427;
        public static final int setting_pressed = 2131493428;
        public static final int share_bg = 2131493431;
        public static final int size_nopressed = 2131493434;
        public static final int size_pressed = 2131493438;
        public static final int top_gray = 2131493489;
        public static final int translucent = 2131493490;
        public static final int transparent = 2131493491;
        public static final int white = 2131493510;
    }
    
    public static final class drawable {
        public static final int album_com_top_back = 2130837590;
        public static final int album_list_divider = 2130837591;
        public static final int btn_single_picture_select_camera = 2130837648;
        public static final int btn_single_picture_select_gallery = 2130837649;
        public static final int confirm_btn_color = 2130837812;
        public static final int del = 2130837881;
        public static final int ic_action_previous_item = 2130838009;
        public static final int ic_select_dir = 2130838012;
        public static final int ic_select_dir_hide = 2130838013;
        public static final int img_camera = 2130838042;
        public static final int img_confirm_bg = 2130838048;
        public static final int img_photoselector_common_camera = 2130838124;
        public static final int img_photoselector_common_camera_press = 2130838125;
        public static final int img_photoselector_common_deleteitem = 2130838126;
        public static final int img_photoselector_common_deleteitem_press = 2130838127;
        public static final int img_photoselector_common_go = 2130838128;
        public static final int img_photoselector_common_go_press = 2130838129;
        public static final int img_photoselector_common_remove = 2130838130;
        public static final int img_photoselector_common_remove_press = 2130838131;
        public static final int img_photoselector_common_selected_corner = 2130838132;
        public static final int img_photoselector_common_top_bg = 2130838133;
        public static final int list_item = 2130838182;
        public static final int mutil_picture_selector_mark = 2130838190;
        public static final int photoselector_common_back = 2130838222;
        public static final int photoselector_common_back_press = 2130838223;
        public static final int photoselector_common_line = 2130838224;
        public static final int pic_thumb = 2130838225;
        public static final int ps_ic_select_dir = 2130838227;
        public static final int ps_ic_select_dir_hide = 2130838228;
        public static final int psts_background_tab = 2130838229;
        public static final int selected_border = 2130838267;
        public static final int single_picture_selector_camera = 2130838297;
        public static final int single_picture_selector_camera_press = 2130838298;
        public static final int single_picture_selector_gallery = 2130838299;
        public static final int single_picture_selector_gallery_press = 2130838300;
        public static final int xml_photoselector_common_back = 2130838443;
        public static final int xml_photoselector_common_camera = 2130838444;
        public static final int xml_photoselector_common_deleteitem = 2130838445;
        public static final int xml_photoselector_common_go = 2130838446;
        public static final int xml_photoselector_common_remove_all = 2130838447;
    }
    
    public static final class id {
        public static final int FrameLayout1 = 2131624070;
        public static final int album_back = 2131624157;
        public static final int back_container = 2131624156;
        public static final int bold = 2131623999;
        public static final int btBack = 2131624087;
        public static final int btCamera = 2131624088;
        public static final int btNext = 2131624773;
        public static final int btOK = 2131624103;
        public static final int btRight = 2131624154;
        public static final int checkBox1 = 2131625026;
        public static final int container = 2131624091;
        public static final int delete_icon = 2131624774;
        public static final int gridView = 2131624245;
        public static final int img = 2131625017;
        public static final int imgSelectView = 2131625027;
        public static final int imgView = 2131624955;
        public static final int img_photoselector_common_bottom_bg = 2131624093;
        public static final int img_photoselector_common_top_bg = 2131624085;
        public static final int info = 2131624745;
        public static final int italic = 2131624000;
        public static final int item_icon = 2131624307;
        public static final int layout_bottom = 2131624771;
        public static final int linearLayout1 = 2131624234;
        public static final int listView1 = 2131624155;
        public static final int ly_corner = 2131624957;
        public static final int ly_removeall = 2131624095;
        public static final int ly_selected_cover = 2131624956;
        public static final int ly_tx_remove_all = 2131624100;
        public static final int middlelayout = 2131624094;
        public static final int normal = 2131623950;
        public static final int pager = 2131624092;
        public static final int photoChooseBarView1 = 2131624102;
        public static final int photoChooseScrollView1 = 2131624772;
        public static final int piccontainer = 2131624163;
        public static final int psts_tab_title = 2131624756;
        public static final int selectDoc = 2131624159;
        public static final int selectDoc_container = 2131624158;
        public static final int single_select_tools_bar = 2131624160;
        public static final int single_selector_camera = 2131624162;
        public static final int single_selector_gallery = 2131624161;
        public static final int tabs = 2131624090;
        public static final int title = 2131624019;
        public static final int topbar = 2131624086;
        public static final int tx_line = 2131624098;
        public static final int tx_middle = 2131624097;
        public static final int tx_middle_all = 2131624099;
        public static final int tx_remove_all = 2131624101;
        public static final int tx_title = 2131624073;
        public static final int txt_select_number = 2131624958;
    }
    
    public static final class layout {
        public static final int activity_common_photo_selector = 2130968607;
        public static final int activity_common_single_photo_selector = 2130968608;
        public static final int activity_ps_multi_selector = 2130968618;
        public static final int activity_ps_single_selector = 2130968619;
        public static final int mult_image_grid_fragment = 2130968763;
        public static final int psts_tab = 2130968781;
        public static final int selector_bar_view = 2130968790;
        public static final int selector_common_bar_view = 2130968791;
        public static final int selector_common_item_view = 2130968792;
        public static final int selector_item_view = 2130968793;
        public static final int single_image_grid_fragment = 2130968794;
        public static final int view_common_photo_item = 2130968869;
        public static final int view_list_bucket = 2130968893;
        public static final int view_photo_item = 2130968898;
    }
    
    public static final class string {
        public static final int alert_dialog_cancel = 2131165346;
        public static final int alert_dialog_ok = 2131165347;
        public static final int dlg_processing = 2131165413;
        public static final int hello_world = 2131165440;
        public static final int lib_album = 2131165459;
        public static final int lib_back = 2131165460;
        public static final int lib_confirm = 2131165461;
        public static final int menu_settings = 2131165475;
        public static final int no_gallery = 2131165479;
        public static final int no_sd_card = 2131165482;
        public static final int photo_selected = 2131165487;
        public static final int photoselector_common_photo_atleast = 2131165488;
        public static final int photoselector_common_photo_deleteall = 2131165489;
        public static final int photoselector_common_photo_max_number = 2131165490;
        public static final int photoselector_common_photo_selected_number = 2131165491;
        public static final int photoselector_common_select_photos = 2131165492;
        public static final int pic_not_exist = 2131165493;
        public static final int prompt_max_photo_count = 2131165498;
        public static final int select_pic_doc = 2131165535;
        public static final int tag_app_from = 2131165552;
        public static final int tag_made_with = 2131165553;
        public static final int take_pic_fail = 2131165703;
        public static final int warning_failed_connectnet = 2131165590;
        public static final int warning_failed_download = 2131165591;
        public static final int warning_failed_save = 2131165592;
        public static final int warning_failed_wallpaper = 2131165593;
        public static final int warning_no_camera = 2131165594;
        public static final int warning_no_gallery = 2131165595;
        public static final int warning_no_image = 2131165596;
        public static final int warning_no_installed = 2131165597;
        public static final int warning_no_memory = 2131165598;
        public static final int warning_no_sd = 2131165599;
        public static final int warning_no_sdmemory = 2131165600;
        public static final int warning_weichat_no_installed = 2131165601;
    }
    
    public static final class style {
        public static final int AppBaseTheme = 2131296268;
        public static final int AppTheme = 2131296426;
        public static final int style_photoDetailGrid = 2131296704;
    }
    
    public static final class styleable {
        public static final int[] PagerSlidingTabStrip = { 2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240 };
        public static final int PagerSlidingTabStrip_pstsDividerColor = 4;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 6;
        public static final int PagerSlidingTabStrip_pstsDividerWidth = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 1;
        public static final int PagerSlidingTabStrip_pstsPaddingMiddle = 9;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 8;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 11;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 10;
        public static final int PagerSlidingTabStrip_pstsTabTextAllCaps = 15;
        public static final int PagerSlidingTabStrip_pstsTabTextAlpha = 16;
        public static final int PagerSlidingTabStrip_pstsTabTextColor = 13;
        public static final int PagerSlidingTabStrip_pstsTabTextFontFamily = 17;
        public static final int PagerSlidingTabStrip_pstsTabTextSize = 12;
        public static final int PagerSlidingTabStrip_pstsTabTextStyle = 14;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 2;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 3;
        public static final int[] SYSUtil_HorizontalListView = { 16842976, 16843049, 16843685, 2130772254 };
        public static final int SYSUtil_HorizontalListView_android_divider = 1;
        public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
        public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
        public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
    }
}
