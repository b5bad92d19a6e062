/*
 * Sends a text message end to end against a local XMPP server that each test starts. The receiver
 * is the app's own user 1002, connected through XmppConnectionUtil while MessageService runs; the
 * sender is user 1001 on a plain Smack connection, sending through ChatTextJob. The test first
 * waits until the login sync has stored a chat sync key and cleared the sync-run flag. Only then
 * is the message sent; the test waits for its chat result and for a ChatMsg row with that message
 * id under sender 1001. It then repeats the send with ChatEvaluateJob to check the stored message
 * type.
 */
package com.selmera.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.chat.ChatEvaluateEvent;
import com.app.yunhuoer.base.event.chat.ChatTextEvent;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.PersonParam;
import com.bravevel.bravevel.base.orm.dto.SyncKey;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.PersonParamLogic;
import com.bravevel.bravevel.base.orm.logic.SyncKeyLogic;
import com.bravevel.bravevel.job.chat.ChatEvaluateJob;
import com.bravevel.bravevel.job.chat.ChatTextJob;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.service.MessageService;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.XmppConnectionUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.body.YHMsgEvaluate;
import com.selmera.xmpp.msg.body.YHMsgEvaluateBody;
import com.selmera.xmpp.msg.body.YHMsgText;
import com.selmera.xmpp.msg.callback.YHChatResultListener;
import com.selmera.xmpp.util.JID;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Accounts;
import standin.xmpp.XmppServer;

/**
 * A text message through the app's own path: the sender's ChatTextJob sends it, the stand-in
 * server notifies the receiver, whose MessageService syncs and SyncResultJob stores it in the
 * receiver's ChatMsg table. The receiver is the app's logged-in user; the sender runs the same job
 * class on a connection of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTextEndToEndTest {

    /**
     * Started in setUp; every connection reads its port from getPort(), so no fixed port is
     * assumed.
     */
    private XmppServer server;
    /**
     * Stays null until the test logs in as 1001; tearDown checks for null before disconnecting.
     */
    private AbstractXMPPConnection sender;
    /**
     * Set only once the test obtains it, so tearDown releases the ORMLite helper only when it was
     * actually acquired.
     */
    private DatabaseHelper helper;

    @Before
    public void setUp() throws Exception {
        server = new XmppServer();
        server.start(0);
        // Each user logs in with its token as the password, so both tokens must be registered
        // before any login.
        Accounts.putToken("1001", "token-a");
        Accounts.putToken("1002", "token-b");
    }

    /**
     * Both connections are closed before the server stops, and the app's connection is fetched
     * again here because the app itself holds it.
     */
    @After
    public void tearDown() {
        if (sender != null) {
            sender.disconnect();
        }
        if (YHApplication.get().getXMPPConnection() != null) {
            YHApplication.get().getXMPPConnection().disconnect();
        }
        if (helper != null) {
            OpenHelperManager.releaseHelper();
        }
        server.stop();
    }

    /**
     * Polls the condition every 50 ms until the deadline, then checks it once more so a condition
     * met during the last sleep still counts; with 10000 ms that is about 200 checks. It returns
     * false on timeout instead of throwing, so each caller wraps it in an assertion with its own
     * message.
     */
    private static boolean waitFor(long millis, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.met()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.met();
    }

    /**
     * A single-method callback, written as anonymous classes at each waitFor call.
     */
    private interface Condition {
        boolean met();
    }

    @Test
    public void textFromChatTextJobIsStoredInTheReceiversChatMsgTable() throws Throwable {
        final YHApplication app = YHApplication.get();
        UserModel receiver = new UserModel();
        receiver.setUser_id("1002");
        receiver.setToken("token-b");
        // The receiver's info is saved and DATABASE_NAME is set to AgentUtils.getDBPath() before
        // getHelper, so the helper obtained here opens the database at that path.
        AgentSharedPreferences.saveUserInfo(app, receiver);
        DatabaseHelper.DATABASE_NAME = AgentUtils.getDBPath();
        AgentSharedPreferences.setXmppServer(app, "127.0.0.1:" + server.getPort());
        helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        // The receiver's own settings row, with the defaults MainActivity writes at start.
        PersonParam settings = new PersonParam();
        // Mute 0, with position, sound and vibration set to 1, are the values MainActivity would
        // write for this user.
        settings.setUserId("1002");
        settings.setMute(0);
        settings.setPosition(1);
        settings.setSound(1);
        settings.setVibration(1);
        new PersonParamLogic(helper).createOrUpdate(settings);

        // The service is created and started before the connection logs in, so it is already
        // running when the login sync and later notifications arrive.
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        XmppConnectionUtil.connXMPP(app, "phone", "dev-b", "1");
        // connXMPP is expected to have finished logging in by the time it returns; this assertion
        // depends on that.
        assertTrue(app.getXMPPConnection().isAuthenticated());

        // The login sync (roster, getkey, sync) has stored the chat key and released its run.
        final String self = JID.getBareJid(app.getXMPPConnection().getUser());
        // The sender's service name is taken from the receiver's own JID, so both users share one
        // domain.
        String domain = JID.getServer(self);
        final SyncKeyLogic keys = new SyncKeyLogic(helper);
        assertTrue("login sync did not finish", waitFor(10000, new Condition() {
            @Override
            public boolean met() {
                // The condition holds only when a type-0 SyncKey exists for self and
                // getSyncRun(self) is false: the login sync has stored its key and is no longer
                // running.
                SyncKey probe = new SyncKey();
                probe.setType(0);
                probe.setJid(self);
                return !keys.queryByJid(probe).isEmpty() && !app.getSyncRun(self);
            }
        }));

        // The sender logs in with the same host, port and domain, using its token as the password,
        // and sets dev_id and login_type on the configuration the same way the app's login does.
        XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(server.getPort()).setServiceName(domain)
                .setUsernameAndPassword("1001", "token-a").setResource("mobile").build();
        conf.setDev_id("dev-a");
        conf.setLogin_type("1");
        sender = new XMPPTCPConnection(conf);
        sender.connect();
        sender.login();

        ChatTextEvent ev = new ChatTextEvent(new YHMsgText("hello from 1001"), "1002@" + domain);
        final CountDownLatch acknowledged = new CountDownLatch(1);
        // The job is built on the sender's chat manager and run directly with onRun, not through a
        // job queue, so the send happens on the test thread; the latch opens when the chat result
        // arrives.
        ChatTextJob job = new ChatTextJob(YHChatManager.getInstanceFor(sender), ev, new YHChatResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                acknowledged.countDown();
            }
        });
        job.onRun();
        // A chat result only shows that the server took the message. Storage on the receiver's
        // side is checked next.
        assertTrue("no chat_result", acknowledged.await(5, TimeUnit.SECONDS));

        final ChatMsgLogic messages = new ChatMsgLogic(helper);
        final ChatMsg probe = new ChatMsg();
        // The message id comes from the event, and selectByMsgId also filters by the sender id
        // 1001.
        probe.setMsgId(ev.getMessageId());
        assertTrue("message not stored", waitFor(10000, new Condition() {
            @Override
            public boolean met() {
                return !messages.selectByMsgId(probe, "1001").isEmpty();
            }
        }));
        List<ChatMsg> stored = messages.selectByMsgId(probe, "1001");
        // The row must hold message type 0, and its message column must be the YHMsgText JSON
        // carrying the original body.
        assertEquals(0, stored.get(0).getMsgType());
        assertEquals("hello from 1001", JSON.parseObject(stored.get(0).getMessage(), YHMsgText.class).getBody());
        // Once the message is stored, no sync run may still be marked for the receiver.
        assertFalse(app.getSyncRun(self));

        // an evaluation sent by ChatEvaluateJob is stored as an evaluation, not as a post
        ChatEvaluateEvent evaluation = new ChatEvaluateEvent(new YHMsgEvaluate(new YHMsgEvaluateBody()), "1002@" + domain);
        // This listener overrides nothing and its result is never awaited; the test waits only for
        // the stored row.
        new ChatEvaluateJob(YHChatManager.getInstanceFor(sender), evaluation, new YHChatResultListener()).onRun();
        final ChatMsg evaluated = new ChatMsg();
        evaluated.setMsgId(evaluation.getMessageId());
        assertTrue("evaluation not stored", waitFor(10000, new Condition() {
            @Override
            public boolean met() {
                return !messages.selectByMsgId(evaluated, "1001").isEmpty();
            }
        }));
        // The stored row must carry the EVALUATE message type, not the type used for an ordinary
        // post.
        assertEquals(AgentConstants.MessageType.EVALUATE, messages.selectByMsgId(evaluated, "1001").get(0).getMsgType());
    }
}
