package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.LoginActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.utils.AgentUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.body.YHMsgText;

import java.util.UUID;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import standin.http.StandInHttp;
import standin.xmpp.XmppServer;

/**
 * One phone running the app under Robolectric against the stand-in servers. Users are registered
 * on the stand-in as the register screens do and then log in through the app's own LoginActivity;
 * every activity and service the app starts is created in turn (the system's sticky connectivity
 * broadcast is sent when MessageService registers its receiver, as a device delivers it), and the
 * main looper is run so that HTTP and XMPP answers arrive. A second user on the same phone logs
 * in after the app is closed (its screens, services and the chat connection), as after a restart.
 */
final class ImDevice {

    static final String SSO = "http://127.0.0.1:" + StandInHttp.SSO_PORT;
    static final String BUSS = "http://127.0.0.1:" + StandInHttp.BUSS_PORT;
    static final String PASSWORD = "secret12";

    final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    final List<Class<?>> opened = new ArrayList<Class<?>>();
    private final Map<Class<?>, ServiceController<? extends Service>> services =
            new LinkedHashMap<Class<?>, ServiceController<? extends Service>>();
    private XmppServer chat;
    /** The token each registered user got from the set-up login. */
    static final Map<String, String> TOKENS = new java.util.HashMap<String, String>();
    /** The user id logged in now. */
    String me;

    ImDevice start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        wipeUserDatabases();
        StandInHttp.start();
        chat = new XmppServer();
        chat.start(XmppServer.DEFAULT_PORT);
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
        XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(XmppServer.DEFAULT_PORT).setServiceName("im.example")
                .setUsernameAndPassword(id, TOKENS.get(id)).setResource("seed").build();
        XMPPTCPConnection c = new XMPPTCPConnection(conf);
        c.connect();
        c.login();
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
        XMPPTCPConnection a = connect(inviter);
        com.selmera.xmpp.contact.YHContactManager.getInstanceFor(a).sendInviteRequest(
                new com.selmera.xmpp.contact.body.YHInvite("", new com.selmera.xmpp.contact.body.YHContactHead(), "hi"),
                UUID.randomUUID().toString(), invitee + "@im.example",
                new com.selmera.xmpp.contact.callback.YHInviteResultListener());
        Thread.sleep(300);
        a.disconnect();
        XMPPTCPConnection b = connect(invitee);
        com.selmera.xmpp.contact.YHContactManager.getInstanceFor(b).sendRInviteAcceptRequest(
                new com.selmera.xmpp.contact.body.YHInviteAccept(), UUID.randomUUID().toString(),
                inviter + "@im.example", new com.selmera.xmpp.contact.callback.YHRInviteResultListener());
        Thread.sleep(300);
        b.disconnect();
    }

    private static XMPPTCPConnection connect(String id) throws Exception {
        XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(XmppServer.DEFAULT_PORT).setServiceName("im.example")
                .setUsernameAndPassword(id, TOKENS.get(id)).setResource("setup").build();
        XMPPTCPConnection c = new XMPPTCPConnection(conf);
        c.connect();
        c.login();
        return c;
    }

    void stop() {
        close();
        if (chat != null) {
            chat.stop();
        }
        StandInHttp.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a phone with a name and tags (so that login goes on to the home screen); returns the user id. */
    static String register(String phone, String name) throws Exception {
        call(SSO, "POST", "/user/register", "{\"phone\":\"" + phone + "\"}", null);
        String captcha = StandInHttp.get().captchaFor(phone);
        call(SSO, "PUT", "/user/register/phone", "{\"phone\":\"" + phone + "\",\"sms_code\":\"" + captcha + "\"}", null);
        String md5 = AgentUtils.MD5(PASSWORD).toLowerCase();
        call(SSO, "POST", "/user/register/password", "{\"phone\":\"" + phone + "\",\"password\":\"" + md5 + "\"}", null);
        JSONObject user = call(SSO, "PUT", "/user/login",
                "{\"login_id\":\"" + phone + "\",\"password\":\"" + md5 + "\",\"resource\":\"1\"}", null)
                .getJSONObject("data");
        TOKENS.put(user.getString("user_id"), user.getString("token"));
        call(BUSS, "PUT", "/user", "{\"user_name\":\"" + name + "\",\"offical_tags\":[{\"index\":\"0\",\"tag_name\":\"IT\","
                + "\"tag_code\":\"10\",\"parent_code\":\"1\"}],"
                + "\"custom_tags\":[{\"index\":\"0\",\"tag_name\":\"chat\"}],\"focus_offical_tags\":[],"
                + "\"focus_custom_tags\":[]}", user.getString("token"));
        return user.getString("user_id");
    }

    /** Logs in through LoginActivity and runs until the home screen's chat connection is logged in. */
    MainActivity logIn(String phone) throws Exception {
        close();
        LoginActivity login = (LoginActivity) open(new Intent(app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.activity_login_edit_username)).setText(phone);
        ((EditText) login.findViewById(R.id.activity_login_edit_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.activity_login_chx_agree)).setChecked(true);
        login.findViewById(R.id.activity_login_btn_login).performClick();
        MainActivity main = runUntil(MainActivity.class, Duration.ofSeconds(20));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AbstractXMPPConnection c = YHApplication.get().getXMPPConnection();
                return c != null && c.isAuthenticated();
            }
        }, Duration.ofSeconds(20));
        me = com.bravevel.bravevel.utils.AgentSharedPreferences.getUserInfo(app()).getUser_id();
        return main;
    }

    /** Closes the app: screens, services and the chat connection (a later login starts afresh). */
    void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already torn down
            }
        }
        stack.clear();
        for (ServiceController<? extends Service> s : services.values()) {
            try {
                s.destroy();
            } catch (RuntimeException ignored) {
                // already stopped
            }
        }
        services.clear();
        AbstractXMPPConnection c = YHApplication.get().getXMPPConnection();
        if (c != null) {
            c.disconnect();
            YHApplication.get().setXMPPConnection(null);
        }
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop what the closed screens started
        }
        while (shadowOf(app()).getNextStartedService() != null) {
            // likewise
        }
    }

    /** The per-user database of the user logged in now. */
    static DatabaseHelper db() {
        return OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
    }

    @SuppressWarnings("unchecked")
    Activity open(Intent intent) {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the app started a class that is not in the build: " + name);
        }
        dropFinished();
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls) {
                    while (stack.size() > i + 1) {
                        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
                        top.get().finish();
                        top.pause().stop().destroy();
                    }
                    ActivityController<? extends Activity> c = stack.get(i);
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        c.newIntent(intent).resume();
                        return c.get();
                    }
                    stack.remove(i);
                    c.get().finish();
                    c.pause().stop().destroy();
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        opened.add(cls);
        System.out.println("[im] screen " + cls.getSimpleName());
        return c.get();
    }

    /** Finishes the top screen and resumes the one below, as Back does. */
    void back() {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        top.get().finish();
        top.pause().stop().destroy();
        if (!stack.isEmpty()) {
            deliverResult(top.get(), stack.get(stack.size() - 1).get());
            stack.get(stack.size() - 1).resume();
        }
        dropFinished();
    }

    private void dropFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException ignored) {
                    // already gone
                }
                if (i > 0) {
                    deliverResult(c.get(), stack.get(i - 1).get());
                    if (i == stack.size()) {
                        stack.get(i - 1).resume();
                    }
                }
            }
        }
    }

    /** Hands a finished screen's result to the screen below, if that one started it for a result. */
    private static void deliverResult(Activity finished, Activity caller) {
        org.robolectric.shadows.ShadowActivity done = shadowOf(finished);
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without a request code
        }
    }

    /** Goes back (as Back does) until the given screen is on top. */
    <T extends Activity> T backTo(Class<T> screen) {
        while (top() != null && top().getClass() != screen) {
            back();
        }
        return screen.cast(top());
    }

    Activity top() {
        dropFinished();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    <T extends Activity> T runUntil(Class<T> screen, Duration limit) throws Exception {
        long end = System.currentTimeMillis() + limit.toMillis();
        while (System.currentTimeMillis() < end) {
            step();
            Activity top = top();
            if (top != null && top.getClass() == screen) {
                return screen.cast(top);
            }
        }
        throw new AssertionError("did not reach " + screen.getSimpleName() + "; opened: " + opened);
    }

    <V> V await(Callable<V> condition, Duration limit) throws Exception {
        long end = System.currentTimeMillis() + limit.toMillis();
        while (System.currentTimeMillis() < end) {
            V v = condition.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            step();
        }
        throw new AssertionError("timed out; opened: " + opened);
    }

    void run(Duration time) throws Exception {
        for (long t = 0; t < time.toMillis(); t += 100) {
            step();
        }
    }

    @SuppressWarnings("unchecked")
    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent service = shadowOf(app()).getNextStartedService();
        while (service != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            ServiceController<? extends Service> s = services.get(cls);
            if (s == null) {
                s = Robolectric.buildService(cls, service).create();
                services.put(cls, s);
                System.out.println("[im] service " + cls.getSimpleName());
            }
            s.withIntent(service).startCommand(0, services.size());
            if (cls.getSimpleName().equals("MessageService")) {
                // the last connectivity state, delivered to a receiver as it registers
                app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            service = shadowOf(app()).getNextStartedService();
        }
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
        } else {
            Thread.sleep(20);
        }
    }

    /** A call to a stand-in as the given token (for setting up accounts and reading what the server holds). */
    static JSONObject call(String host, String method, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        JSONObject o = JSON.parseObject(buf.toString("UTF-8"));
        assertNotNull(method + " " + path, o);
        return o;
    }
}
