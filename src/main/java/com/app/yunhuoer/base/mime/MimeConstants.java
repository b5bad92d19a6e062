/*
 * Defines MIME type strings as interface constants grouped by kind of file, plus the sentinel
 * "unknown". MimeType uses them as its type strings, and MimeTypeUtil implements this interface so
 * it can use them unqualified as keys of its lookup table.
 */
package com.app.yunhuoer.base.mime;

/**
 * MimeType
 */
public interface MimeConstants {
    //图片
    String IMAGE_BMP = "image/bmp";
    /**
     * Values are lowercase and MimeTypeUtil compares them exactly, so a differently cased type
     * string does not match.
     */
    String IMAGE_GIF = "image/gif";
    String IMAGE_JPEG = "image/jpeg";
    String IMAGE_PNG = "image/png";

    //Word
    String APPLICATION_MS_WORD = "application/msword";
    //pdf
    String APPLICATION_PDF = "application/pdf";
    //PPT
    String APPLICATION_VND_MS_POWERPOINT = "application/vnd.ms-powerpoint";
    //EXCEL
    String APPLICATION_VND_MS_EXCEL = "application/vnd.ms-excel";
    //视频
    String VIDEO_3GPP = "video/3gpp";
    String VIDEO_X_MS_VIDEO = "video/x-msvideo";
    String VIDEO_QUICK_TIME = "video/quicktime";
    //音频
    String AUDIO_X_MPEG = "audio/x-mpeg";
    String AUDIO_MPEG = "audio/mpeg";
    String VIDEO_MP4 = "video/mp4";
    String AUDIO_X_WAV = "audio/x-wav";
    String AUDIO_X_MS_WMA = "audio/x-ms-wma";
    String AUDIO_X_MS_WMV = "audio/x-ms-wmv";

    //压缩包
    String APPLICATION_ZIP = "application/zip";
    /**
     * All archive types share one icon in MimeType.
     */
    String APPLICATION_X_TAR = "application/x-tar";
    String APPLICATION_X_RAR_COMPRESSED = "application/x-rar-compressed";
    String APPLICATION_JAVA_ARCHIVE = "application/java-archive";

    //文本
    String TEXT_HTML = "text/html";
    String TEXT_PLAIN = "text/plain";
    String TEXT_XML = "text/xml";

    //未知类型
    String UNKNOWN = "unknown";
}
