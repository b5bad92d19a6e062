/*
 * Resolves MIME type strings, or file names through Android's MimeTypeMap, to MimeType values and
 * their icon resources. A static table built once at class load maps each MimeConstants string to
 * the enum value of the same name. Lookups are exact and case-sensitive, and any string not in the
 * table, including null, falls back to MimeType.UNKNOWN or the unknown-file icon.
 */
package com.app.yunhuoer.base.mime;

import android.webkit.MimeTypeMap;

import com.app.yunhuoer.base.util.FileUtil;
import com.selmera.appbase.R;

import java.util.HashMap;

public class MimeTypeUtil implements MimeConstants {

    /**
     * Filled only by the static block below; no shown code changes it afterwards.
     */
    static HashMap<String, MimeType> mTypeMap;

    static {
        mTypeMap = new HashMap<>();
        mTypeMap.put(IMAGE_BMP, MimeType.IMAGE_BMP);
        mTypeMap.put(IMAGE_GIF, MimeType.IMAGE_GIF);
        mTypeMap.put(IMAGE_JPEG, MimeType.IMAGE_JPEG);
        mTypeMap.put(IMAGE_PNG, MimeType.IMAGE_PNG);

        mTypeMap.put(APPLICATION_MS_WORD, MimeType.APPLICATION_MS_WORD);

        mTypeMap.put(APPLICATION_PDF, MimeType.APPLICATION_PDF);

        mTypeMap.put(APPLICATION_VND_MS_POWERPOINT, MimeType.APPLICATION_VND_MS_POWERPOINT);

        mTypeMap.put(APPLICATION_VND_MS_EXCEL, MimeType.APPLICATION_VND_MS_EXCEL);

        mTypeMap.put(VIDEO_3GPP, MimeType.VIDEO_3GPP);
        mTypeMap.put(VIDEO_X_MS_VIDEO, MimeType.VIDEO_X_MS_VIDEO);
        mTypeMap.put(VIDEO_QUICK_TIME, MimeType.VIDEO_QUICK_TIME);
        mTypeMap.put(AUDIO_X_MPEG, MimeType.AUDIO_X_MPEG);
        mTypeMap.put(AUDIO_MPEG, MimeType.AUDIO_MPEG);
        mTypeMap.put(VIDEO_MP4, MimeType.VIDEO_MP4);
        mTypeMap.put(AUDIO_X_WAV, MimeType.AUDIO_X_WAV);
        mTypeMap.put(AUDIO_X_MS_WMA, MimeType.AUDIO_X_MS_WMA);
        mTypeMap.put(AUDIO_X_MS_WMV, MimeType.AUDIO_X_MS_WMV);

        mTypeMap.put(APPLICATION_ZIP, MimeType.APPLICATION_ZIP);
        mTypeMap.put(APPLICATION_X_TAR, MimeType.APPLICATION_X_TAR);
        mTypeMap.put(APPLICATION_X_RAR_COMPRESSED, MimeType.APPLICATION_X_RAR_COMPRESSED);
        mTypeMap.put(APPLICATION_JAVA_ARCHIVE, MimeType.APPLICATION_JAVA_ARCHIVE);

        mTypeMap.put(TEXT_HTML, MimeType.TEXT_HTML);
        mTypeMap.put(TEXT_PLAIN, MimeType.TEXT_PLAIN);
        mTypeMap.put(TEXT_XML, MimeType.TEXT_XML);

        // Makes the literal "unknown" resolve to UNKNOWN explicitly, giving the same result as the
        // fallback.
        mTypeMap.put(UNKNOWN, MimeType.UNKNOWN);

    }

    /**
     * 获取文件类型图标
     * @param type MimeType
     * @return 文件类型图标ResId
     */
    public static int getTypeIconResId(String type) {
        // Example: "image/png" gives IMAGE_PNG's picture icon, while "image/webp" or null is
        // absent from the table and gives ic_file_icon_unknow.
        return mTypeMap.containsKey(type) ? mTypeMap.get(type).getResId() : R.drawable.ic_file_icon_unknow;
    }

    /**
     * 获取MimeType
     * @param type MimeType
     * @return 文件类型
     */
    public static MimeType getMimeType(String type) {
        // HashMap's containsKey returns false for null here, so a null type yields UNKNOWN rather
        // than throwing.
        return mTypeMap.containsKey(type) ? mTypeMap.get(type) : MimeType.UNKNOWN;
    }

    /**
     * 获取MimeType
     * @param fileName 文件名称或地址
     * @return 文件类型
     */
    public static MimeType getMimeTypeFromFileName(String fileName) {
        String tExtension = FileUtil.getFileExtension(fileName);
        // MimeTypeMap returns null for an extension it does not know, which getMimeType maps to
        // UNKNOWN; a type it knows but the table lacks also becomes UNKNOWN.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(tExtension);
        return getMimeType(mimeType);
    }

}
