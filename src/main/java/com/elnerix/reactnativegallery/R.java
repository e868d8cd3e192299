package com.elnerix.reactnativegallery;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int customFont = 2130968912;
    }
    public static final class color {
        private color() {}
        public static int autocheck_list_bg = 2131099677;
        public static int bg_blue = 2131099682;
        public static int black_translucent = 2131099684;
        public static int color_white = 2131099708;
        public static int darker_blue = 2131099720;

        public static int list_bg = 2131099777;
        public static int list_item_grey = 2131099778;
        public static int red_dark = 2131100266;
        public static int status_bar_blue = 2131100274;

        public static int white = 2131100315;
    }
    public static final class drawable {
        private drawable() {}
        public static int add_images = 2131230849;

        public static int blue_button_bg = 2131230854;
        public static int border_grey_sharp_corner = 2131230856;
        public static int camera = 2131230870;

        public static int camera_flip = 2131230871;
        public static int flash_light_off = 2131230993;
        public static int flash_light_on = 2131230994;
        public static int ic_flash_auto_white_28dp = 2131231011;
        public static int ic_flash_off_white_28dp = 2131231012;

        public static int ic_flash_on_white_28dp = 2131231013;
        public static int ic_play_button = 2131231025;
        public static int ic_record = 2131231026;
        public static int ic_stop = 2131231029;
        public static int no_media = 2131231143;

        public static int no_photo_grey = 2131231144;
        public static int record_dot = 2131231165;
        public static int round_transparent_bg = 2131231170;
        public static int tick = 2131231250;


    }
    public static final class id {
        private id() {}
        public static int NextBtn = 2131361799;
        public static int camera_container = 2131361947;
        public static int captureImage = 2131361950;
        public static int checkBox1 = 2131361961;
        public static int container = 2131361983;
        public static int frameContainer = 2131362133;
        public static int frontCam = 2131362134;
        public static int gridview = 2131362143;


        public static int imagePreview = 2131362166;
        public static int image_back = 2131362167;
        public static int img_preview = 2131362175;

        public static int ll_camera = 2131362204;
        public static int ll_preview = 2131362207;
        public static int ll_upload = 2131362208;

        public static int mPlayVideo = 2131362209;
        public static int mRecordVideo = 2131362210;
        public static int mTextureView = 2131362211;
        public static int mVideoView = 2131362212;

        public static int main_layout = 2131362213;

        public static int picture = 2131362329;
        public static int playVideoTimer = 2131362331;

        public static int recordDot = 2131362344;
        public static int recyclerView = 2131362346;
        public static int remove = 2131362350;

        public static int rl_back = 2131362357;
        public static int rl_camera = 2131362358;
        public static int rl_header = 2131362359;
        public static int rl_preview_img = 2131362360;

        public static int surfaceView = 2131362443;
        public static int top_layout = 2131362494;
        public static int torchButton = 2131362495;

        public static int tv_back = 2131362507;
        public static int tv_camera = 2131362508;
        public static int tv_count = 2131362509;
        public static int tv_flash_light = 2131362510;
        public static int tv_header = 2131362511;
        public static int tv_preview = 2131362512;
        public static int tv_title = 2131362513;
        public static int tv_title_camera = 2131362514;
        public static int tv_title_preview = 2131362515;
        public static int txt_count = 2131362519;
        public static int txt_discard = 2131362520;
        public static int txt_save = 2131362521;
        public static int txt_upload = 2131362522;
        public static int vsBottomMenu = 2131362547;

    }
    public static final class layout {
        private layout() {}
        public static int ac_image_grid = 2131558428;
        public static int activity_camera = 2131558429;

        public static int capture_upload_images_bottom_view = 2131558439;
        public static int dc_video_capture = 2131558443;

        public static int dc_video_record_frag = 2131558444;
        public static int dialog_fragment_camera_preview = 2131558462;
        public static int fragment_camera = 2131558475;
        public static int fragment_capture_upload_images = 2131558476;
        public static int image_item = 2131558478;
        public static int row_multiphoto_item = 2131558563;

    }
    public static final class string {
        private string() {}
        public static int camera_permission = 2131886131;
        public static int close_icon_fill = 2131886163;


        public static int icon_back = 2131886303;

        public static int icon_camera = 2131886304;

        public static int icon_eye = 2131886306;
        public static int icon_eye_close = 2131886307;
        public static int request_code = 2131886423;

        public static int upload_icon = 2131886455;

    }
    public static final class style {
        private style(){}
        public static int AppTheme = 2131951626;
    }


    public static final class styleable {
        private styleable() {}
        public static int[] TextViewPlus = { 2130968912 };

        public static int TextViewPlus_customFont = 0;
    }
}
