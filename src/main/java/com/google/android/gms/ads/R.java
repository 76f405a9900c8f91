package com.google.android.gms.ads;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771979;
        public static final int adSizes = 2130771980;
        public static final int adUnitId = 2130771981;
        public static final int cameraBearing = 2130772005;
        public static final int cameraTargetLat = 2130772006;
        public static final int cameraTargetLng = 2130772007;
        public static final int cameraTilt = 2130772008;
        public static final int cameraZoom = 2130772009;
        public static final int circleCrop = 2130772003;
        public static final int imageAspectRatio = 2130772002;
        public static final int imageAspectRatioAdjust = 2130772001;
        public static final int liteMode = 2130772010;
        public static final int mapType = 2130772004;
        public static final int uiCompass = 2130772011;
        public static final int uiMapToolbar = 2130772019;
        public static final int uiRotateGestures = 2130772012;
        public static final int uiScrollGestures = 2130772013;
        public static final int uiTiltGestures = 2130772014;
        public static final int uiZoomControls = 2130772015;
        public static final int uiZoomGestures = 2130772016;
        public static final int useViewLifecycle = 2130772017;
        public static final int zOrderOnTop = 2130772018;
    }
    
    public static final class color {
        public static final int common_action_bar_splitter = 2131361849;
        public static final int common_signin_btn_dark_text_default = 2131361850;
        public static final int common_signin_btn_dark_text_disabled = 2131361851;
        public static final int common_signin_btn_dark_text_focused = 2131361852;
        public static final int common_signin_btn_dark_text_pressed = 2131361853;
        public static final int common_signin_btn_default_background = 2131361854;
        public static final int common_signin_btn_light_text_default = 2131361855;
        public static final int common_signin_btn_light_text_disabled = 2131361856;
        public static final int common_signin_btn_light_text_focused = 2131361857;
        public static final int common_signin_btn_light_text_pressed = 2131361858;
        public static final int common_signin_btn_text_dark = 2131361943;
        public static final int common_signin_btn_text_light = 2131361944;
    }
    
    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837794;
        public static final int common_ic_googleplayservices = 2130837795;
        public static final int common_signin_btn_icon_dark = 2130837796;
        public static final int common_signin_btn_icon_disabled_dark = 2130837797;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837798;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837799;
        public static final int common_signin_btn_icon_disabled_light = 2130837800;
        public static final int common_signin_btn_icon_focus_dark = 2130837801;
        public static final int common_signin_btn_icon_focus_light = 2130837802;
        public static final int common_signin_btn_icon_light = 2130837803;
        public static final int common_signin_btn_icon_normal_dark = 2130837804;
        public static final int common_signin_btn_icon_normal_light = 2130837805;
        public static final int common_signin_btn_icon_pressed_dark = 2130837806;
        public static final int common_signin_btn_icon_pressed_light = 2130837807;
        public static final int common_signin_btn_text_dark = 2130837808;
        public static final int common_signin_btn_text_disabled_dark = 2130837809;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837810;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837811;
        public static final int common_signin_btn_text_disabled_light = 2130837812;
        public static final int common_signin_btn_text_focus_dark = 2130837813;
        public static final int common_signin_btn_text_focus_light = 2130837814;
        public static final int common_signin_btn_text_light = 2130837815;
        public static final int common_signin_btn_text_normal_dark = 2130837816;
        public static final int common_signin_btn_text_normal_light = 2130837817;
        public static final int common_signin_btn_text_pressed_dark = 2130837818;
        public static final int common_signin_btn_text_pressed_light = 2130837819;
        public static final int ic_plusone_medium_off_client = 2130838228;
        public static final int ic_plusone_small_off_client = 2130838229;
        public static final int ic_plusone_standard_off_client = 2130838230;
        public static final int ic_plusone_tall_off_client = 2130838231;
        public static final int powered_by_google_dark = 2130838313;
        public static final int powered_by_google_light = 2130838314;
    }
    
    public static final class id {
        public static final int adjust_height = 2131492890;
        public static final int adjust_width = 2131492891;
        public static final int hybrid = 2131492893;
        public static final int none = 2131492892;
        public static final int normal = 2131492882;
        public static final int satellite = 2131492894;
        public static final int terrain = 2131492895;
        public static final int wrap_content = 2131492904;
    }
    
    public static final class integer {
        public static final int google_play_services_version = 2131558408;
    }
    
    public static final class raw {
        public static final int gtm_analytics = 2131165188;
    }
    
    public static final class string {
        public static final int accept = 2131689486;
        public static final int common_android_wear_notification_needs_update_text = 2131689592;
        public static final int common_android_wear_update_text = 2131689593;
        public static final int common_android_wear_update_title = 2131689594;
        public static final int common_google_play_services_enable_button = 2131689598;
        public static final int common_google_play_services_enable_text = 2131689599;
        public static final int common_google_play_services_enable_title = 2131689600;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131689601;
        public static final int common_google_play_services_install_button = 2131689602;
        public static final int common_google_play_services_install_text_phone = 2131689603;
        public static final int common_google_play_services_install_text_tablet = 2131689604;
        public static final int common_google_play_services_install_title = 2131689605;
        public static final int common_google_play_services_invalid_account_text = 2131689606;
        public static final int common_google_play_services_invalid_account_title = 2131689607;
        public static final int common_google_play_services_needs_enabling_title = 2131689608;
        public static final int common_google_play_services_network_error_text = 2131689609;
        public static final int common_google_play_services_network_error_title = 2131689610;
        public static final int common_google_play_services_notification_needs_installation_title = 2131689611;
        public static final int common_google_play_services_notification_needs_update_title = 2131689612;
        public static final int common_google_play_services_notification_ticker = 2131689613;
        public static final int common_google_play_services_unknown_issue = 2131689614;
        public static final int common_google_play_services_unsupported_text = 2131689615;
        public static final int common_google_play_services_unsupported_title = 2131689616;
        public static final int common_google_play_services_update_button = 2131689617;
        public static final int common_google_play_services_update_text = 2131689618;
        public static final int common_google_play_services_update_title = 2131689619;
        public static final int common_open_on_phone = 2131689620;
        public static final int common_signin_button_text = 2131689621;
        public static final int common_signin_button_text_long = 2131689622;
        public static final int create_calendar_message = 2131689631;
        public static final int create_calendar_title = 2131689632;
        public static final int decline = 2131689639;
        public static final int store_picture_message = 2131690216;
        public static final int store_picture_title = 2131690217;
    }
    
    public static final class style {
        public static final int Theme_IAPTheme = 2131755071;
    }
    
    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{2130771979, 2130771980, 2130771981};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = new int[]{2130772001, 2130772002, 2130772003};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = new int[]{2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
    }
}
