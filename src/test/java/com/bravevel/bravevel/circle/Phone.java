package com.bravevel.bravevel.circle;

import com.bravevel.bravevel.Device;

/**
 * One phone running the app under Robolectric against the stand-in servers (see Device): users
 * are registered on the stand-in as the register screens do and then log in through the app's own
 * LoginActivity. (The messaging tests' phone, for the circle's screens.)
 */
public final class Phone extends Device {

    public Phone() {
        super("circle");
    }

    @Override
    public Phone start() throws Exception {
        super.start();
        return this;
    }

    /**
     * Starts the stand-ins with the JVM's proxy set to the BUSS stand-in, so that the LBS cloud
     * search the app sends to Baidu's host reaches it (127.0.0.1 itself stays direct).
     */
    public Phone startWithLbs() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "18082");
        return start();
    }

    /** Stops the phone and the stand-ins and clears the proxy that startWithLbs set. */
    public void stopWithLbs() {
        stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Registers a phone with a name and tags (so that login goes on to the home screen); returns the user id. */
    public static String register(String phone, String name) throws Exception {
        return registerProfile(phone, name, "\"offical_tags\":[{\"tag_name\":\"IT\",\"index\":\"0\",\"tag_code\":\"01\",\"parent_code\":\"0\"}],"
                + "\"custom_tags\":[{\"tag_name\":\"chat\",\"index\":\"0\"}]");
    }
}
