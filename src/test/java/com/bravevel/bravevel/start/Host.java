package com.bravevel.bravevel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.bravevel.bravevel.Device;
import com.bravevel.bravevel.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.android.controller.ActivityController;

import standin.http.StandInHttp;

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
final class Host extends Device {

    Host() {
        super("start");
    }

    @Override
    public Host startServers() throws Exception {
        super.startServers();
        return this;
    }

    void stopServers() {
        stop();
    }

    /** Closes every open screen, as when the app's task is ended. */
    void stopScreens() {
        close();
    }

    @Override
    protected void closeScreen(ActivityController<? extends Activity> screen) {
        screen.get().finish();
        super.closeScreen(screen);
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

    /** A CLEAR_TOP|SINGLE_TOP intent for a screen on the stack goes to its onNewIntent. */
    @Override
    protected void bringBack(ActivityController<? extends Activity> screen, Intent intent) {
        System.out.println("[start] screen " + screen.get().getClass().getSimpleName() + " (brought back"
                + (intent.getAction() != null ? ", " + intent.getAction() : "") + ")");
        screen.newIntent(intent);
    }

    /** Services the app starts get no broadcast here. */
    @Override
    protected void serviceStarted(Class<? extends android.app.Service> cls) {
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
        if (d == null || !clickText(d.getWindow().getDecorView(), text, true)) {
            throw new AssertionError("no dialog row \"" + text + "\"");
        }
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
        // the own tags' "+" (the last of their rows) opens the bar to type one in
        android.view.ViewGroup own = (android.view.ViewGroup) top().findViewById(R.id.layout_definde);
        android.view.ViewGroup lastRow = (android.view.ViewGroup) own.getChildAt(own.getChildCount() - 1);
        lastRow.getChildAt(lastRow.getChildCount() - 1).performClick();
        type(R.id.activity_perfected_define_edittext, "drafting");
        click(R.id.activity_perfected_define_add);
        // a touch on the page (on the own tags' title) closes the bar, and the OK button it hid shows again
        android.view.View page = top().findViewById(R.id.activity_perfected_info_scroll);
        int[] pageAt = new int[2];
        int[] titleAt = new int[2];
        page.getLocationInWindow(pageAt);
        top().findViewById(R.id.activity_perfected_info_layout_define_title).getLocationInWindow(titleAt);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action,
                    titleAt[0] - pageAt[0] + 2, titleAt[1] - pageAt[1] + 2, 0));
        }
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
}
