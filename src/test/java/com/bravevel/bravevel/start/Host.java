package com.bravevel.bravevel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.bravevel.bravevel.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.http.StandInHttp;
import standin.xmpp.XmppServer;

/**
 * Runs the app as the device host does, under Robolectric: the manifest's application is already
 * up; the launcher activity comes from the package manager (MAIN/LAUNCHER), and every activity
 * the app starts is created in turn (an intent with CLEAR_TOP and SINGLE_TOP for a class on the
 * stack goes to that instance's onNewIntent, as the system would deliver it). The main looper is
 * advanced so that delayed posts (the splash countdown) and the HTTP answers, which loopj and
 * Volley post from their own threads, are delivered; services the app starts are created and
 * started, and a finished screen's result goes to the screen that asked for it. Each screen that
 * opens is printed.
 */
final class Host {

    /** The activities opened so far, oldest first, with finished ones removed. */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /** Every screen that opened, in order. */
    final List<Class<?>> opened = new ArrayList<Class<?>>();

    private XmppServer chat;
    private final java.util.Map<Class<?>, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services =
            new java.util.LinkedHashMap<Class<?>, org.robolectric.android.controller.ServiceController<? extends android.app.Service>>();

    /**
     * Starts the SSO/BUSS stand-in and the chat stand-in on their manifest ports (waiting a while
     * if another run on this machine holds them).
     */
    Host startServers() throws Exception {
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

    void stopServers() {
        stopScreens();
        if (chat != null) {
            chat.stop();
        }
        StandInHttp.stop();
    }

    /** Closes every open screen, as when the app's task is ended. */
    void stopScreens() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).get().finish();
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen already torn down
            }
        }
        stack.clear();
        for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> s : services.values()) {
            try {
                s.destroy();
            } catch (RuntimeException ignored) {
                // already stopped
            }
        }
        services.clear();
        org.jivesoftware.smack.AbstractXMPPConnection c = com.app.yunhuoer.base.YHApplication.get().getXMPPConnection();
        if (c != null) {
            c.disconnect();
            com.app.yunhuoer.base.YHApplication.get().setXMPPConnection(null);
        }
        shadowOf(app()).clearNextStartedActivities();
        while (shadowOf(app()).getNextStartedService() != null) {
            // what the closed screens started
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent, resolved from the package manager like a home screen does. */
    static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        ResolveInfo ri = found.get(0);
        return main.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Opens the launcher activity. */
    Activity launch() {
        System.out.println("[start] application " + app().getClass().getName());
        return open(launcherIntent());
    }

    /** Creates (or, for CLEAR_TOP|SINGLE_TOP on the stack, re-delivers) the intent's activity. */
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
                        System.out.println("[start] screen " + cls.getSimpleName() + " (brought back"
                                + (intent.getAction() != null ? ", " + intent.getAction() : "") + ")");
                        c.newIntent(intent);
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
        System.out.println("[start] screen " + cls.getSimpleName());
        return c.get();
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

    /** Clicks the view with this id in the popup window that opened last. */
    void clickInLatestPopup(int id) {
        android.widget.PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        android.view.View v = p == null ? null : p.getContentView().findViewById(id);
        if (v == null) {
            throw new AssertionError("no popup with " + app().getResources().getResourceEntryName(id));
        }
        v.performClick();
    }

    /** The activity on top of the stack. */
    Activity top() {
        dropFinished();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets this much looper time pass (in steps, so HTTP answers come in) and opens what starts. */
    void run(Duration time) throws InterruptedException {
        for (long t = 0; t < time.toMillis(); t += 100) {
            step();
        }
    }

    /** Runs until the app has opened the given screen; fails after the limit. */
    <T extends Activity> T runUntil(Class<T> screen, Duration limit) throws InterruptedException {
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

    /** Waits until a toast with this text shows. */
    void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return org.robolectric.shadows.ShadowToast.showedToast(text);
            }
        }, Duration.ofSeconds(15));
    }

    /** Types into the EditText with this id on the top screen. */
    void type(int id, String text) {
        ((android.widget.TextView) top().findViewById(id)).setText(text);
    }

    /** Clicks the view with this id on the top screen. */
    void click(int id) {
        android.view.View v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + top().getResources().getResourceEntryName(id)
                    + " on " + top().getClass().getSimpleName());
        }
        v.performClick();
    }

    /** Clicks the row with this text in the dialog that opened last. */
    void clickInLatestDialog(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !clickText(d.getWindow().getDecorView(), text)) {
            throw new AssertionError("no dialog row \"" + text + "\"");
        }
    }

    private static boolean clickText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * From the login screen on top: registers the phone through the register screens (captcha as
     * the stand-in issued it), fills the profile (name, the first industry, one own tag) and
     * returns when the main screen has opened.
     */
    com.bravevel.bravevel.activity.MainActivity register(String phone, String password, String name) throws Exception {
        click(R.id.activity_login_btn_regist);
        runUntil(com.bravevel.bravevel.activity.RegisterActivity.class, Duration.ofSeconds(10));
        type(R.id.activity_register_edit_username, phone);
        click(R.id.activity_register_btn_regist);
        runUntil(com.bravevel.bravevel.activity.RegisterActiveActivity.class, Duration.ofSeconds(15));
        type(R.id.activity_register_active_edit_captcha, StandInHttp.get().captchaFor(phone));
        click(R.id.activity_register_active_btn_next);
        runUntil(com.bravevel.bravevel.activity.RegisterPasswdActivity.class, Duration.ofSeconds(15));
        type(R.id.activity_register_passwd_edit_password, password);
        type(R.id.activity_register_passwd_edit_password_confirm, password);
        click(R.id.activity_register_passwd_btn_next);
        runUntil(com.bravevel.bravevel.activity.live.PerfectedInfoActivity.class, Duration.ofSeconds(15));
        fillProfile(name);
        return runUntil(com.bravevel.bravevel.activity.MainActivity.class, Duration.ofSeconds(20));
    }

    /** On the profile screen: the name, the first industry of the grid and one own tag, saved. */
    void fillProfile(String name) {
        type(R.id.activity_perfected_info_name, name);
        android.widget.GridView grid = (android.widget.GridView) top().findViewById(R.id.layout_tag_select_view_grid);
        android.view.View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.tag_find_selected_item_text).performClick();
        type(R.id.activity_perfected_define_edittext, "drafting");
        click(R.id.activity_perfected_define_add);
        click(R.id.select_ok_btn);
    }

    /**
     * A new start of the app with what it saved: returns the token it then holds, after the
     * main screen opened.
     */
    String restart() throws Exception {
        stopScreens();
        launch();
        runUntil(com.bravevel.bravevel.activity.MainActivity.class, Duration.ofSeconds(20));
        return com.bravevel.bravevel.utils.AgentSharedPreferences.getUserInfo(app()).getToken();
    }

    /**
     * On the image picker the app opened: picks this picture, as when it is the one tapped in the
     * gallery (the picker's own list comes from the media store, which holds nothing here).
     */
    void pickPicture(File picture) throws Exception {
        Activity picker = runUntil(com.bravevel.bravevel.imagepicker.ImagePickGridActivity.class, Duration.ofSeconds(10));
        com.bravevel.bravevel.imagepicker.FileModel chosen = new com.bravevel.bravevel.imagepicker.FileModel();
        chosen.setFileUri(android.net.Uri.fromFile(picture).toString());
        ArrayList<com.bravevel.bravevel.imagepicker.FileModel> list = new ArrayList<com.bravevel.bravevel.imagepicker.FileModel>();
        list.add(chosen);
        picker.setResult(Activity.RESULT_OK, new Intent().putExtra("image_picker_uris", list));
        picker.finish();
    }

    /** A real PNG picture of this size in the app's cache folder. */
    static File picture(String name, int width, int height) throws Exception {
        File f = new File(app().getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** Marks the guide as seen for this version, so a start goes on to login. */
    static void guideSeen() throws Exception {
        int version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
        com.bravevel.bravevel.utils.AgentSharedPreferences.doSetGuideHide(app(), version);
        com.bravevel.bravevel.utils.AgentSharedPreferences.setversionCode(app(), version);
    }

    /** The text of a string resource. */
    static String text(int id) {
        return app().getString(id);
    }

    @SuppressWarnings("unchecked")
    private void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // services the app started: created once, then handed each start
        Intent service = shadowOf(app()).getNextStartedService();
        while (service != null) {
            Class<? extends android.app.Service> cls;
            try {
                cls = (Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError("the app started a service that is not in the build: " + service.getComponent());
            }
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> s = services.get(cls);
            if (s == null) {
                s = Robolectric.buildService(cls, service).create();
                services.put(cls, s);
                System.out.println("[start] service " + cls.getSimpleName());
            }
            s.withIntent(service).startCommand(0, services.size());
            service = shadowOf(app()).getNextStartedService();
        }
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
        } else {
            Thread.sleep(20);
        }
    }
}
