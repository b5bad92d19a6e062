package com.google.android.gms.appindexing;

public final class R {
    public static final class attr {
        public static final int circleCrop = 2130772206;
        public static final int imageAspectRatio = 2130772205;
        public static final int imageAspectRatioAdjust = 2130772204;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 2131558459;
        public static final int common_signin_btn_dark_text_default = 2131558471;
        public static final int common_signin_btn_dark_text_disabled = 2131558472;
        public static final int common_signin_btn_dark_text_focused = 2131558473;
        public static final int common_signin_btn_dark_text_pressed = 2131558474;
        public static final int common_signin_btn_default_background = 2131558475;
        public static final int common_signin_btn_light_text_default = 2131558476;
        public static final int common_signin_btn_light_text_disabled = 2131558477;
        public static final int common_signin_btn_light_text_focused = 2131558478;
        public static final int common_signin_btn_light_text_pressed = 2131558479;
        public static final int common_signin_btn_text_dark = 2131558707;
        public static final int common_signin_btn_text_light = 2131558708;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837727;
        public static final int common_ic_googleplayservices = 2130837732;
    }
    public static final class id {
        public static final int adjust_height = 2131624022;
        public static final int adjust_width = 2131624023;
        public static final int none = 2131623981;
        public static final int normal = 2131623974;
        public static final int wrap_content = 2131624042;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131427338;
    }
    public static final class raw {
    }
    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131165530;
        public static final int auth_google_play_services_client_google_display_name = 2131165531;
        public static final int common_android_wear_notification_needs_update_text = 2131165197;
        public static final int common_android_wear_update_text = 2131165198;
        public static final int common_android_wear_update_title = 2131165199;
        public static final int common_google_play_services_api_unavailable_text = 2131165200;
        public static final int common_google_play_services_enable_button = 2131165201;
        public static final int common_google_play_services_enable_text = 2131165202;
        public static final int common_google_play_services_enable_title = 2131165203;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131165204;
        public static final int common_google_play_services_install_button = 2131165205;
        public static final int common_google_play_services_install_text_phone = 2131165206;
        public static final int common_google_play_services_install_text_tablet = 2131165207;
        public static final int common_google_play_services_install_title = 2131165208;
        public static final int common_google_play_services_invalid_account_text = 2131165209;
        public static final int common_google_play_services_invalid_account_title = 2131165210;
        public static final int common_google_play_services_needs_enabling_title = 2131165211;
        public static final int common_google_play_services_network_error_text = 2131165212;
        public static final int common_google_play_services_network_error_title = 2131165213;
        public static final int common_google_play_services_notification_needs_update_title = 2131165214;
        public static final int common_google_play_services_notification_ticker = 2131165215;
        public static final int common_google_play_services_sign_in_failed_text = 2131165216;
        public static final int common_google_play_services_sign_in_failed_title = 2131165217;
        public static final int common_google_play_services_unknown_issue = 2131165218;
        public static final int common_google_play_services_unsupported_text = 2131165219;
        public static final int common_google_play_services_unsupported_title = 2131165220;
        public static final int common_google_play_services_update_button = 2131165221;
        public static final int common_google_play_services_update_text = 2131165222;
        public static final int common_google_play_services_update_title = 2131165223;
        public static final int common_google_play_services_updating_text = 2131165224;
        public static final int common_google_play_services_updating_title = 2131165225;
        public static final int common_open_on_phone = 2131165226;
    }
    public static final class style {
    }
    public static final class styleable {
        /**    <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #LoadingImageView_circleCrop com.share.bravevel:circleCrop}</code></td><td></td></tr>
        <tr><td><code>{@link #LoadingImageView_imageAspectRatio com.share.bravevel:imageAspectRatio}</code></td><td></td></tr>
        <tr><td><code>{@link #LoadingImageView_imageAspectRatioAdjust com.share.bravevel:imageAspectRatioAdjust}</code></td><td></td></tr>
        </table>
        @see #LoadingImageView_circleCrop
        @see #LoadingImageView_imageAspectRatio
        @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {
            0x7f0101ec, 0x7f0101ed, 0x7f0101ee
        };
        /**
          <p>This symbol is the offset where the {@link com.share.bravevel.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.

          <p>Constants fielded by this class are neither guaranteed to the same from run to run of
          the SDK, nor from platform to platform -- do not modify what they reference or build
          assumptions around them.
          @attr name com.share.bravevel:circleCrop
        */
        public static final int LoadingImageView_circleCrop = 2;
        /**
          <p>This symbol is the offset where the {@link com.share.bravevel.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.

          <p>Constants fielded by this class are neither guaranteed to the same from run to run of
          the SDK, nor from platform to platform -- do not modify what they reference or build
          assumptions around them.
          @attr name com.share.bravevel:imageAspectRatio
        */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link com.share.bravevel.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.

          <p>Constants fielded by this class are neither guaranteed to the same from run to run of
          the SDK, nor from platform to platform -- do not modify what they reference or build
          assumptions around them.
          @attr name com.share.bravevel:imageAspectRatioAdjust
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    };
}
