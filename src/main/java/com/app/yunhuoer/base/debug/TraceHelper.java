package com.app.yunhuoer.base.debug;

import android.annotation.SuppressLint;

/**
 * This class is used to trace something when debugging.
 * 
 * @ClassName: TraceHelper
 * 
 */
public final class TraceHelper {

	/** 轨迹信息控制台输出格式化定义 */
	private static final String CLASS_METHOD_LINE_FORMAT = "%s.%s()  Line:%d  (%s)";

	private static String mLogTag = "AndroidUtil-TraceHelper";

	@SuppressLint("DefaultLocale")
    public static void trace() {
	}
}
