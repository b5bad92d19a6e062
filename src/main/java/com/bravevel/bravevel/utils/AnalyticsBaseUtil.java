/*
 * Records user-interaction events through AnalyticsUtil and mirrors most of them to
 * TalkingDataUtils. Each captureEvent overload sends to AnalyticsUtil first, then to
 * TalkingDataUtils under the enum's name(). A title, when given, goes in the parameter map under
 * "name". captureEventValue reports to AnalyticsUtil only.
 */
package com.bravevel.bravevel.utils;

import android.content.Context;

import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.AnalyticsUtil;
import com.share.bravevel.TalkingDataUtils;

import java.util.HashMap;

/**
 * 提供各个界面来纪录
 */
public class AnalyticsBaseUtil {
	public static void captureEvent(Context context, AnalyticsEvent event, String title){
		// 发该后台
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("name", title);
		AnalyticsUtil.captureEvent(context, event, paramsMap);

		TalkingDataUtils.onEventFromUmeng(context, event.name(), title);
	}

	/**
	 * Resolves the string resource twice, once for the map and once for TalkingDataUtils; both
	 * calls give the same text.
	 */
	public static void captureEvent(Context context, AnalyticsEvent event, int string_id) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("name", context.getResources().getString(string_id));
		// 发该后台
		AnalyticsUtil.captureEvent(context, event, paramsMap);

		TalkingDataUtils.onEventFromUmeng(context, event.name(), context.getResources().getString(string_id));
	}
	
	/**
	 * Without a title, no parameter map is built and the bare event name is sent.
	 */
	public static void captureEvent(Context context, AnalyticsEvent event) {
		AnalyticsUtil.captureEvent(context, event);

		TalkingDataUtils.onEventFromUmeng(context, event.name());
	}
	
	/**
	 * duration_time is in milliseconds and is rounded to whole seconds, e.g. 1500 gives 1.5f,
	 * which rounds to 2, and 1499 gives 1. The application context is passed so the call does not
	 * depend on the caller's context.
	 */
	public static void captureEventValue(Context context, AnalyticsEvent event, String title, int duration_time){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("name", title);
		// 发给该后台，时长换算为秒
		AnalyticsUtil.captureEventValue(context.getApplicationContext(), event, paramsMap, Math.round((float)duration_time  / 1000));
	}
}
