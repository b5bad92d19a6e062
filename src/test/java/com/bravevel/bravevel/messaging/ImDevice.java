package com.bravevel.bravevel.messaging;

import android.os.Environment;

import com.bravevel.bravevel.Device;
import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.body.YHMsgText;

import java.util.UUID;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.shadows.ShadowEnvironment;

import standin.xmpp.XmppServer;

/**
 * One phone running the app under Robolectric against the stand-in servers (see Device): users
 * are registered on the stand-in as the register screens do and then log in through the app's own
 * LoginActivity. Each start is a new phone, and the chat server holds a message from before any
 * test user.
 */
final class ImDevice extends Device {

    ImDevice() {
        super("im");
    }

    @Override
    public ImDevice start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        wipeUserDatabases();
        super.start();
        seedChatServer();
        return this;
    }

    /**
     * The stand-in chat server numbers its stored items from 0, and MessageService reads a stored
     * chat key "0" as "no key" (each login then asks getkey for the newest key again, and what came
     * while the user was away is skipped). A server in use holds items from before any test user:
     * one message is put there first, over the app's own YHChatManager.
     */
    private static void seedChatServer() throws Exception {
        String id = register("13900000099", "Seed");
        XMPPTCPConnection c = connect(id, "seed");
        YHChatManager.getInstanceFor(c).sendChatText(new YHMsgText("seed"), UUID.randomUUID().toString(),
                id + "@im.example", new com.selmera.xmpp.msg.callback.YHChatResultListener());
        Thread.sleep(300);
        c.disconnect();
    }

    /**
     * A new phone: the per-user databases of earlier tests in this process are removed (external
     * storage stays between tests of one run, and the stand-ins number users from the same first
     * id in every test, so a user would otherwise start with another test's chats).
     */
    private static void wipeUserDatabases() {
        java.io.File[] dbs = new java.io.File(com.app.bravevel.base.util.BasePath.getAppPath() + "db").listFiles();
        if (dbs != null) {
            for (java.io.File f : dbs) {
                f.delete();
            }
        }
    }

    /**
     * Makes two registered users friends on the chat server, as the friend request screens do
     * (one sends an invite, the other accepts it), over the app's own YHContactManager; each
     * user's next login then has the other in the roster.
     */
    static void makeFriends(String inviter, String invitee) throws Exception {
        XMPPTCPConnection a = connect(inviter, "setup");
        com.selmera.xmpp.contact.YHContactManager.getInstanceFor(a).sendInviteRequest(
                new com.selmera.xmpp.contact.body.YHInvite("", new com.selmera.xmpp.contact.body.YHContactHead(), "hi"),
                UUID.randomUUID().toString(), invitee + "@im.example",
                new com.selmera.xmpp.contact.callback.YHInviteResultListener());
        Thread.sleep(300);
        a.disconnect();
        XMPPTCPConnection b = connect(invitee, "setup");
        com.selmera.xmpp.contact.YHContactManager.getInstanceFor(b).sendRInviteAcceptRequest(
                new com.selmera.xmpp.contact.body.YHInviteAccept(), UUID.randomUUID().toString(),
                inviter + "@im.example", new com.selmera.xmpp.contact.callback.YHRInviteResultListener());
        Thread.sleep(300);
        b.disconnect();
    }

    private static XMPPTCPConnection connect(String id, String resource) throws Exception {
        XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(XmppServer.DEFAULT_PORT).setServiceName("im.example")
                .setUsernameAndPassword(id, TOKENS.get(id)).setResource(resource).build();
        XMPPTCPConnection c = new XMPPTCPConnection(conf);
        c.connect();
        c.login();
        return c;
    }

    /** Registers a phone with a name and tags (so that login goes on to the home screen); returns the user id. */
    static String register(String phone, String name) throws Exception {
        return registerProfile(phone, name, "\"offical_tags\":[{\"index\":\"0\",\"tag_name\":\"IT\","
                + "\"tag_code\":\"10\",\"parent_code\":\"1\"}],"
                + "\"custom_tags\":[{\"index\":\"0\",\"tag_name\":\"chat\"}],\"focus_offical_tags\":[],"
                + "\"focus_custom_tags\":[]");
    }
}
