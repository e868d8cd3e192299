package com.elnerix.dcmobile;

public final class R {
  private R() {} 

  public static final class color {
    public static int bootsplash_background;
    static {
      bootsplash_background = 2131099685;
    }
    private color() {}
  }

  public static final class drawable {
    public static int __libs_frameworks_mobile_demoui_src_sample;
    public static int __node_modules_reactnative_libraries_newappscreen_components_logo;
    public static int __node_modules_reactnativecalendars_src_calendar_img_next;
    public static int __node_modules_reactnativecalendars_src_calendar_img_previous;
    public static int __node_modules_reactnativecalendars_src_img_down;
    public static int __node_modules_reactnativecalendars_src_img_up;
    public static int __node_modules_reactnativeelementdropdown_src_assets_close;
    public static int __node_modules_reactnativeelementdropdown_src_assets_down;
    public static int __node_modules_reactnativepellricheditor_img_blockquote;
    public static int __node_modules_reactnativepellricheditor_img_bold;
    public static int __node_modules_reactnativepellricheditor_img_checkbox;
    public static int __node_modules_reactnativepellricheditor_img_code;
    public static int __node_modules_reactnativepellricheditor_img_fontsize;
    public static int __node_modules_reactnativepellricheditor_img_image;
    public static int __node_modules_reactnativepellricheditor_img_indent;
    public static int __node_modules_reactnativepellricheditor_img_italic;
    public static int __node_modules_reactnativepellricheditor_img_justify_center;
    public static int __node_modules_reactnativepellricheditor_img_justify_full;
    public static int __node_modules_reactnativepellricheditor_img_justify_left;
    public static int __node_modules_reactnativepellricheditor_img_justify_right;
    public static int __node_modules_reactnativepellricheditor_img_keyboard;
    public static int __node_modules_reactnativepellricheditor_img_line;
    public static int __node_modules_reactnativepellricheditor_img_link;
    public static int __node_modules_reactnativepellricheditor_img_ol;
    public static int __node_modules_reactnativepellricheditor_img_outdent;
    public static int __node_modules_reactnativepellricheditor_img_redo;
    public static int __node_modules_reactnativepellricheditor_img_remove_format;
    public static int __node_modules_reactnativepellricheditor_img_strikethrough;
    public static int __node_modules_reactnativepellricheditor_img_subscript;
    public static int __node_modules_reactnativepellricheditor_img_superscript;
    public static int __node_modules_reactnativepellricheditor_img_table;
    public static int __node_modules_reactnativepellricheditor_img_ul;
    public static int __node_modules_reactnativepellricheditor_img_underline;
    public static int __node_modules_reactnativepellricheditor_img_undo;
    public static int __node_modules_reactnativepellricheditor_img_video;
    public static int __node_modules_reactnativeratings_dist_images_airbnbstar;
    public static int __node_modules_reactnativeratings_dist_images_airbnbstarselected;
    public static int __node_modules_reactnativeratings_dist_images_bell;
    public static int __node_modules_reactnativeratings_dist_images_heart;
    public static int __node_modules_reactnativeratings_dist_images_rocket;
    public static int __node_modules_reactnativeratings_dist_images_star;
    public static int __node_modules_reactnavigation_drawer_src_views_assets_toggledrawericon;
    public static int __node_modules_reactnavigation_elements_src_assets_backicon;
    public static int __node_modules_reactnavigation_elements_src_assets_backiconmask;
    public static int close_scanner;
    public static int flashbuttonoff;
    public static int flashbuttonon;
    public static int ic_stat_onesignal_default;
    public static int scan_icon;
    public static int src_assets_images_auction_logoadesa;
    public static int src_assets_images_auction_logoauctiondefault;
    public static int src_assets_images_auction_logoauctionedge;
    public static int src_assets_images_auction_logobmwgroup;
    public static int src_assets_images_auction_logocopart;
    public static int src_assets_images_auction_logodriveauto;
    public static int src_assets_images_auction_logomanheim;
    public static int src_assets_images_auction_logomaseratiusa;
    public static int src_assets_images_auction_logonissan;
    public static int src_assets_images_auction_logoove;
    public static int src_assets_images_auction_logosmartauction;
    public static int src_assets_images_auction_logovolvo;
    public static int src_assets_images_auction_logowestlake;
    public static int src_assets_images_backbtn;
    public static int src_assets_images_bookingsummary_badges_avgmarket;
    public static int src_assets_images_bookingsummary_badges_logoblackbook;
    public static int src_assets_images_bookingsummary_badges_logojdpower;
    public static int src_assets_images_bookingsummary_badges_logojdpvalues;
    public static int src_assets_images_bookingsummary_badges_logokbb;
    public static int src_assets_images_bookingsummary_badges_logomanheim;
    public static int src_assets_images_carketa_logocarketa;
    public static int src_assets_images_carketa_logocarketalabel;
    public static int src_assets_images_dclogo;
    public static int src_assets_images_deals_dealsummarytemplate_customerversion;
    public static int src_assets_images_deals_dealsummarytemplate_dealerversion;
    public static int src_assets_images_deals_desking_printquotetemplates_template1;
    public static int src_assets_images_deals_desking_printquotetemplates_template1prev;
    public static int src_assets_images_deals_desking_printquotetemplates_template2;
    public static int src_assets_images_deals_desking_printquotetemplates_template2prev;
    public static int src_assets_images_deals_desking_printquotetemplates_template3;
    public static int src_assets_images_deals_desking_printquotetemplates_template3prev;
    public static int src_assets_images_defaultvehiclephoto;
    public static int src_assets_images_emailicon;
    public static int src_assets_images_keyicon;
    public static int src_assets_images_loginbg;
    public static int src_assets_images_logoautocheck;
    public static int src_assets_images_logosiriusxm;
    public static int src_assets_images_logowesternfunding;
    public static int src_assets_images_max_logo;
    public static int src_assets_images_no_media;
    public static int src_assets_images_novehiclephoto;
    public static int src_assets_images_scrollindicator;
    public static int src_assets_images_smsicon;
    public static int src_assets_images_splash;
    public static int src_assets_images_user;
    public static int src_assets_images_vehiclehistory_badges_acaccident;
    public static int src_assets_images_vehiclehistory_badges_acaccidentno;
    public static int src_assets_images_vehiclehistory_badges_acownermulti;
    public static int src_assets_images_vehiclehistory_badges_acownerone;
    public static int src_assets_images_vehiclehistory_badges_acqualified;
    public static int src_assets_images_vehiclehistory_badges_acqualifiednot;
    public static int src_assets_images_vehiclehistory_badges_carfax;
    public static int src_assets_images_vehiclehistory_badges_carfaxlight;
    public static int src_assets_images_vehicleplaceholderphoto;
    public static int src_assets_images_whatsnewannouncementsbhphaccountcondtions;
    public static int src_assets_images_whatsnewannouncementsbhphadjustments;
    public static int src_assets_images_whatsnewannouncementsbiometricloginlogo;
    public static int src_assets_images_whatsnewannouncementsdashboardlogo;
    public static int src_assets_images_whatsnewannouncementsdealdetails;
    public static int src_assets_images_whatsnewannouncementsdeallist;
    public static int src_assets_images_whatsnewannouncementsdealwidget;
    public static int src_assets_images_whatsnewannouncementsmediamanagment;
    public static int src_assets_images_whatsnewannouncementsmultilocationlogo;
    public static int src_assets_images_whatsnewannouncementsoap;
    public static int src_assets_images_whatsnewannouncementspricing;
    public static int src_assets_images_whatsnewannouncementsprintlogo;
    public static int src_assets_images_whatsnewannouncementsrecent;
    public static int src_assets_images_whatsnewannouncementstoplogo;
    public static int src_assets_images_whatsnewannouncementstoplogodark;
    public static int src_assets_images_whatsnewannouncementsuploadlogo;
    public static int vinscan;
    public static int zoom;
    public static int zoom_out;
    static {
      __libs_frameworks_mobile_demoui_src_sample = 2131230726;
      __node_modules_reactnative_libraries_newappscreen_components_logo = 2131230727;
      __node_modules_reactnativecalendars_src_calendar_img_next = 2131230728;
      __node_modules_reactnativecalendars_src_calendar_img_previous = 2131230729;
      __node_modules_reactnativecalendars_src_img_down = 2131230730;
      __node_modules_reactnativecalendars_src_img_up = 2131230731;
      __node_modules_reactnativeelementdropdown_src_assets_close = 2131230732;
      __node_modules_reactnativeelementdropdown_src_assets_down = 2131230733;
      __node_modules_reactnativepellricheditor_img_blockquote = 2131230734;
      __node_modules_reactnativepellricheditor_img_bold = 2131230735;
      __node_modules_reactnativepellricheditor_img_checkbox = 2131230736;
      __node_modules_reactnativepellricheditor_img_code = 2131230737;
      __node_modules_reactnativepellricheditor_img_fontsize = 2131230738;
      __node_modules_reactnativepellricheditor_img_image = 2131230739;
      __node_modules_reactnativepellricheditor_img_indent = 2131230740;
      __node_modules_reactnativepellricheditor_img_italic = 2131230741;
      __node_modules_reactnativepellricheditor_img_justify_center = 2131230742;
      __node_modules_reactnativepellricheditor_img_justify_full = 2131230743;
      __node_modules_reactnativepellricheditor_img_justify_left = 2131230744;
      __node_modules_reactnativepellricheditor_img_justify_right = 2131230745;
      __node_modules_reactnativepellricheditor_img_keyboard = 2131230746;
      __node_modules_reactnativepellricheditor_img_line = 2131230747;
      __node_modules_reactnativepellricheditor_img_link = 2131230748;
      __node_modules_reactnativepellricheditor_img_ol = 2131230749;
      __node_modules_reactnativepellricheditor_img_outdent = 2131230750;
      __node_modules_reactnativepellricheditor_img_redo = 2131230751;
      __node_modules_reactnativepellricheditor_img_remove_format = 2131230752;
      __node_modules_reactnativepellricheditor_img_strikethrough = 2131230753;
      __node_modules_reactnativepellricheditor_img_subscript = 2131230754;
      __node_modules_reactnativepellricheditor_img_superscript = 2131230755;
      __node_modules_reactnativepellricheditor_img_table = 2131230756;
      __node_modules_reactnativepellricheditor_img_ul = 2131230757;
      __node_modules_reactnativepellricheditor_img_underline = 2131230758;
      __node_modules_reactnativepellricheditor_img_undo = 2131230759;
      __node_modules_reactnativepellricheditor_img_video = 2131230760;
      __node_modules_reactnativeratings_dist_images_airbnbstar = 2131230761;
      __node_modules_reactnativeratings_dist_images_airbnbstarselected = 2131230762;
      __node_modules_reactnativeratings_dist_images_bell = 2131230763;
      __node_modules_reactnativeratings_dist_images_heart = 2131230764;
      __node_modules_reactnativeratings_dist_images_rocket = 2131230765;
      __node_modules_reactnativeratings_dist_images_star = 2131230766;
      __node_modules_reactnavigation_drawer_src_views_assets_toggledrawericon = 2131230767;
      __node_modules_reactnavigation_elements_src_assets_backicon = 2131230768;
      __node_modules_reactnavigation_elements_src_assets_backiconmask = 2131230769;
      close_scanner = 2131230874;
      flashbuttonoff = 2131230995;
      flashbuttonon = 2131230996;
      ic_stat_onesignal_default = 2131231028;
      scan_icon = 2131231173;
      src_assets_images_auction_logoadesa = 2131231175;
      src_assets_images_auction_logoauctiondefault = 2131231176;
      src_assets_images_auction_logoauctionedge = 2131231177;
      src_assets_images_auction_logobmwgroup = 2131231178;
      src_assets_images_auction_logocopart = 2131231179;
      src_assets_images_auction_logodriveauto = 2131231180;
      src_assets_images_auction_logomanheim = 2131231181;
      src_assets_images_auction_logomaseratiusa = 2131231182;
      src_assets_images_auction_logonissan = 2131231183;
      src_assets_images_auction_logoove = 2131231184;
      src_assets_images_auction_logosmartauction = 2131231185;
      src_assets_images_auction_logovolvo = 2131231186;
      src_assets_images_auction_logowestlake = 2131231187;
      src_assets_images_backbtn = 2131231188;
      src_assets_images_bookingsummary_badges_avgmarket = 2131231189;
      src_assets_images_bookingsummary_badges_logoblackbook = 2131231190;
      src_assets_images_bookingsummary_badges_logojdpower = 2131231191;
      src_assets_images_bookingsummary_badges_logojdpvalues = 2131231192;
      src_assets_images_bookingsummary_badges_logokbb = 2131231193;
      src_assets_images_bookingsummary_badges_logomanheim = 2131231194;
      src_assets_images_carketa_logocarketa = 2131231195;
      src_assets_images_carketa_logocarketalabel = 2131231196;
      src_assets_images_dclogo = 2131231197;
      src_assets_images_deals_dealsummarytemplate_customerversion = 2131231198;
      src_assets_images_deals_dealsummarytemplate_dealerversion = 2131231199;
      src_assets_images_deals_desking_printquotetemplates_template1 = 2131231200;
      src_assets_images_deals_desking_printquotetemplates_template1prev = 2131231201;
      src_assets_images_deals_desking_printquotetemplates_template2 = 2131231202;
      src_assets_images_deals_desking_printquotetemplates_template2prev = 2131231203;
      src_assets_images_deals_desking_printquotetemplates_template3 = 2131231204;
      src_assets_images_deals_desking_printquotetemplates_template3prev = 2131231205;
      src_assets_images_defaultvehiclephoto = 2131231206;
      src_assets_images_emailicon = 2131231207;
      src_assets_images_keyicon = 2131231208;
      src_assets_images_loginbg = 2131231209;
      src_assets_images_logoautocheck = 2131231210;
      src_assets_images_logosiriusxm = 2131231211;
      src_assets_images_logowesternfunding = 2131231212;
      src_assets_images_max_logo = 2131231213;
      src_assets_images_no_media = 2131231214;
      src_assets_images_novehiclephoto = 2131231215;
      src_assets_images_scrollindicator = 2131231216;
      src_assets_images_smsicon = 2131231217;
      src_assets_images_splash = 2131231218;
      src_assets_images_user = 2131231219;
      src_assets_images_vehiclehistory_badges_acaccident = 2131231220;
      src_assets_images_vehiclehistory_badges_acaccidentno = 2131231221;
      src_assets_images_vehiclehistory_badges_acownermulti = 2131231222;
      src_assets_images_vehiclehistory_badges_acownerone = 2131231223;
      src_assets_images_vehiclehistory_badges_acqualified = 2131231224;
      src_assets_images_vehiclehistory_badges_acqualifiednot = 2131231225;
      src_assets_images_vehiclehistory_badges_carfax = 2131231226;
      src_assets_images_vehiclehistory_badges_carfaxlight = 2131231227;
      src_assets_images_vehicleplaceholderphoto = 2131231228;
      src_assets_images_whatsnewannouncementsbhphaccountcondtions = 2131231229;
      src_assets_images_whatsnewannouncementsbhphadjustments = 2131231230;
      src_assets_images_whatsnewannouncementsbiometricloginlogo = 2131231231;
      src_assets_images_whatsnewannouncementsdashboardlogo = 2131231232;
      src_assets_images_whatsnewannouncementsdealdetails = 2131231233;
      src_assets_images_whatsnewannouncementsdeallist = 2131231234;
      src_assets_images_whatsnewannouncementsdealwidget = 2131231235;
      src_assets_images_whatsnewannouncementsmediamanagment = 2131231236;
      src_assets_images_whatsnewannouncementsmultilocationlogo = 2131231237;
      src_assets_images_whatsnewannouncementsoap = 2131231238;
      src_assets_images_whatsnewannouncementspricing = 2131231239;
      src_assets_images_whatsnewannouncementsprintlogo = 2131231240;
      src_assets_images_whatsnewannouncementsrecent = 2131231241;
      src_assets_images_whatsnewannouncementstoplogo = 2131231242;
      src_assets_images_whatsnewannouncementstoplogodark = 2131231243;
      src_assets_images_whatsnewannouncementsuploadlogo = 2131231244;
      vinscan = 2131231275;
      zoom = 2131231276;
      zoom_out = 2131231277;
    }
    private drawable() {}
  }

  public static final class id {
    public static int btnClose;
    public static int btnFlash;
    public static int btnZoom;
    public static int hori;
    public static int pbTimeout;
    public static int viewFinderArea;
    static {
      btnClose = 2131361935;
      btnFlash = 2131361936;
      btnZoom = 2131361938;
      hori = 2131362155;
      pbTimeout = 2131362324;
      viewFinderArea = 2131362534;
    }
    private id() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port;
    static {
      react_native_dev_server_port = 2131427383;
    }
    private integer() {}
  }

  public static final class layout {
    public static int cmb_scanner_partial_view;
    public static int cmb_scanner_view;
    static {
      cmb_scanner_partial_view = 2131558440;
      cmb_scanner_view = 2131558441;
    }
    private layout() {}
  }

  public static final class mipmap {
    public static int bootsplash_logo;
    public static int ic_launcher;
    public static int ic_stat_onesignal_default;
    static {
      bootsplash_logo = 2131689472;
      ic_launcher = 2131689473;
      ic_stat_onesignal_default = 2131689474;
    }
    private mipmap() {}
  }

  public static final class string {
    public static int CODE_PUSH_APK_BUILD_TIME;
    public static int CodePushDeploymentKey;
    public static int CodePushPublicKey;
    public static int ID_SCAN_LICENSE_ANDROID;
    public static int ID_SCAN_LICENSE_IOS;
    public static int app_name;
    public static int com_crashlytics_android_build_id;
    public static int default_web_client_id;
    public static int firebase_database_url;
    public static int gcm_defaultSenderId;
    public static int google_api_key;
    public static int google_app_id;
    public static int google_crash_reporting_api_key;
    public static int google_storage_bucket;
    public static int project_id;
    static {
      CODE_PUSH_APK_BUILD_TIME = 2131886080;
      CodePushDeploymentKey = 2131886081;
      CodePushPublicKey = 2131886082;
      ID_SCAN_LICENSE_ANDROID = 2131886083;
      ID_SCAN_LICENSE_IOS = 2131886084;
      app_name = 2131886117;
      com_crashlytics_android_build_id = 2131886164;
      default_web_client_id = 2131886190;
      firebase_database_url = 2131886290;
      gcm_defaultSenderId = 2131886291;
      google_api_key = 2131886295;
      google_app_id = 2131886296;
      google_crash_reporting_api_key = 2131886297;
      google_storage_bucket = 2131886298;
      project_id = 2131886421;
    }
    private string() {}
  }

  public static final class style {
    public static int AppTheme;
    public static int BootTheme;
    static {
      AppTheme = 2131951626;
      BootTheme = 2131951899;
    }
    private style() {}
  }

  public static final class xml {
    public static int detox_network_security_config;
    public static int network_security_config;
    static {
      detox_network_security_config = 2132082688;
      network_security_config = 2132082695;
    }
    private xml() {}
  }
}
