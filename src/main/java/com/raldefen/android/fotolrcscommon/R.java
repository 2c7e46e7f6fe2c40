package com.raldefen.android.fotolrcscommon;

public final class R {
    public static final class anim {
        public static final int zoom_enter=0x7f04000f;
        public static final int zoom_exit=0x7f040010;
    }
    public static final class array {
        public static final int sharer_type_list=0x7f0c0000;
        public static final int sharer_type_list_icon=0x7f0c0001;
        public static final int sharer_type_list_re=0x7f0c0002;
        public static final int sharer_type_re_list_icon=0x7f0c0003;
    }
    public static final class attr {
        public static final int activeColor=0x7f010001;
        public static final int activeType=0x7f010009;
        public static final int centered=0x7f010003;
        public static final int clipPadding=0x7f010014;
        public static final int customTypeface=0x7f010011;
        public static final int fadeOut=0x7f010007;
        public static final int fillColor=0x7f010004;
        public static final int footerLineHeight=0x7f01000e;
        public static final int footerColor=0x7f01000f;
        public static final int footerTriangleHeight=0x7f010010;
        public static final int inactiveColor=0x7f010002;
        public static final int inactiveType=0x7f010008;
        public static final int radius=0x7f010006;
        public static final int selectedBold=0x7f010012;
        public static final int selectedColor=0x7f01000b;
        public static final int selectedSize=0x7f010013;
        public static final int titlePadding=0x7f01000a;
        public static final int textColor=0x7f01000c;
        public static final int textSize=0x7f01000d;
        public static final int sidebuffer=0x7f010000;
        public static final int strokeColor=0x7f010005;
    }
    public static final class color {
        public static final int iap_background=0x7f080001;
        public static final int transparent_background=0x7f080000;
    }
    public static final class dimen {
        public static final int avatar_height=0x7f0b000d;
        public static final int avatar_width=0x7f0b000c;
        public static final int category_image_padding=0x7f0b0013;
        public static final int category_image_wh=0x7f0b0012;
        public static final int category_tobottom=0x7f0b0011;
        public static final int edit_height=0x7f0b001d;
        public static final int edit_paddingleft=0x7f0b001e;
        public static final int edit_paddingtop=0x7f0b001f;
        public static final int edit_width=0x7f0b001c;
        public static final int line_height=0x7f0b0014;
        public static final int line_paddingTop=0x7f0b0017;
        public static final int line_paddingleft=0x7f0b0016;
        public static final int line_width=0x7f0b0015;
        public static final int profile_category_paddingleft=0x7f0b0010;
        public static final int profile_text_length=0x7f0b000f;
        public static final int text_length=0x7f0b001b;
        public static final int text_padding_left=0x7f0b0019;
        public static final int text_padding_top=0x7f0b001a;
        public static final int title_textsize=0x7f0b0018;
        public static final int topbar_button_height=0x7f0b0006;
        public static final int topbar_button_marginlr=0x7f0b0009;
        public static final int topbar_button_margintop=0x7f0b0008;
        public static final int topbar_button_textsize=0x7f0b0005;
        public static final int topbar_button_width=0x7f0b0007;
        public static final int topbar_refreshbutton_height=0x7f0b000a;
        public static final int topbar_refreshbutton_width=0x7f0b000b;
        /**  topbarview的标题大小   
         */
        public static final int topbar_title=0x7f0b0004;
        public static final int username_margintop=0x7f0b000e;
        public static final int yjt_height=0x7f0b0001;
        public static final int yjt_right=0x7f0b0002;
        public static final int yjt_top=0x7f0b0003;
        public static final int yjt_width=0x7f0b0000;
    }
    public static final class drawable {
        public static final int add_button=0x7f020000;
        public static final int al_aj_btn=0x7f020001;
        public static final int al_aj_btn1=0x7f020002;
        public static final int al_ajk_btn=0x7f020003;
        public static final int al_ajk_btn1=0x7f020004;
        public static final int al_fh_btn=0x7f020005;
        public static final int al_fh_btn1=0x7f020006;
        public static final int al_sz_btn=0x7f020007;
        public static final int al_sz_btn1=0x7f020008;
        public static final int al_szjm_aj6_btn=0x7f020009;
        public static final int al_tc_btn=0x7f02000a;
        public static final int al_tc_btn1=0x7f02000b;
        public static final int al_ya_btn=0x7f02000c;
        public static final int al_ya_btn1=0x7f02000d;
        public static final int al_yl_slb_bg=0x7f02000e;
        public static final int back_button=0x7f020028;
        public static final int bj_btn=0x7f02002c;
        public static final int bj_btn_portrait=0x7f02002d;
        public static final int bzjm_bg=0x7f020058;
        public static final int config_button=0x7f02005c;
        public static final int ctn_bg=0x7f02005d;
        public static final int dzxj_btn=0x7f020064;
        public static final int dzxj_btn_fisheye=0x7f020065;
        public static final int dzxj_btn_fx=0x7f020066;
        public static final int fa_back_btn=0x7f020068;
        public static final int fa_back_btn1=0x7f020069;
        public static final int facebook_icon=0x7f02006d;
        public static final int fk_ic=0x7f020071;
        public static final int fk_ic1=0x7f020072;
        public static final int ic_launcher=0x7f020088;
        public static final int jj_ic1=0x7f02008d;
        public static final int jj_ic4=0x7f02008e;
        public static final int jm_btn_bgb=0x7f0200b9;
        public static final int jm_btn_bgb1=0x7f0200ba;
        public static final int jm_btn_bgg=0x7f0200bb;
        public static final int jm_btn_bgg1=0x7f0200bc;
        public static final int jm_btn_bgh=0x7f0200bd;
        public static final int jm_btn_bgy=0x7f0200be;
        public static final int jm_btn_bgy1=0x7f0200bf;
        public static final int jm_jt=0x7f0200da;
        public static final int jm_xc_ic1=0x7f0200ea;
        public static final int jm_xc_ic2=0x7f0200eb;
        public static final int jm_xc_ic3=0x7f0200ec;
        public static final int jm_xc_ic5=0x7f0200ed;
        public static final int jm_xc_ic6=0x7f0200ee;
        public static final int kg_bg=0x7f020104;
        public static final int kg_btn=0x7f020105;
        public static final int list_button=0x7f020106;
        public static final int nsd_ic=0x7f020118;
        public static final int ny_ic1=0x7f02011a;
        public static final int ny_ic2=0x7f02011b;
        public static final int ny_ic4=0x7f02011c;
        public static final int ny_ic5=0x7f02011d;
        public static final int ny_ic8=0x7f02011e;
        public static final int ny_kt=0x7f02011f;
        public static final int ny_tmbg=0x7f020120;
        public static final int ny_xz=0x7f020121;
        public static final int other_button=0x7f020124;
        public static final int powered_by_google_on_white=0x7f02017d;
        public static final int progress_vertical=0x7f02018c;
        public static final int pzaj_btn=0x7f02018d;
        public static final int pzaj_btn1=0x7f02018e;
        public static final int qp_bg=0x7f020196;
        public static final int qqzone_icon=0x7f020197;
        public static final int qxa1_btn=0x7f02019a;
        public static final int renren_android_title_bg=0x7f0201a0;
        public static final int renren_android_title_logo=0x7f0201a1;
        public static final int renren_login_button=0x7f0201a2;
        public static final int renren_login_button_down=0x7f0201a3;
        public static final int renren_login_button_up=0x7f0201a4;
        public static final int renren_logout_button=0x7f0201a5;
        public static final int renren_logout_button_down=0x7f0201a6;
        public static final int renren_logout_button_up=0x7f0201a7;
        public static final int round_rect=0x7f0201a9;
        public static final int sd_ic=0x7f0201ae;
        public static final int sfacebook_icon=0x7f0201b5;
        public static final int sflickr_icon=0x7f0201b6;
        public static final int sh_msginsert_bg=0x7f0201b9;
        public static final int sh_msginsert_text=0x7f0201ba;
        public static final int sh_roundbutton_selector=0x7f0201bb;
        public static final int shape_all_corner=0x7f0201bc;
        public static final int shape_allcorner_selector=0x7f0201be;
        public static final int shape_allnormal_corner=0x7f0201bf;
        public static final int shape_allpressed_corner=0x7f0201c0;
        public static final int shape_bottom_corner=0x7f0201c1;
        public static final int shape_bottomgray_corner=0x7f0201c2;
        public static final int shape_bottomltgray_corner=0x7f0201c3;
        public static final int shape_gray_nocorner=0x7f0201c4;
        public static final int shape_ltgray_nocorner=0x7f0201c5;
        public static final int shape_top_corner=0x7f0201c6;
        public static final int shape_topgray_corner=0x7f0201c7;
        public static final int shape_topltgray_corner=0x7f0201c8;
        public static final int shot_button_selector=0x7f0201ca;
        public static final int smixi_icon=0x7f0201d2;
        public static final int sqq_icon=0x7f0201d4;
        public static final int srenren_icon=0x7f0201d5;
        public static final int ssinaweibo_icon=0x7f0201d6;
        public static final int stumblr_icon=0x7f0201d9;
        public static final int stwitter_icon=0x7f0201da;
        public static final int swy_icon=0x7f0201db;
        public static final int sy_kkt=0x7f0201dc;
        public static final int szan1_btn=0x7f0201de;
        public static final int szan1_btn1=0x7f0201df;
        public static final int tcjj_btn=0x7f0201e3;
        public static final int tcjj_btn1=0x7f0201e4;
        public static final int tcjj_button=0x7f0201e5;
        public static final int tcpz_btn=0x7f0201e6;
        public static final int tcpz_btn1=0x7f0201e7;
        public static final int tcpz_button=0x7f0201e8;
        public static final int tcxc_bg=0x7f0201e9;
        public static final int top_bar_style_normal=0x7f0201eb;
        public static final int top_bar_style_pressed=0x7f0201ec;
        public static final int tpz_btn=0x7f0201ed;
        public static final int tpz_btn1=0x7f0201ee;
        public static final int tpz_button=0x7f0201ef;
        public static final int translucent_background=0x7f020240;
        public static final int tx_ic=0x7f0201f1;
        public static final int xjc_bg=0x7f0201fe;
        public static final int xlt_bg=0x7f020201;
        public static final int xz_btn=0x7f020207;
        public static final int xz_btn1=0x7f020208;
        public static final int xz_button=0x7f020209;
        public static final int ya_button=0x7f02020b;
        public static final int yjt_btn=0x7f02020e;
        public static final int yy_ic4=0x7f020210;
        public static final int zdsg_ic=0x7f020213;
        public static final int zhjt_ic=0x7f020220;
        public static final int zjm_anl=0x7f020221;
        public static final int zjm_ant=0x7f020222;
        public static final int zzelector_button_savestyle2=0x7f02023c;
        public static final int zzelector_button_savetoalbum=0x7f02023d;
        public static final int zzelector_button_savetomail=0x7f02023e;
        public static final int zzelector_topbar=0x7f02023f;
    }
    public static final class id {
        public static final int Button_changeAccount_cancel=0x7f070022;
        public static final int Button_changeAccount_logout=0x7f070021;
        public static final int Button_configuration=0x7f07011c;
        public static final int Button_setAccount_cancel=0x7f070107;
        public static final int Button_setAccount_login=0x7f070106;
        public static final int CheckBox_shareSelected=0x7f070119;
        public static final int CheckBox_share_attention=0x7f070111;
        public static final int Edit_line1=0x7f07013b;
        public static final int Edit_line2=0x7f07013d;
        public static final int ImageView_ShareType=0x7f07011a;
        public static final int Place_Button_search=0x7f0700ae;
        public static final int Place_EditText_search=0x7f0700ad;
        public static final int ProgressBar_setAccount=0x7f070104;
        public static final int SHSNSConf_Button_login=0x7f07010b;
        public static final int SHSNSConf_layout_login=0x7f07010a;
        public static final int SHShareCamera_Button_Location=0x7f070122;
        public static final int SHShareCamera_ImageView_iconImage=0x7f07011e;
        public static final int SHShareCamera_ImageView_yjt_btn=0x7f070121;
        public static final int SHShareCamera_RelativeLayout_Location=0x7f07011d;
        public static final int SHShareCamera_TextView_Location=0x7f070120;
        public static final int SHShareCamera_TextView_position=0x7f07011f;
        public static final int SHShareConfigCellView_ImageView_iconImage=0x7f070112;
        public static final int SHShareConfigCellView_TextView_confText=0x7f070114;
        public static final int SHShareConfigCellView_TextView_typeText=0x7f070113;
        public static final int SHShareConfigCellView_checkBox_selector=0x7f070116;
        public static final int SHShareConfig_ListView_friends=0x7f070118;
        public static final int TextView_changeAccountStatus=0x7f07001f;
        public static final int TextView_setAccountMsg=0x7f070103;
        public static final int TextView_shareType=0x7f07011b;
        public static final int Tumblr_EditText_username=0x7f07013c;
        public static final int Tumblr_EditTexts_userpwd=0x7f07013e;
        public static final int WebView_flickr=0x7f07002f;
        public static final int WebView_qq=0x7f0700ce;
        public static final int WebView_sina=0x7f07012b;
        public static final int WebView_twitter=0x7f07013f;
        public static final int WebView_wy=0x7f070141;
        public static final int acchoose_menu_activity_album_button=0x7f07000e;
        public static final int acchoose_menu_activity_camera_choose_button=0x7f07000d;
        public static final int acchoose_menu_activity_cance_button=0x7f070010;
        public static final int acchoose_menu_activity_main=0x7f07000c;
        public static final int acchoose_menu_activity_preview_button=0x7f07000f;
        public static final int app=0x7f070100;
        public static final int between=0x7f070101;
        public static final int button1=0x7f070027;
        public static final int button2=0x7f070028;
        public static final int button_add=0x7f070076;
        public static final int button_back=0x7f070013;
        public static final int button_submit=0x7f070109;
        public static final int camera_choose_button_download=0x7f070007;
        public static final int camera_choose_gallery_camera_icon=0x7f070009;
        public static final int camera_choose_imageView_camera=0x7f070005;
        public static final int camera_choose_main_layout=0x7f070003;
        public static final int camera_choose_textView_description=0x7f070006;
        public static final int camera_choose_textView_title=0x7f070004;
        public static final int camera_choose_topBarTitleView=0x7f070002;
        public static final int camera_name=0x7f07000b;
        public static final int cancel=0x7f070044;
        public static final int changeAccountdialogupLayout=0x7f07001e;
        public static final int confirm=0x7f070043;
        public static final int dialogMidLayout=0x7f070020;
        public static final int dialogsetMidLayout=0x7f070105;
        public static final int dialogsetMsgLayout=0x7f070102;
        public static final int dispatch_item_select_product_ckb=0x7f0700cc;
        public static final int dispatch_item_select_product_name=0x7f0700cd;
        public static final int down_tv=0x7f070078;
        public static final int edittext_blogcontent=0x7f07010e;
        public static final int fill=0x7f070001;
        public static final int frame_activity_title_textview=0x7f07001a;
        public static final int game=0x7f0700ff;
        public static final int google_ImageView_bg=0x7f0700ac;
        public static final int icon=0x7f07000a;
        public static final int imageView1=0x7f070015;
        public static final int imageView2=0x7f070016;
        public static final int imageView3=0x7f070017;
        public static final int image_to_post=0x7f07010d;
        public static final int imageview_album_icon=0x7f070125;
        public static final int imageview_insta_icon=0x7f070128;
        public static final int inner_content=0x7f070025;
        public static final int layout_midlayout_important=0x7f070123;
        public static final int layout_root=0x7f07001d;
        public static final int layout_saveto_instagram=0x7f070127;
        public static final int layout_saveto_mail=0x7f07012a;
        public static final int layout_savetoalbum=0x7f070124;
        public static final int layout_share=0x7f07010c;
        public static final int linearLayout1=0x7f070008;
        public static final int listview_productlist=0x7f070042;
        public static final int menu_settings=0x7f070142;
        public static final int midlayout_share=0x7f070117;
        public static final int my_separator=0x7f070108;
        public static final int pb=0x7f070077;
        public static final int place_address=0x7f0700ab;
        public static final int place_img=0x7f0700a9;
        public static final int place_list=0x7f0700af;
        public static final int place_name=0x7f0700aa;
        public static final int progressbar_saveto_instagram=0x7f070129;
        public static final int progressbar_savetoalbum=0x7f070126;
        public static final int root_layout=0x7f070011;
        public static final int rootview=0x7f070023;
        public static final int stroke=0x7f070000;
        public static final int textView1=0x7f07004c;
        public static final int text_contentlength=0x7f07010f;
        public static final int text_message=0x7f070026;
        public static final int text_title=0x7f070024;
        public static final int title_textview=0x7f070014;
        public static final int topbar=0x7f070012;
        public static final int topbar_button_view_left_button=0x7f070074;
        public static final int topbar_button_view_middle_button=0x7f070137;
        public static final int topbar_button_view_right_button=0x7f070075;
        public static final int topbar_title_view_left_button=0x7f070138;
        public static final int topbar_title_view_right_button=0x7f07013a;
        public static final int topbar_title_view_title_textview=0x7f070139;
        public static final int uplayout3_share=0x7f070110;
        public static final int yjt_btn=0x7f070115;
    }
    public static final class layout {
        public static final int accamera_choose_activity=0x7f030000;
        public static final int accamera_choose_item=0x7f030001;
        public static final int acchoose_menu_activity=0x7f030002;
        public static final int acchoose_menu_activity_port=0x7f030003;
        public static final int changeaccount_dialog=0x7f030006;
        public static final int dialog_activity=0x7f030007;
        public static final int flickr_web=0x7f03000a;
        public static final int iap_unlock_dialog_activity=0x7f03000e;
        public static final int new_topbar_button_view=0x7f030017;
        public static final int notification_send_progress_layout=0x7f030018;
        public static final int place_cell=0x7f030027;
        public static final int place_foot=0x7f030028;
        public static final int places_layout=0x7f030029;
        public static final int product_show=0x7f030032;
        public static final int qq_web=0x7f030033;
        public static final int self_verticaltab=0x7f03003b;
        public static final int setaccount_dialog=0x7f03003c;
        public static final int sh_separator=0x7f03003d;
        public static final int sh_shareconf_layout=0x7f03003e;
        public static final int sh_sharenewconf_layout=0x7f03003f;
        public static final int sh_snsconf_cell=0x7f030040;
        public static final int sh_snsconf_layout=0x7f030041;
        public static final int sh_snsconf_layout_re=0x7f030042;
        public static final int sh_snsconf_newcell=0x7f030043;
        public static final int sh_snsconf_newcell_pad=0x7f030044;
        public static final int share_item=0x7f030045;
        public static final int share_main_activity=0x7f030046;
        public static final int share_newmain_activity=0x7f030047;
        public static final int share_newmain_activity_pad=0x7f030048;
        public static final int sina_web=0x7f030049;
        public static final int topbar_button_view=0x7f030051;
        public static final int topbar_title_view=0x7f030052;
        public static final int tumblr_dialog=0x7f030053;
        public static final int twitter_web=0x7f030054;
        public static final int wy_web=0x7f030057;
        public static final int zzelector_topbar=0x7f030058;
    }
    public static final class menu {
        public static final int activity_skmain=0x7f0d0000;
    }
    public static final class raw {
        public static final int camera_list=0x7f060000;
    }
    public static final class string {
        public static final int CAMERA_NAME_FISHEYE=0x7f090051;
        public static final int CAMERA_NAME_FX=0x7f090050;
        public static final int CAMERA_NAME_MULTILEN=0x7f090052;
        public static final int CAMERA_NAME_NORMAL=0x7f09004f;
        public static final int Have_shared_a_picture_from_Solvalix=0x7f09001a;
        public static final int app_name=0x7f090042;
        public static final int at_solvalix=0x7f090013;
        public static final int back=0x7f090006;
        public static final int begin_to_share_sns=0x7f090033;
        public static final int browser_album=0x7f090054;
        public static final int camera_list=0x7f090057;
        public static final int camera_openfail=0x7f09005c;
        public static final int camera_openfailreason=0x7f09005d;
        public static final int cancel=0x7f090002;
        public static final int close=0x7f09000e;
        public static final int config_the_sns_first=0x7f090037;
        public static final int confirm=0x7f090001;
        public static final int cs_app_full_name=0x7f09004d;
        public static final int cs_app_name=0x7f09004c;
        public static final int download=0x7f090008;
        public static final int download_error=0x7f090058;
        public static final int error=0x7f090010;
        public static final int exit=0x7f090005;
        public static final int exit_app_msg=0x7f09004e;
        public static final int export_mail_content=0x7f090040;
        public static final int export_mail_subject=0x7f09003f;
        public static final int facebook=0x7f090029;
        public static final int flickr=0x7f09002b;
        public static final int fotolrps=0x7f09005a;
        public static final int fotolrps_not_installed_msg=0x7f090009;
        public static final int fotolrps_version_not_uptodate=0x7f09000a;
        public static final int hello_world=0x7f090043;
        public static final int home=0x7f09000f;
        public static final int iap_buy=0x7f09000b;
        public static final int iap_unlock_everything=0x7f09000c;
        public static final int location=0x7f090014;
        public static final int login=0x7f090021;
        public static final int logined=0x7f09001f;
        public static final int logout=0x7f090020;
        public static final int menu_settings=0x7f090044;
        public static final int mixi=0x7f090032;
        public static final int more_app=0x7f09005b;
        public static final int msg_count=0x7f090016;
        public static final int network_work=0x7f090026;
        public static final int network_work_err=0x7f090027;
        public static final int no=0x7f090004;
        public static final int password=0x7f090022;
        public static final int pls_input_password=0x7f090025;
        public static final int pls_input_username=0x7f090024;
        public static final int position=0x7f090015;
        public static final int position_choose=0x7f09001b;
        public static final int preview_photo=0x7f090053;
        public static final int prompt=0x7f090000;
        public static final int qq_space=0x7f09002f;
        public static final int qq_weibo=0x7f09002e;
        public static final int renren=0x7f090030;
        public static final int resolution_share_other=0x7f090046;
        public static final int resolution_title=0x7f090045;
        public static final int save=0x7f090007;
        public static final int save_to_album=0x7f09003e;
        public static final int say_something=0x7f090019;
        public static final int share=0x7f090012;
        public static final int share_by_app_name=0x7f090041;
        public static final int share_conf=0x7f09001d;
        public static final int share_fail=0x7f090036;
        public static final int share_image=0x7f090011;
        public static final int share_success=0x7f090035;
        public static final int sharekit_download_instagram_first=0x7f09003b;
        public static final int sharekit_save_to_sd_err_msg=0x7f09003a;
        public static final int sharekit_save_to_sd_success_msg=0x7f090039;
        public static final int sharekit_share_to_instagram=0x7f09003c;
        public static final int sharekit_share_to_mail=0x7f09003d;
        public static final int sharing_to_xxx=0x7f090034;
        public static final int sina_weibo=0x7f09002d;
        public static final int snsconf=0x7f09001e;
        public static final int snsshare=0x7f09001c;
        public static final int st_service_err=0x7f090028;
        public static final int start=0x7f090059;
        public static final int switch_camera=0x7f090055;
        public static final int tumblr=0x7f09002c;
        public static final int twitter=0x7f09002a;
        public static final int upload_background=0x7f090038;
        public static final int upload_success=0x7f090018;
        public static final int uploading=0x7f090017;
        public static final int use=0x7f090056;
        public static final int username=0x7f090023;
        public static final int wangyi=0x7f090031;
        public static final int warning=0x7f09000d;
        public static final int yes=0x7f090003;
    }
    public static final class style {
        public static final int AnimationActivity=0x7f0a0004;
        public static final int AppBaseTheme=0x7f0a0006;
        public static final int AppTheme=0x7f0a0007;
        public static final int ThemeActivity=0x7f0a0005;
        public static final int Theme_Translucent=0x7f0a0000;
        public static final int common_alert_dialog=0x7f0a0001;
        public static final int iap_dialog=0x7f0a0002;
        public static final int share_button_text_style=0x7f0a0003;
    }
    public static final class styleable {
        /**  Attributes that can be used with a CircleFlowIndicator.
         @see #CircleFlowIndicator_activeColor
         @see #CircleFlowIndicator_activeType
         @see #CircleFlowIndicator_centered
         @see #CircleFlowIndicator_fadeOut
         @see #CircleFlowIndicator_fillColor
         @see #CircleFlowIndicator_inactiveColor
         @see #CircleFlowIndicator_inactiveType
         @see #CircleFlowIndicator_radius
         @see #CircleFlowIndicator_strokeColor
         */
        public static final int[] CircleFlowIndicator = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009 };
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#activeColor}
         attribute's value can be found in the {@link #CircleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:activeColor
         */
        public static final int CircleFlowIndicator_activeColor = 0;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#activeType}
         attribute's value can be found in the {@link #CircleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:activeType
         */
        public static final int CircleFlowIndicator_activeType = 8;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#centered}
         attribute's value can be found in the {@link #CircleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:centered
         */
        public static final int CircleFlowIndicator_centered = 2;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#fadeOut}
         attribute's value can be found in the {@link #CircleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:fadeOut
         */
        public static final int CircleFlowIndicator_fadeOut = 6;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#fillColor}
         attribute's value can be found in the {@link #CircleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:fillColor
         */
        public static final int CircleFlowIndicator_fillColor = 3;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#inactiveColor}
         attribute's value can be found in the {@link #CircleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:inactiveColor
         */
        public static final int CircleFlowIndicator_inactiveColor = 1;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#inactiveType}
         attribute's value can be found in the {@link #CircleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:inactiveType
         */
        public static final int CircleFlowIndicator_inactiveType = 7;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#radius}
         attribute's value can be found in the {@link #CircleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:radius
         */
        public static final int CircleFlowIndicator_radius = 5;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#strokeColor}
         attribute's value can be found in the {@link #CircleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:strokeColor
         */
        public static final int CircleFlowIndicator_strokeColor = 4;
        /**  Attributes that can be used with a ProgressBar.
         @see #ProgressBar_android_max
         @see #ProgressBar_android_maxHeight
         @see #ProgressBar_android_maxWidth
         @see #ProgressBar_android_minHeight
         @see #ProgressBar_android_minWidth
         @see #ProgressBar_android_progress
         @see #ProgressBar_android_progressDrawable
         @see #ProgressBar_android_secondaryProgress
         */
        public static final int[] ProgressBar = { 0x0101011f, 0x01010120, 0x01010136, 0x01010137, 0x01010138, 0x0101013c, 0x0101013f, 0x01010140 };
        /**
         <p>This symbol is the offset where the {@link android.R.attr#max}
         attribute's value can be found in the {@link #ProgressBar} array.


         @attr name android:max
         */
        public static final int ProgressBar_android_max = 2;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#maxHeight}
         attribute's value can be found in the {@link #ProgressBar} array.


         @attr name android:maxHeight
         */
        public static final int ProgressBar_android_maxHeight = 1;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#maxWidth}
         attribute's value can be found in the {@link #ProgressBar} array.


         @attr name android:maxWidth
         */
        public static final int ProgressBar_android_maxWidth = 0;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#minHeight}
         attribute's value can be found in the {@link #ProgressBar} array.


         @attr name android:minHeight
         */
        public static final int ProgressBar_android_minHeight = 7;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#minWidth}
         attribute's value can be found in the {@link #ProgressBar} array.


         @attr name android:minWidth
         */
        public static final int ProgressBar_android_minWidth = 6;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#progress}
         attribute's value can be found in the {@link #ProgressBar} array.


         @attr name android:progress
         */
        public static final int ProgressBar_android_progress = 3;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#progressDrawable}
         attribute's value can be found in the {@link #ProgressBar} array.


         @attr name android:progressDrawable
         */
        public static final int ProgressBar_android_progressDrawable = 5;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#secondaryProgress}
         attribute's value can be found in the {@link #ProgressBar} array.


         @attr name android:secondaryProgress
         */
        public static final int ProgressBar_android_secondaryProgress = 4;
        /**  Attributes that can be used with a SeekBar.
         @see #SeekBar_android_thumb
         @see #SeekBar_android_thumbOffset
         */
        public static final int[] SeekBar = { 0x01010142, 0x01010143 };
        /**
         <p>This symbol is the offset where the {@link android.R.attr#thumb}
         attribute's value can be found in the {@link #SeekBar} array.


         @attr name android:thumb
         */
        public static final int SeekBar_android_thumb = 0;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#thumbOffset}
         attribute's value can be found in the {@link #SeekBar} array.


         @attr name android:thumbOffset
         */
        public static final int SeekBar_android_thumbOffset = 1;
        /**  Attributes that can be used with a Theme.
         @see #Theme_android_disabledAlpha
         */
        public static final int[] Theme = { 0x01010033 };
        /**
         <p>This symbol is the offset where the {@link android.R.attr#disabledAlpha}
         attribute's value can be found in the {@link #Theme} array.

         @attr name android:disabledAlpha
         */
        public static final int Theme_android_disabledAlpha = 0;
        /**  Attributes that can be used with a TitleFlowIndicator.
         @see #TitleFlowIndicator_clipPadding
         @see #TitleFlowIndicator_customTypeface
         @see #TitleFlowIndicator_footerColor
         @see #TitleFlowIndicator_footerLineHeight
         @see #TitleFlowIndicator_footerTriangleHeight
         @see #TitleFlowIndicator_selectedBold
         @see #TitleFlowIndicator_selectedColor
         @see #TitleFlowIndicator_selectedSize
         @see #TitleFlowIndicator_textColor
         @see #TitleFlowIndicator_textSize
         @see #TitleFlowIndicator_titlePadding
         */
        public static final int[] TitleFlowIndicator = { 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014 };
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#clipPadding}
         attribute's value can be found in the {@link #TitleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:clipPadding
         */
        public static final int TitleFlowIndicator_clipPadding = 10;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#customTypeface}
         attribute's value can be found in the {@link #TitleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:customTypeface
         */
        public static final int TitleFlowIndicator_customTypeface = 7;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#footerColor}
         attribute's value can be found in the {@link #TitleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:footerColor
         */
        public static final int TitleFlowIndicator_footerColor = 5;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#footerLineHeight}
         attribute's value can be found in the {@link #TitleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:footerLineHeight
         */
        public static final int TitleFlowIndicator_footerLineHeight = 4;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#footerTriangleHeight}
         attribute's value can be found in the {@link #TitleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:footerTriangleHeight
         */
        public static final int TitleFlowIndicator_footerTriangleHeight = 6;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#selectedBold}
         attribute's value can be found in the {@link #TitleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:selectedBold
         */
        public static final int TitleFlowIndicator_selectedBold = 8;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#selectedColor}
         attribute's value can be found in the {@link #TitleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:selectedColor
         */
        public static final int TitleFlowIndicator_selectedColor = 1;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#selectedSize}
         attribute's value can be found in the {@link #TitleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:selectedSize
         */
        public static final int TitleFlowIndicator_selectedSize = 9;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#textColor}
         attribute's value can be found in the {@link #TitleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:textColor
         */
        public static final int TitleFlowIndicator_textColor = 2;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#textSize}
         attribute's value can be found in the {@link #TitleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:textSize
         */
        public static final int TitleFlowIndicator_textSize = 3;
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#titlePadding}
         attribute's value can be found in the {@link #TitleFlowIndicator} array.


         @attr name com.raldefen.android.fotolrcscommon:titlePadding
         */
        public static final int TitleFlowIndicator_titlePadding = 0;
        /**  Attributes that can be used with a ViewFlow.
         @see #ViewFlow_sidebuffer
         */
        public static final int[] ViewFlow = { 0x7f010000 };
        /**
         <p>This symbol is the offset where the {@link com.raldefen.android.fotolrcscommon.R.attr#sidebuffer}
         attribute's value can be found in the {@link #ViewFlow} array.


         @attr name com.raldefen.android.fotolrcscommon:sidebuffer
         */
        public static final int ViewFlow_sidebuffer = 0;
    }
}
