/*
 * Checks that a connectivity broadcast handed to ConnectionChangeReceiver leads to an
 * authenticated XMPP connection for the user saved in preferences, and that no connection appears
 * when there is no active network. setUp starts a local XMPP server and gives user 1001 a token,
 * then saves that server's address and the user before each test. tearDown disconnects any
 * connection the app made and stops the server.
 */
package com.app.yunhuoer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.receiver.ConnectionChangeReceiver;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Accounts;
import standin.xmpp.XmppServer;

/**
 * After login, the connectivity broadcast that MessageService listens to connects the saved user
 * to the XMPP server and logs in; without a network nothing is tried.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectAfterLoginTest {

    private XmppServer server;
    private YHApplication app;

    @Before
    public void setUp() throws Exception {
        server = new XmppServer();
        // Port 0 lets the system pick a free port, which getPort reads back for the saved server
        // address.
        server.start(0);
        Accounts.putToken("1001", "token-a");
        app = YHApplication.get();
        AgentSharedPreferences.setXmppServer(app, "127.0.0.1:" + server.getPort());
        UserModel user = new UserModel();
        user.setUser_id("1001");
        user.setToken("token-a");
        AgentSharedPreferences.saveUserInfo(app, user);
    }

    @After
    public void tearDown() {
        if (app.getXMPPConnection() != null) {
            app.getXMPPConnection().disconnect();
        }
        server.stop();
    }

    @Test
    public void networkBroadcastConnectsAndLogsInTheSavedUser() throws Exception {
        new ConnectionChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // The login is polled every 50 ms for up to 10 seconds, so a slow or failed connect ends
        // in the assert rather than hanging.
        long end = System.currentTimeMillis() + 10000;
        AbstractXMPPConnection connection = app.getXMPPConnection();
        while ((connection == null || !connection.isAuthenticated()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            connection = app.getXMPPConnection();
        }
        assertTrue("not logged in", connection != null && connection.isAuthenticated());
        assertEquals("1001@im.example/mobile", connection.getUser());
        assertEquals(AgentSharedPreferences.getLoginType(app), connection.getConfiguration().getLogin_type());
    }

    @Test
    public void withoutNetworkNothingIsTried() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set on the shadow, the receiver sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        new ConnectionChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The short wait gives any connect attempt time to create a connection before the null
        // check.
        Thread.sleep(300);

        assertNull(app.getXMPPConnection());
    }
}
