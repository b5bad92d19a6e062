package com.share.bravevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Event ids for TalkingData, keyed by the Umeng event id (the AnalyticsEvent name). Every
 * AnalyticsEvent is forwarded under its own name.
 */
public class Umeng2TalkingData {

    public static final Map<String, String> keyMap = new HashMap<String, String>();

    static {
        for (AnalyticsEvent event : AnalyticsEvent.values()) {
            keyMap.put(event.name(), event.name());
        }
    }
}
