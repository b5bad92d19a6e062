/*
 * Pairs each supported MIME type string with a drawable resource used as its file-type icon.
 * MimeTypeUtil maps type strings to these values, so adding a type means adding a constant in
 * MimeConstants, a value here and an entry in that table. Several values share one icon, so an
 * icon identifies a broad group rather than the exact type.
 */
package com.app.yunhuoer.base.mime;

import com.selmera.appbase.R;

public enum MimeType {

    /**
     * All four image types share the picture icon.
     */
    IMAGE_BMP(MimeConstants.IMAGE_BMP, R.drawable.ic_file_icon_picture),//图片
    IMAGE_GIF(MimeConstants.IMAGE_GIF, R.drawable.ic_file_icon_picture),
    IMAGE_JPEG(MimeConstants.IMAGE_JPEG, R.drawable.ic_file_icon_picture),
    IMAGE_PNG(MimeConstants.IMAGE_PNG, R.drawable.ic_file_icon_picture),

    APPLICATION_MS_WORD(MimeConstants.APPLICATION_MS_WORD, R.drawable.ic_file_icon_word),//word

    APPLICATION_PDF(MimeConstants.APPLICATION_PDF, R.drawable.ic_file_icon_pdf),//pdf

    APPLICATION_VND_MS_POWERPOINT(MimeConstants.APPLICATION_VND_MS_POWERPOINT, R.drawable.ic_file_icon_ppt),//PPT

    APPLICATION_VND_MS_EXCEL(MimeConstants.APPLICATION_VND_MS_EXCEL, R.drawable.ic_file_icon_excel),//EXCEL

    VIDEO_3GPP(MimeConstants.VIDEO_3GPP, R.drawable.ic_file_icon_video),//视频
    VIDEO_X_MS_VIDEO(MimeConstants.VIDEO_X_MS_VIDEO, R.drawable.ic_file_icon_video),//视频
    VIDEO_QUICK_TIME(MimeConstants.VIDEO_QUICK_TIME, R.drawable.ic_file_icon_video),//视频
    /**
     * Audio values use the video icon, so audio and video files get the same icon.
     */
    AUDIO_X_MPEG(MimeConstants.AUDIO_X_MPEG, R.drawable.ic_file_icon_video),//音频
    AUDIO_MPEG(MimeConstants.AUDIO_MPEG, R.drawable.ic_file_icon_video),//音频
    VIDEO_MP4(MimeConstants.VIDEO_MP4, R.drawable.ic_file_icon_video),//视频
    AUDIO_X_WAV(MimeConstants.AUDIO_X_WAV, R.drawable.ic_file_icon_video),//音频
    AUDIO_X_MS_WMA(MimeConstants.AUDIO_X_MS_WMA, R.drawable.ic_file_icon_video),//音频
    AUDIO_X_MS_WMV(MimeConstants.AUDIO_X_MS_WMV, R.drawable.ic_file_icon_video),//音频

    /**
     * Archives, including zip and tar, use the jar icon.
     */
    APPLICATION_ZIP(MimeConstants.APPLICATION_ZIP, R.drawable.ic_file_icon_jar),//压缩包
    APPLICATION_X_TAR(MimeConstants.APPLICATION_X_TAR, R.drawable.ic_file_icon_jar),
    APPLICATION_X_RAR_COMPRESSED(MimeConstants.APPLICATION_X_RAR_COMPRESSED, R.drawable.ic_file_icon_jar),
    APPLICATION_JAVA_ARCHIVE(MimeConstants.APPLICATION_JAVA_ARCHIVE, R.drawable.ic_file_icon_jar),

    TEXT_HTML(MimeConstants.TEXT_HTML, R.drawable.ic_file_icon_txt),//文本
    TEXT_PLAIN(MimeConstants.TEXT_PLAIN, R.drawable.ic_file_icon_txt),
    TEXT_XML(MimeConstants.TEXT_XML, R.drawable.ic_file_icon_txt),

    /**
     * MimeTypeUtil returns this value for any type string missing from its table.
     */
    UNKNOWN(MimeConstants.UNKNOWN, R.drawable.ic_file_icon_unknow);//未知类型

    /**
     * Set only by the constructor and exposed through getters with no setters, so each value's
     * type and icon are fixed.
     */
    private String type;
    private int resId;
    MimeType(String type, int resId) {
        this.type = type;
        this.resId = resId;
    }
    public String getType() {
        return type;
    }

    public int getResId() {
        return resId;
    }
}
