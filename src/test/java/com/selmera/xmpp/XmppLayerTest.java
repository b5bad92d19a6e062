/*
 * Exercises the YH* managers directly over Smack TCP connections to a local server that each test
 * starts, without the app's database or services. Tests log in users 1001 and 1002 through
 * connection(), register listeners that push into Inbox queues, send requests and then block on
 * Inbox.next. Inbox.next fails the test after five seconds with no answer, so a missing reply
 * fails quickly instead of hanging. Notification and error listeners are registered before the
 * requests whose effects they should see. Sync, roster and group answers are read by cloning the
 * received IQ into its typed result class and parsing its JSON body.
 */
package com.selmera.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.contact.YHContactManager;
import com.selmera.xmpp.contact.body.YHContactHead;
import com.selmera.xmpp.contact.body.YHContactUpdate;
import com.selmera.xmpp.contact.body.YHInvite;
import com.selmera.xmpp.contact.body.YHInviteAccept;
import com.selmera.xmpp.contact.body.YHRoster;
import com.selmera.xmpp.contact.body.YHRosterInfo;
import com.selmera.xmpp.contact.callback.YHInviteResultListener;
import com.selmera.xmpp.contact.callback.YHRInviteResultListener;
import com.selmera.xmpp.contact.callback.YHRosterResultListener;
import com.selmera.xmpp.contact.callback.YHUContactResultListener;
import com.selmera.xmpp.contact.packet.YHRosterResultIQ;
import com.selmera.xmpp.error.YHError;
import com.selmera.xmpp.error.YHErrorIQ;
import com.selmera.xmpp.error.YHErrorManager;
import com.selmera.xmpp.error.YHErrorResultListener;
import com.selmera.xmpp.group.YHGroupManager;
import com.selmera.xmpp.group.body.YHGroupCreate;
import com.selmera.xmpp.group.body.YHGroupGet;
import com.selmera.xmpp.group.body.YHGroupGetResult;
import com.selmera.xmpp.group.body.YHGroupInvite;
import com.selmera.xmpp.group.body.YHGroupRemove;
import com.selmera.xmpp.group.callback.YHGCreateResultListener;
import com.selmera.xmpp.group.callback.YHGGetResultListener;
import com.selmera.xmpp.group.callback.YHGInviteResultListener;
import com.selmera.xmpp.group.callback.YHGRemoveResultListener;
import com.selmera.xmpp.group.packet.YHGCreateResultIQ;
import com.selmera.xmpp.group.packet.YHGGetResultIQ;
import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.body.YHMsgText;
import com.selmera.xmpp.msg.callback.YHChatResultListener;
import com.selmera.xmpp.msg.callback.YHGChatResultListener;
import com.selmera.xmpp.notify.YHNotification;
import com.selmera.xmpp.notify.YHNotificationManager;
import com.selmera.xmpp.notify.YHSyncManager;
import com.selmera.xmpp.notify.body.YHSync;
import com.selmera.xmpp.notify.body.YHSyncChat;
import com.selmera.xmpp.notify.body.YHSyncGChat;
import com.selmera.xmpp.notify.body.YHSyncResult;
import com.selmera.xmpp.notify.body.YHSyncResultData;
import com.selmera.xmpp.notify.callback.YHNotificationListener;
import com.selmera.xmpp.notify.callback.YHSyncResultListener;
import com.selmera.xmpp.notify.packet.YHSyncResultIQ;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Accounts;
import standin.xmpp.XmppServer;

/**
 * The chat layer's managers over real connections to the stand-in server: login with the issued
 * token, a chat answered, notified and synced, a friend request accepted into both rosters, and a
 * group's invite, group chat, sync and removal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmppLayerTest {

    /**
     * Each test starts its own server in setUp, and every connection reads the server's port from
     * getPort().
     */
    private XmppServer server;
    /**
     * Null until loginBoth or a test assigns it; wrongTokenIsRefused sets only alice, which is why
     * tearDown skips nulls.
     */
    private AbstractXMPPConnection alice;
    private AbstractXMPPConnection bob;

    /** Collects what a listener is handed, for the test to wait on. */
    private static final class Inbox<T> {
        /**
         * A blocking queue lets the test thread wait for items that listener callbacks add when
         * answers arrive.
         */
        final BlockingQueue<T> queue = new LinkedBlockingQueue<T>();

        T next(String what) throws InterruptedException {
            // poll returns null after 5 seconds without an item, and the assertion then fails with
            // the label naming the expected answer.
            T item = queue.poll(5, TimeUnit.SECONDS);
            assertNotNull("nothing received: " + what, item);
            return item;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new XmppServer();
        server.start(0);
        Accounts.putToken("1001", "token-a");
        Accounts.putToken("1002", "token-b");
    }

    @After
    public void tearDown() {
        // Both connections are closed before the server stops; either one may still be null when a
        // test failed early or never logged it in.
        for (AbstractXMPPConnection c : new AbstractXMPPConnection[] {alice, bob}) {
            if (c != null) {
                c.disconnect();
            }
        }
        server.stop();
    }

    private AbstractXMPPConnection connection(String user, String token) {
        XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(server.getPort()).setServiceName("im.example")
                .setUsernameAndPassword(user, token).setResource("mobile").build();
        conf.setDev_name("test");
        conf.setDev_id("dev-" + user);
        conf.setLogin_type("1");
        return new XMPPTCPConnection(conf);
    }

    /**
     * Each connection is connected and logged in before the next starts, so alice is authenticated
     * before bob connects.
     */
    private void loginBoth() throws Exception {
        alice = connection("1001", "token-a");
        bob = connection("1002", "token-b");
        alice.connect();
        alice.login();
        bob.connect();
        bob.login();
    }

    /**
     * Registers for one message type on one connection and queues the Message (the second callback
     * argument); it has to be called before the event that causes the notification.
     */
    private static Inbox<Message> notifications(AbstractXMPPConnection c, Message.Type type) {
        final Inbox<Message> inbox = new Inbox<Message>();
        YHNotificationManager.getInstanceFor(c).createNotification(new YHNotificationListener() {
            @Override
            public void processMessage(YHNotification get, Message send) {
                inbox.queue.add(send);
            }
        }, type);
        return inbox;
    }

    /**
     * Sends the sync body with a null id and waits for the single answer. That answer is cloned
     * into YHSyncResultIQ so its JSON body can be parsed into a YHSyncResult.
     */
    private static YHSyncResult sync(AbstractXMPPConnection c, YHSync body) throws Exception {
        final Inbox<YHJsonIQBase> answers = new Inbox<YHJsonIQBase>();
        YHSyncManager.getInstanceFor(c).sendSyncRequest(body, null, "chat.example", new YHSyncResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                answers.queue.add(message);
            }
        });
        return YHSyncResultIQ.cloneFrom(answers.next("sync_result")).parseJsonBody();
    }

    @Test
    public void chatIsAnsweredNotifiedAndSynced() throws Exception {
        loginBoth();
        assertEquals("1002@im.example/mobile", bob.getUser());
        // Bob's notify listener is registered before alice sends, so the notify for this message
        // cannot be missed.
        Inbox<Message> bobNotified = notifications(bob, Message.Type.notify);

        final Inbox<YHJsonIQBase> answers = new Inbox<YHJsonIQBase>();
        // Markup, quotes and line breaks in the text must survive the trip.
        String text = "hello <bob> & \"friends\"\nsecond line";
        YHChatManager.getInstanceFor(alice).sendChatText(new YHMsgText(text), "msg-1", "1002@im.example",
                new YHChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        answers.queue.add(message);
                    }
                });
        YHJsonIQBase answer = answers.next("chat_result");
        // The sender marks the message sent by its id, under the peer named in from.
        assertEquals("msg-1", answer.getStanzaId());
        assertEquals("1002@im.example", answer.getFrom());
        // The notify only names alice as the sender. The message itself is fetched through the
        // sync below.
        assertEquals("1001@im.example", bobNotified.next("notify").getFrom());

        YHSync body = new YHSync();
        // Syncing chat from key "0" returns every stored chat, here only msg-1, along with the key
        // it was stored under.
        body.setChat(new YHSyncChat("0"));
        YHSyncResult result = sync(bob, body);
        assertEquals(1, result.getChat().getCount());
        YHSyncResultData data = result.getChat().getData()[0];
        assertEquals("chat", data.getType());
        assertEquals("msg-1", data.getId());
        assertEquals("1001@im.example", data.getFrom());
        assertEquals(text, JSON.parseObject(data.getBody(), YHMsgText.class).getBody());

        // From the newest key on, nothing is left to sync.
        body.setChat(new YHSyncChat(data.getSynckey()));
        assertEquals(0, sync(bob, body).getChat().getCount());
    }

    @Test
    public void chatResultAfterAnotherConnectionsManagerGoesOnlyToTheLatestRequest() throws Exception {
        loginBoth();
        final Inbox<String> answers = new Inbox<String>();
        for (final String id : new String[] {"msg-1", "msg-2"}) {
            YHChatManager.getInstanceFor(alice).sendChatText(new YHMsgText(id), id, "1002@im.example",
                    new YHChatResultListener() {
                        @Override
                        public void processMessage(YHJsonIQBase message) {
                            answers.queue.add(id + " got " + message.getStanzaId());
                        }
                    });
            assertEquals(id + " got " + id, answers.next("chat_result of " + id));
            // Another connection's manager is asked for in between.
            YHChatManager.getInstanceFor(bob);
        }
        assertNull(answers.queue.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void twoContactUpdatesAtOnceEachGetTheirOwnResult() throws Exception {
        loginBoth();
        final Inbox<String> answers = new Inbox<String>();
        // Both updates are sent before any answer is awaited, so they are in flight together.
        for (final String id : new String[] {"upd-1", "upd-2"}) {
            YHContactUpdate body = new YHContactUpdate();
            body.setJid("1002@im.example");
            YHContactManager.getInstanceFor(alice).sendUContactRequest(body, id, "chat.example",
                    new YHUContactResultListener() {
                        @Override
                        public void processMessage(YHJsonIQBase message) {
                            answers.queue.add(id + " got " + message.getStanzaId());
                        }
                    });
        }
        // The two answers are compared as a set because their order is not fixed; each listener
        // must still see only its own id.
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("upd-1 got upd-1", "upd-2 got upd-2")),
                new java.util.HashSet<String>(java.util.Arrays.asList(answers.next("first"), answers.next("second"))));
    }

    @Test
    public void wrongTokenIsRefused() throws Exception {
        alice = connection("1001", "stolen");
        alice.connect();
        try {
            alice.login();
            fail("login with a wrong token succeeded");
        } catch (SASLErrorException e) {
            assertEquals("not-authorized", e.getSASLFailure().getSASLErrorString());
        }
        assertFalse(alice.isAuthenticated());
    }

    @Test
    public void acceptedInviteFillsBothRostersAndASecondAnswerIsAnError() throws Exception {
        loginBoth();
        Inbox<Message> bobNotified = notifications(bob, Message.Type.notify);
        YHContactManager aliceContacts = YHContactManager.getInstanceFor(alice);
        YHContactManager bobContacts = YHContactManager.getInstanceFor(bob);

        final Inbox<YHJsonIQBase> invited = new Inbox<YHJsonIQBase>();
        // The invite is addressed with a different domain part than bob's JID, yet bob must still
        // be notified, after alice gets her invite_result.
        aliceContacts.sendInviteRequest(new YHInvite("Alice", new YHContactHead(), "hi"), null, "1002@im-server.example",
                new YHInviteResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        invited.queue.add(message);
                    }
                });
        invited.next("invite_result");
        bobNotified.next("notify of the invite");

        final Inbox<YHJsonIQBase> accepted = new Inbox<YHJsonIQBase>();
        YHRInviteResultListener acceptListener = new YHRInviteResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                accepted.queue.add(message);
            }
        };
        // Bob accepts by addressing alice's bare JID, and the same listener is used again for the
        // repeated accept below.
        bobContacts.sendRInviteAcceptRequest(new YHInviteAccept(), null, "1001@im.example", acceptListener);
        accepted.next("rinvite_result");

        final Inbox<YHJsonIQBase> rosters = new Inbox<YHJsonIQBase>();
        aliceContacts.sendRosterRequest(new YHRoster(), null, "chat.example", new YHRosterResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                rosters.queue.add(message);
            }
        });
        // After the accept, alice's roster holds exactly one entry: bob, typed person.
        YHRosterInfo[] roster = YHRosterResultIQ.cloneFrom(rosters.next("roster_result")).parseJsonBody().getRoster();
        assertEquals(1, roster.length);
        assertEquals("1002@im.example", roster[0].getJid());
        assertEquals("person", roster[0].getType());

        // The error listener is registered before the second accept. The invite was already
        // answered, so the server must reply with an error of type rinvite and code 404 instead of
        // a result.
        final Inbox<YHError> errors = new Inbox<YHError>();
        YHErrorManager.getInstanceFor(bob).addListener(new YHErrorResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                errors.queue.add(YHErrorIQ.parseJsonBody(message.getJsonBody().toString()));
            }
        });
        bobContacts.sendRInviteAcceptRequest(new YHInviteAccept(), null, "1001@im.example", acceptListener);
        YHError error = errors.next("error for an answer with no request");
        assertEquals("rinvite", error.getType());
        assertEquals("404", error.getCode());
    }

    @Test
    public void groupInviteChatSyncAndRemoval() throws Exception {
        loginBoth();
        // Group notifications arrive as gnotify, so bob listens for that type instead of notify.
        Inbox<Message> bobNotified = notifications(bob, Message.Type.gnotify);
        YHGroupManager aliceGroups = YHGroupManager.getInstanceFor(alice);

        final Inbox<YHJsonIQBase> answers = new Inbox<YHJsonIQBase>();
        YHGroupCreate create = new YHGroupCreate();
        create.setName("Team");
        aliceGroups.sendGCreateRequest(create, null, "chat.example", new YHGCreateResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                answers.queue.add(message);
            }
        });
        // The group's JID comes from the create result, and every later group request is addressed
        // to it.
        String gid = YHGCreateResultIQ.cloneFrom(answers.next("gcreate_result")).parseJsonBody().getJid();

        YHGroupInvite invite = new YHGroupInvite();
        invite.setMembers(new String[] {"1002@chat.example"});
        aliceGroups.sendGInviteRequest(invite, null, gid, new YHGInviteResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                answers.queue.add(message);
            }
        });
        answers.next("ginvite_result");
        // Bob's notification comes from the group JID, not from alice.
        assertEquals(gid, bobNotified.next("gnotify of the invite").getFrom());

        YHChatManager.getInstanceFor(alice).sendGChatText(new YHMsgText("hi team"), "gmsg-1", gid,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        answers.queue.add(message);
                    }
                });
        assertEquals("gmsg-1", answers.next("gchat_result").getStanzaId());
        bobNotified.next("gnotify of the chat");

        YHSync body = new YHSync();
        // Syncing the group from key "0" returns its whole history in order: the invite first,
        // then the chat, giving 2 entries.
        body.setGchat(new YHSyncGChat[] {new YHSyncGChat(gid, "0")});
        YHSyncResultData[] data = sync(bob, body).getGchat()[0].getData();
        assertEquals(2, data.length);
        assertEquals("ginvite", data[0].getType());
        assertEquals("gchat", data[1].getType());
        assertEquals("gmsg-1", data[1].getId());

        aliceGroups.sendGGetRequest(new YHGroupGet(), null, gid, new YHGGetResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                answers.queue.add(message);
            }
        });
        YHGroupGetResult group = YHGGetResultIQ.cloneFrom(answers.next("gget_result")).parseJsonBody();
        assertEquals("Team", group.getName());
        // The size is compared as the string "2", which counts alice as owner plus bob as the
        // invited member.
        assertEquals("2", group.getSize());
        assertEquals("1001@im.example", group.getOwner());

        YHGroupRemove remove = new YHGroupRemove();
        remove.setMembers(new String[] {"1002@im.example"});
        aliceGroups.sendGRemoveRequest(remove, null, gid, new YHGRemoveResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                answers.queue.add(message);
            }
        });
        answers.next("gremove_result");

        // A removed member may no longer write to the group.
        final Inbox<YHError> errors = new Inbox<YHError>();
        // The error listener is registered before bob writes, so the refusal must reach it.
        YHErrorManager.getInstanceFor(bob).addListener(new YHErrorResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                errors.queue.add(YHErrorIQ.parseJsonBody(message.getJsonBody().toString()));
            }
        });
        // The result listener fails the test if the chat is accepted. The expected outcome is a
        // 403 error delivered through YHErrorManager.
        YHChatManager.getInstanceFor(bob).sendGChatText(new YHMsgText("still here?"), "gmsg-2", gid,
                new YHGChatResultListener() {
                    @Override
                    public void processMessage(YHJsonIQBase message) {
                        fail("a removed member's group chat was accepted");
                    }
                });
        assertEquals("403", errors.next("error for a removed member").getCode());
    }
}
