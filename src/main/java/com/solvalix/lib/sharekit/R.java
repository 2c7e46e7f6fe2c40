package com.solvalix.lib.sharekit;

public final class R {

	public static final class anim{
		public static final int zoom_enter=0x7f04000f;
		public static final int zoom_exit=0x7f040010;
	}

	public static final class attr{
		public static final int activeColor=0x7f010001;
		public static final int activeType=0x7f010009;
		public static final int centered=0x7f010003;
		public static final int clipPadding=0x7f010014;
		public static final int customTypeface=0x7f010011;
		public static final int fadeOut=0x7f010007;
		public static final int fillColor=0x7f010004;
		public static final int footerColor=0x7f01000f;
		public static final int footerLineHeight=0x7f01000e;
		public static final int footerTriangleHeight=0x7f010010;
		public static final int inactiveColor=0x7f010002;
		public static final int inactiveType=0x7f010008;
		public static final int radius=0x7f010006;
		public static final int selectedBold=0x7f010012;
		public static final int selectedColor=0x7f01000b;
		public static final int selectedSize=0x7f010013;
		public static final int sidebuffer=0x7f010000;
		public static final int strokeColor=0x7f010005;
		public static final int textColor=0x7f01000c;
		public static final int textSize=0x7f01000d;
		public static final int titlePadding=0x7f01000a;
	}

	public static final class color{
		public static final int iap_background=0x7f080001;
		public static final int transparent_background=0x7f080000;
	}

	public static final class dimen{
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
		public static final int topbar_button_width=0x7f0b0007;
		public static final int topbar_button_textsize=0x7f0b0005;
		public static final int topbar_refreshbutton_height=0x7f0b000a;
		public static final int topbar_refreshbutton_width=0x7f0b000b;
		public static final int topbar_title=0x7f0b0004;
		public static final int username_margintop=0x7f0b000e;
		public static final int yjt_height=0x7f0b0001;
		public static final int yjt_right=0x7f0b0002;
		public static final int yjt_top=0x7f0b0003;
		public static final int yjt_width=0x7f0b0000;
	}

	public static final class drawable{
		public static final int al_szjm_aj6_btn=0x7f020009;
		public static final int facebook_icon=0x7f02006d;
		public static final int jm_jt=0x7f0200da;
		public static final int kg_bg=0x7f020104;
		public static final int kg_btn=0x7f020105;
		public static final int ny_ic5=0x7f02011d;
		public static final int ny_tmbg=0x7f020120;
		public static final int powered_by_google_on_white=0x7f02017d;
		public static final int renren_android_title_bg=0x7f0201a0;
		public static final int renren_android_title_logo=0x7f0201a1;
		public static final int renren_login_button=0x7f0201a2;
		public static final int renren_login_button_down=0x7f0201a3;
		public static final int renren_login_button_up=0x7f0201a4;
		public static final int renren_logout_button=0x7f0201a5;
		public static final int renren_logout_button_down=0x7f0201a6;
		public static final int renren_logout_button_up=0x7f0201a7;
		public static final int round_rect=0x7f0201a9;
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
		public static final int smixi_icon=0x7f0201d2;
		public static final int sqq_icon=0x7f0201d4;
		public static final int srenren_icon=0x7f0201d5;
		public static final int ssinaweibo_icon=0x7f0201d6;
		public static final int stumblr_icon=0x7f0201d9;
		public static final int stwitter_icon=0x7f0201da;
		public static final int swy_icon=0x7f0201db;
		public static final int top_bar_style_normal=0x7f0201eb;
		public static final int top_bar_style_pressed=0x7f0201ec;
		public static final int translucent_background=0x7f020240;
		public static final int tx_ic=0x7f0201f1;
		public static final int yjt_btn=0x7f02020e;
		public static final int zjm_anl=0x7f020221;
		public static final int zjm_ant=0x7f020222;
		public static final int zzelector_topbar=0x7f02023f;
	}

	public static final class id{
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
		public static final int SHShareCamera_Button_Location=0x7f070122;
		public static final int SHShareCamera_ImageView_iconImage=0x7f07011e;
		public static final int SHShareCamera_ImageView_yjt_btn=0x7f070121;
		public static final int SHShareCamera_RelativeLayout_Location=0x7f07011d;
		public static final int SHShareCamera_TextView_Location=0x7f070120;
		public static final int SHShareCamera_TextView_position=0x7f07011f;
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
		public static final int app=0x7f070100;
		public static final int between=0x7f070101;
		public static final int button1=0x7f070027;
		public static final int button2=0x7f070028;
		public static final int button_back=0x7f070013;
		public static final int button_submit=0x7f070109;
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
		public static final int imageView1=0x7f070015;
		public static final int imageView2=0x7f070016;
		public static final int image_to_post=0x7f07010d;
		public static final int inner_content=0x7f070025;
		public static final int layout_root=0x7f07001d;
		public static final int linearLayout1=0x7f070008;
		public static final int listview_productlist=0x7f070042;
		public static final int midlayout_share=0x7f070117;
		public static final int my_separator=0x7f070108;
		public static final int pb=0x7f070077;
		public static final int place_address=0x7f0700ab;
		public static final int place_img=0x7f0700a9;
		public static final int place_list=0x7f0700af;
		public static final int place_name=0x7f0700aa;
		public static final int root_layout=0x7f070011;
		public static final int rootview=0x7f070023;
		public static final int stroke=0x7f070000;
		public static final int text_contentlength=0x7f07010f;
		public static final int text_message=0x7f070026;
		public static final int text_title=0x7f070024;
		public static final int title_textview=0x7f070014;
		public static final int topbar=0x7f070012;
		public static final int uplayout3_share=0x7f070110;
	}

	public static final class layout{
		public static final int changeaccount_dialog=0x7f030006;
		public static final int dialog_activity=0x7f030007;
		public static final int flickr_web=0x7f03000a;
		public static final int iap_unlock_dialog_activity=0x7f03000e;
		public static final int notification_send_progress_layout=0x7f030018;
		public static final int place_cell=0x7f030027;
		public static final int place_foot=0x7f030028;
		public static final int places_layout=0x7f030029;
		public static final int product_show=0x7f030032;
		public static final int qq_web=0x7f030033;
		public static final int self_verticaltab=0x7f03003b;
		public static final int setaccount_dialog=0x7f03003c;
		public static final int sh_separator=0x7f03003d;
		public static final int share_item=0x7f030045;
		public static final int share_main_activity=0x7f030046;
		public static final int sina_web=0x7f030049;
		public static final int tumblr_dialog=0x7f030053;
		public static final int twitter_web=0x7f030054;
		public static final int wy_web=0x7f030057;
		public static final int zzelector_topbar=0x7f030058;
	}

	public static final class string{
		public static final int Have_shared_a_picture_from_Solvalix=0x7f09001a;
		public static final int at_solvalix=0x7f090013;
		public static final int back=0x7f090006;
		public static final int begin_to_share_sns=0x7f090033;
		public static final int cancel=0x7f090002;
		public static final int close=0x7f09000e;
		public static final int config_the_sns_first=0x7f090037;
		public static final int confirm=0x7f090001;
		public static final int download=0x7f090008;
		public static final int error=0x7f090010;
		public static final int exit=0x7f090005;
		public static final int export_mail_content=0x7f090040;
		public static final int export_mail_subject=0x7f09003f;
		public static final int facebook=0x7f090029;
		public static final int flickr=0x7f09002b;
		public static final int fotolrps_not_installed_msg=0x7f090009;
		public static final int fotolrps_version_not_uptodate=0x7f09000a;
		public static final int home=0x7f09000f;
		public static final int iap_buy=0x7f09000b;
		public static final int iap_unlock_everything=0x7f09000c;
		public static final int location=0x7f090014;
		public static final int login=0x7f090021;
		public static final int logined=0x7f09001f;
		public static final int logout=0x7f090020;
		public static final int mixi=0x7f090032;
		public static final int msg_count=0x7f090016;
		public static final int network_work=0x7f090026;
		public static final int network_work_err=0x7f090027;
		public static final int no=0x7f090004;
		public static final int password=0x7f090022;
		public static final int pls_input_password=0x7f090025;
		public static final int pls_input_username=0x7f090024;
		public static final int position=0x7f090015;
		public static final int position_choose=0x7f09001b;
		public static final int prompt=0x7f090000;
		public static final int qq_space=0x7f09002f;
		public static final int qq_weibo=0x7f09002e;
		public static final int renren=0x7f090030;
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
		public static final int tumblr=0x7f09002c;
		public static final int twitter=0x7f09002a;
		public static final int upload_background=0x7f090038;
		public static final int upload_success=0x7f090018;
		public static final int uploading=0x7f090017;
		public static final int username=0x7f090023;
		public static final int wangyi=0x7f090031;
		public static final int warning=0x7f09000d;
		public static final int yes=0x7f090003;
	}

	public static final class style{
		public static final int AnimationActivity=0x7f0a0004;
		public static final int ThemeActivity=0x7f0a0005;
		public static final int Theme_Translucent=0x7f0a0000;
		public static final int common_alert_dialog=0x7f0a0001;
		public static final int iap_dialog=0x7f0a0002;
		public static final int share_button_text_style=0x7f0a0003;
	}

	public static final class styleable{
		public static final int[] CircleFlowIndicator={
			0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 
			0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 
			0x7f010009
		};
		public static final int CircleFlowIndicator_activeColor=0;
		public static final int CircleFlowIndicator_activeType=8;
		public static final int CircleFlowIndicator_centered=2;
		public static final int CircleFlowIndicator_fadeOut=6;
		public static final int CircleFlowIndicator_fillColor=3;
		public static final int CircleFlowIndicator_inactiveColor=1;
		public static final int CircleFlowIndicator_inactiveType=7;
		public static final int CircleFlowIndicator_radius=5;
		public static final int CircleFlowIndicator_strokeColor=4;
		public static final int[] ProgressBar={
			0x0101011f, 0x01010120, 0x01010136, 0x01010137, 
			0x01010138, 0x0101013c, 0x0101013f, 0x01010140
		};
		public static final int ProgressBar_android_max=2;
		public static final int ProgressBar_android_maxHeight=1;
		public static final int ProgressBar_android_maxWidth=0;
		public static final int ProgressBar_android_minHeight=7;
		public static final int ProgressBar_android_minWidth=6;
		public static final int ProgressBar_android_progress=3;
		public static final int ProgressBar_android_progressDrawable=5;
		public static final int ProgressBar_android_secondaryProgress=4;
		public static final int[] SeekBar={
			0x01010142, 0x01010143
		};
		public static final int SeekBar_android_thumb=0;
		public static final int SeekBar_android_thumbOffset=1;
		public static final int[] Theme={
			0x01010033
		};
		/**
		 * <p>Typical use:</p>
		 *<pre>
		 *	android:disabledAlpha
		 *</pre>
		 */
		public static final int Theme_android_disabledAlpha=0;
		public static final int[] TitleFlowIndicator={
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 
			0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 
			0x7f010012, 0x7f010013, 0x7f010014
		};
		public static final int TitleFlowIndicator_clipPadding=10;
		public static final int TitleFlowIndicator_customTypeface=7;
		public static final int TitleFlowIndicator_footerColor=5;
		public static final int TitleFlowIndicator_footerLineHeight=4;
		public static final int TitleFlowIndicator_footerTriangleHeight=6;
		public static final int TitleFlowIndicator_selectedBold=8;
		public static final int TitleFlowIndicator_selectedColor=1;
		public static final int TitleFlowIndicator_selectedSize=9;
		public static final int TitleFlowIndicator_textColor=2;
		public static final int TitleFlowIndicator_textSize=3;
		public static final int TitleFlowIndicator_titlePadding=0;
		public static final int[] ViewFlow={
			0x7f010000
		};
		public static final int ViewFlow_sidebuffer=0;
	}
}
