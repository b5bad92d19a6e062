// Stand-in for the Baidu LBS cloud search manager (com.baidu.mapapi.cloud.CloudManager): one instance that keeps its listener.
package com.baidu.mapapi.cloud;

public class CloudManager {

    private static final CloudManager INSTANCE = new CloudManager();

    private CloudListener listener;

    private CloudManager() {
    }

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    public void init(CloudListener listener) {
        this.listener = listener;
    }

    /** Drops the listener; init sets one again. */
    public void destroy() {
        this.listener = null;
    }
}
