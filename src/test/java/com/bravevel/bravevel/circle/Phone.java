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

    /** Whether the JVM's proxy is set to the BUSS stand-in while the phone runs. */
    private boolean lbs;

    /**
     * The LBS cloud search the app sends to Baidu's host reaches the BUSS stand-in: the JVM's
     * proxy is set to it while the phone runs (127.0.0.1 itself stays direct).
     */
    public Phone withLbs() {
        lbs = true;
        return this;
    }

    @Override
    public Phone start() throws Exception {
        if (lbs) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "18082");
        }
        super.start();
        return this;
    }

    @Override
    public void stop() {
        super.stop();
        if (lbs) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Registers a phone with a name and tags (so that login goes on to the home screen); returns the user id. */
    public static String register(String phone, String name) throws Exception {
        return registerProfile(phone, name, "\"offical_tags\":[{\"tag_name\":\"IT\",\"index\":\"0\",\"tag_code\":\"01\",\"parent_code\":\"0\"}],"
                + "\"custom_tags\":[{\"tag_name\":\"chat\",\"index\":\"0\"}]");
    }
}
