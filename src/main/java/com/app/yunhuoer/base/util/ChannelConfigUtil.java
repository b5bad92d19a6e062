/*
 * Exposes the build's flavor name through one instance built when the class loads, so the name
 * cannot change while the app runs.
 */
package com.app.yunhuoer.base.util;

import com.bravevel.bravevel.BuildConfig;

/**
 * The distribution channel of this build: its product flavor ("Official").
 */
public class ChannelConfigUtil {

    /**
     * BuildConfig.FLAVOR is fixed at build time, so every caller of get() sees the same name.
     */
    private static final ChannelConfigUtil INSTANCE = new ChannelConfigUtil(BuildConfig.FLAVOR);

    private final String channelName;

    private ChannelConfigUtil(String channelName) {
        this.channelName = channelName;
    }

    public static ChannelConfigUtil get() {
        return INSTANCE;
    }

    public String getChannelName() {
        return channelName;
    }
}
