/*
 * Forwards Umeng-style event ids to TalkingData's TCAgent after translating them through
 * Umeng2TalkingData.keyMap, and records page start and end.
 */
package com.share.bravevel;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

public class TalkingDataUtils
{
    public static void onEventFromUmeng(Context context, String eventId, String eventLabel)
    {
        String resolvedEventId = Umeng2TalkingData.keyMap.get(eventId);
        // When the lookup gives null, the event is not sent.
        if (resolvedEventId != null)
            TCAgent.onEvent(context, resolvedEventId, eventLabel);
    }

    public static void onEventFromUmeng(Context context, String eventId)
    {
        String resolvedEventId = Umeng2TalkingData.keyMap.get(eventId);
        if (resolvedEventId != null)
            TCAgent.onEvent(context, resolvedEventId);
    }

    /**
     * Call with endAnalytics for the same page name to mark the visit's end.
     */
    public static void startAnalytics(Context context, String pageName)
    {
        TCAgent.onPageStart(context, pageName);
    }

    public static void endAnalytics(Context context, String pageName)
    {
        TCAgent.onPageEnd(context, pageName);
    }
}
