/*
 * Builds the app's file paths: a root folder under external storage when it is mounted, otherwise
 * under the data directory, with an image cache folder below it that is created on demand.
 */
package com.app.bravevel.base.util;

import android.os.Environment;

import java.io.File;

/**
 * 项目相关的路径及目录名称定义
 * 
 * 
 */
public class BasePath {
	public static final String AGENT_NAME="selmera";

	public static final Object CACHE_PATH = "cache";
	public static final Object IMAGE_PATH = "image";

	/**
	 * 项目路径
	 */
	public static String getAppPath() {
		StringBuffer sb = new StringBuffer();
		// Any state other than MEDIA_MOUNTED, such as removed or read-only, falls back to the data
		// directory root.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sb.append(Environment.getExternalStorageDirectory().getPath());
		} else {
			sb.append(Environment.getDataDirectory().getPath());
		}
		sb.append(File.separator);
		sb.append(AGENT_NAME);
		sb.append(File.separator);
		return sb.toString();
	}

	public static String getImageCachePath(){
		// "/selmera/cache/image/"
		StringBuffer sb = new StringBuffer();
		sb.append(BasePath.getAppPath());
		sb.append(BasePath.CACHE_PATH);
		sb.append(File.separator);
		sb.append(BasePath.IMAGE_PATH);
		sb.append(File.separator);
		// Because existDir uses mkdirs, any missing parent folders are created too, so the whole
		// cache/image chain exists once this returns.
		BasePath.existDir(sb.toString());
		return sb.toString();
	}
	
	/**
	 * 判断目录是否存在，不存在就建新文件夹
	 * 
	 * @param filePath
	 */
	public static void existDir(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
}
