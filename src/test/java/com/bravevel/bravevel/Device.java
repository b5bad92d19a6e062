package com.bravevel.bravevel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.activity.LoginActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.utils.AgentUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;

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

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.http.StandInHttp;
import standin.xmpp.XmppServer;

/**
 * One phone running the app under Robolectric against the stand-in servers (what the test
 * harnesses start/Host, messaging/ImDevice and circle/Phone share). Every activity and service
 * the app starts is created in turn (an intent with CLEAR_TOP for a class on the stack goes back
 * to that instance, with SINGLE_TOP to its onNewIntent, as the system would deliver it), a
 * finished screen's result goes to the screen that asked for it, and the main looper is advanced
 * so that delayed posts and the HTTP and XMPP answers, posted from their own threads, are
 * delivered. Users are registered on the stand-in as the register screens do and log in through
 * the app's own LoginActivity; a second user on the same phone logs in after the app is closed
 * (its screens, services and the chat connection), as after a restart. Each screen that opens is
 * printed, and gets a parcelled copy of its intent, as a device hands it.
 */
public class Device extends org.junit.rules.ExternalResource {

    public static final String SSO = "http://127.0.0.1:" + StandInHttp.SSO_PORT;
    public static final String BUSS = "http://127.0.0.1:" + StandInHttp.BUSS_PORT;
    public static final String PASSWORD = "secret12";
    /** The token each registered user got from the set-up login. */
    public static final Map<String, String> TOKENS = new java.util.HashMap<String, String>();

    /** The activities opened so far, oldest first, with finished ones removed. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /** Every screen that opened, in order. */
    public final List<Class<?>> opened = new ArrayList<Class<?>>();
    private final Map<Class<?>, ServiceController<? extends Service>> services =
            new LinkedHashMap<Class<?>, ServiceController<? extends Service>>();
    private XmppServer chat;
    /** The user id logged in now. */
    public String me;
    /** What the printed lines start with. */
    private final String tag;

    protected Device(String tag) {
        this.tag = "[" + tag + "] ";
    }

    /**
     * Before the application is created, as a device starts the app: external storage (a fresh
     * folder per test) is mounted, and the image loader that an earlier test's application set up
     * is let go, as a new process has none (named in META-INF/services).
     */
    public static class AppStart implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().destroy();
            }
        }
    }

    /** Starts the stand-ins (storage is mounted already, see {@link AppStart}). */
    public Device start() throws Exception {
        return startServers();
    }

    /** As a test's @Rule: started before each test, stopped after it. */
    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    /**
     * Starts the SSO/BUSS stand-in and the chat stand-in on their manifest ports (waiting a while
     * if another run on this machine holds them). The phone gets its default notification sound,
     * which the player finds as a device's.
     */
    public Device startServers() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        long end = System.currentTimeMillis() + 600000;
        while (true) {
            try {
                // all free first: the HTTP stand-in keeps its first port bound when the second fails
                for (int port : new int[] {StandInHttp.SSO_PORT, StandInHttp.BUSS_PORT, XmppServer.DEFAULT_PORT}) {
                    java.net.ServerSocket probe = new java.net.ServerSocket();
                    probe.setReuseAddress(true);
                    probe.bind(new java.net.InetSocketAddress("127.0.0.1", port));
                    probe.close();
                }
                StandInHttp.start();
                chat = new XmppServer();
                chat.start(XmppServer.DEFAULT_PORT);
                return this;
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }

    public void stop() {
        close();
        if (chat != null) {
            chat.stop();
        }
        StandInHttp.stop();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The per-user database of the user logged in now. */
    public static DatabaseHelper db() {
        return OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
    }

    /** Registers a phone on the stand-in as the register screens do (captcha as it issued it, password). */
    public static void registerPhone(String phone) throws Exception {
        call(SSO, "POST", "/user/register", "{\"phone\":\"" + phone + "\"}", null);
        String captcha = StandInHttp.get().captchaFor(phone);
        call(SSO, "PUT", "/user/register/phone", "{\"phone\":\"" + phone + "\",\"sms_code\":\"" + captcha + "\"}", null);
        call(SSO, "POST", "/user/register/password",
                "{\"phone\":\"" + phone + "\",\"password\":\"" + AgentUtils.MD5(PASSWORD).toLowerCase() + "\"}", null);
    }

    /**
     * Registers a phone and gives it a name and these tags (the rest of the PUT /user body), so
     * that login goes on to the home screen; returns the user id.
     */
    public static String registerProfile(String phone, String name, String tags) throws Exception {
        registerPhone(phone);
        String md5 = AgentUtils.MD5(PASSWORD).toLowerCase();
        JSONObject user = call(SSO, "PUT", "/user/login",
                "{\"login_id\":\"" + phone + "\",\"password\":\"" + md5 + "\",\"resource\":\"1\"}", null)
                .getJSONObject("data");
        TOKENS.put(user.getString("user_id"), user.getString("token"));
        call(BUSS, "PUT", "/user", "{\"user_name\":\"" + name + "\"," + tags + "}", user.getString("token"));
        return user.getString("user_id");
    }

    /** Logs in through LoginActivity and runs until the home screen's chat connection is logged in. */
    public MainActivity logIn(String phone) throws Exception {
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
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                closeScreen(stack.get(i));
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
        shadowOf(app()).clearNextStartedActivities();
        while (shadowOf(app()).getNextStartedService() != null) {
            // what the closed screens started
        }
    }

    /** Tears down one screen as the app is closed. */
    protected void closeScreen(ActivityController<? extends Activity> screen) {
        screen.pause().stop().destroy();
    }

    /** Creates (or, for CLEAR_TOP on the stack, goes back to) the intent's activity. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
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
                        bringBack(c, intent);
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
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, parcelled(intent)).setup();
        stack.add(c);
        opened.add(cls);
        System.out.println(tag + "screen " + cls.getSimpleName());
        return c.get();
    }

    /** A copy of an intent through a Parcel, as a device hands each new screen its own (with the app's class loader). */
    private static Intent parcelled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            copy.setExtrasClassLoader(app().getClassLoader());
            return copy;
        } finally {
            p.recycle();
        }
    }

    /** Hands a CLEAR_TOP|SINGLE_TOP intent to the instance on the stack, which then resumes. */
    protected void bringBack(ActivityController<? extends Activity> screen, Intent intent) {
        screen.newIntent(intent).resume();
    }

    /** Finishes the top screen and resumes the one below, as Back does. */
    public void back() {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        top.get().finish();
        top.pause().stop().destroy();
        if (!stack.isEmpty()) {
            deliverResult(top.get(), stack.get(stack.size() - 1).get());
            stack.get(stack.size() - 1).resume();
        }
        dropFinished();
    }

    /** Goes back (as Back does) until the given screen is on top. */
    public <T extends Activity> T backTo(Class<T> screen) {
        while (top() != null && top().getClass() != screen) {
            back();
        }
        return screen.cast(top());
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

    /** The activity on top of the stack. */
    public Activity top() {
        dropFinished();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs until the app has opened the given screen; fails after the limit. */
    public <T extends Activity> T runUntil(Class<T> screen, Duration limit) throws Exception {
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

    /** Waits (delivering HTTP answers and opening started screens) until the condition holds. */
    public <V> V await(Callable<V> condition, Duration limit) throws Exception {
        long end = System.currentTimeMillis() + limit.toMillis();
        while (System.currentTimeMillis() < end) {
            V v = condition.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            step();
        }
        throw new AssertionError("timed out; opened: " + opened + "; last toast: "
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Lets this much looper time pass (in steps, so HTTP answers come in) and opens what starts. */
    public void run(Duration time) throws Exception {
        for (long t = 0; t < time.toMillis(); t += 100) {
            step();
        }
    }

    @SuppressWarnings("unchecked")
    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // services the app started: created once, then handed each start
        Intent service = shadowOf(app()).getNextStartedService();
        while (service != null) {
            Class<? extends Service> cls;
            try {
                cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError("the app started a service that is not in the build: " + service.getComponent());
            }
            ServiceController<? extends Service> s = services.get(cls);
            if (s == null) {
                s = Robolectric.buildService(cls, service).create();
                services.put(cls, s);
                System.out.println(tag + "service " + cls.getSimpleName());
            }
            s.withIntent(service).startCommand(0, services.size());
            serviceStarted(cls);
            service = shadowOf(app()).getNextStartedService();
        }
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
        } else {
            Thread.sleep(20);
        }
    }

    /**
     * After a service was handed a start: the system's sticky connectivity broadcast is sent when
     * MessageService registers its receiver, as a device delivers it.
     */
    protected void serviceStarted(Class<? extends Service> cls) {
        if (cls.getSimpleName().equals("MessageService")) {
            // the last connectivity state, delivered to a receiver as it registers
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** Clicks the first TextView under a view that shows this text (with untilHandled, one whose click is handled). */
    public static boolean clickText(android.view.View v, String text, boolean untilHandled) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            boolean handled = v.performClick();
            return handled || !untilHandled;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text, untilHandled)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A call to a stand-in as the given token (for setting up accounts and reading what the server holds). */
    public static JSONObject call(String host, String method, String path, String body, String token) throws Exception {
        JSONObject o = request(host, method, path, body, token);
        assertNotNull(method + " " + path, o);
        return o;
    }

    /** A call to a stand-in as the given token (if any); its JSON answer, or null. */
    public static JSONObject request(String host, String method, String path, String body, String token) throws Exception {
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
        return JSON.parseObject(buf.toString("UTF-8"));
    }
}
