/*
 * Drives the profile screens under Robolectric against servers started for each test, and checks
 * the results by asking the server and the app's own database. A changed name is sent when the
 * name field loses focus, and the address is saved from its own screen. Both are read back from
 * the server's user record and again after a restart. An avatar or a "Me" tab background is picked
 * and cropped, and the uploaded file's bytes must equal the cropped file's. After a restart the
 * app's person row must carry the server's URL. The two authentication tests bypass the screens:
 * they queue an AuthenticationJob directly, listen on the event bus, and take the type of the
 * first event that is not bare progress.
 */
package com.bravevel.bravevel.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.AuthenticationEvent;
import com.app.yunhuoer.base.event.AuthenticationUploadFileInfo;
import com.app.yunhuoer.base.event.PostEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ChangeBackGroupActivity;
import com.bravevel.bravevel.activity.CropImageActivity;
import com.bravevel.bravevel.activity.LoginActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.UserAddressActivity;
import com.bravevel.bravevel.activity.UserDetailActivity;
import com.bravevel.bravevel.activity.live.PerfectedInfoActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.job.upload.AuthenticationJob;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.http.StandInHttp;

/**
 * The profile screen saves a changed name and the address to the server, and the next
 * start shows what the server holds; a picture chosen and cropped for the avatar, or for the
 * "Me" tab's background, is uploaded and comes back from the server on the next start; an
 * authentication upload that gets no upload tokens, or whose picture fails to upload, ends reporting
 * the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Made anew in each setUp; every helper below reads its top screen or the app through it.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Set before the servers start and the app launches, so the app sees external storage as
        // mounted from its first start, when pictures are picked and crops saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host = new Host().startServers();
        Host.guideSeen();
        host.launch();
        host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
    }

    @After
    public void tearDown() {
        // Undoes the registration that uploadForAuthentication makes, so no later event is
        // delivered to this instance.
        YHApplication.get().getEventBus().unregister(this);
        host.stopServers();
    }

    @Test
    public void nameAndAddressAreKeptByTheServer() throws Exception {
        host.register("13800000006", "secret12", "Tao");

        // as the "Me" tab's card opens it
        host.open(new Intent(Host.app(), UserDetailActivity.class));
        final EditText name = (EditText) host.top().findViewById(R.id.activity_user_detail_name_text);
        assertEquals("Tao", name.getText().toString());
        // Nothing else triggers a save before the wait below, so focus leaving the field is what
        // must send the new name to the server.
        name.requestFocus();
        name.setText("Tao Jun");
        name.clearFocus();
        // Polls the server's user record for up to 15 seconds until user_name reads "Tao Jun".
        host.await(() -> "Tao Jun".equals(serverUser().getString("user_name")), Duration.ofSeconds(15));

        host.click(R.id.activity_user_detail_my_tags_area);
        // The tags screen is opened and closed straight away, and the 200 ms run returns the
        // detail screen to the top before the address row is clicked.
        host.runUntil(PerfectedInfoActivity.class, Duration.ofSeconds(10)).finish();
        host.run(Duration.ofMillis(200));
        host.click(R.id.activity_user_detail_my_adress_area);
        host.runUntil(UserAddressActivity.class, Duration.ofSeconds(10));
        // An empty address takes the screen's own error toast first; only the second save, with a
        // name and a description, goes through.
        host.type(R.id.activity_user_address_name, "");
        host.click(R.id.activity_user_address_btn_save);
        host.awaitToast("请输入您的地址信息");
        host.type(R.id.activity_user_address_name, "8 Harbour Road");
        host.type(R.id.activity_user_address_desc, "Room 3");
        host.click(R.id.activity_user_address_btn_save);
        host.runUntil(UserDetailActivity.class, Duration.ofSeconds(15));
        assertEquals("8 Harbour Road", text(R.id.activity_user_detail_my_adress_text));
        // The server keeps the address name as work_address and the description as address.
        assertEquals("8 Harbour Road", serverUser().getString("work_address"));
        assertEquals("Room 3", serverUser().getString("address"));

        host.restart();
        // Two seconds after the restart let the new start fetch the user before the detail screen
        // is opened again.
        host.run(Duration.ofSeconds(2));
        host.open(new Intent(Host.app(), UserDetailActivity.class));
        assertEquals("Tao Jun", text(R.id.activity_user_detail_name_text));
        assertEquals("8 Harbour Road", text(R.id.activity_user_detail_my_adress_text));
    }

    @Test
    public void croppedAvatarIsUploadedAndComesBack() throws Exception {
        host.register("13800000016", "secret12", "Lan");
        host.open(new Intent(Host.app(), UserDetailActivity.class));
        host.click(R.id.activity_user_detail_selet_profile_photo);
        host.clickInLatestPopup(R.id.btn_pick_photo);
        // A 400×300 picture is handed to the picker, so the crop screen has something to cut.
        host.pickPicture(Host.picture("face.png", 400, 300));
        File cropped = cropAndSave();
        host.runUntil(UserDetailActivity.class, Duration.ofSeconds(10));

        // the cut picture is what the server keeps, and what the next start shows
        String url = host.await(() -> blankToNull(serverUser().getString("profile_photo")), Duration.ofSeconds(20));
        // The downloaded bytes must equal the saved crop, which shows the cut picture, not the
        // picked one, is what was uploaded.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), download(url));
        host.restart();
        // After the restart, the person row in the app's database must come to hold the same URL
        // the server gave.
        host.await(() -> url.equals(person().getProfilephoto()), Duration.ofSeconds(15));
    }

    @Test
    public void backgroundChosenOnTheMeTabIsUploadedAndComesBack() throws Exception {
        // register returns the main screen, whose pager is turned to item 4, the "Me" tab.
        MainActivity main = host.register("13800000026", "secret12", "Mei");
        ((ViewPager) main.findViewById(R.id.activity_main_viewPager)).setCurrentItem(4);
        host.run(Duration.ofMillis(500));
        host.click(R.id.cloud_guest_back_ground_img);
        host.clickInLatestPopup(R.id.change_btn);
        host.runUntil(ChangeBackGroupActivity.class, Duration.ofSeconds(10));
        host.click(R.id.activity_change_back_group_by_album_area);
        host.pickPicture(Host.picture("view.png", 300, 500));
        File cropped = cropAndSave();
        // the background screen closes as the upload goes out
        host.runUntil(MainActivity.class, Duration.ofSeconds(20));

        String url = host.await(() -> blankToNull(serverUser().getString("background")), Duration.ofSeconds(20));
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), download(url));
        host.restart();
        host.await(() -> url.equals(person().getBackground()), Duration.ofSeconds(15));
    }

    @Test
    public void authenticationUploadReportsAFailedTokenRequest() throws Exception {
        host.register("13800000036", "secret12", "Ning");
        // The HTTP server is stopped after registering, so the job's request for upload tokens
        // cannot connect and must end with notconnected.
        StandInHttp.stop();
        assertEquals(PostEvent.EventType.notconnected, uploadForAuthentication(Host.picture("card.png", 60, 40)));
    }

    @Test
    public void authenticationUploadReportsAPictureThatFailedToUpload() throws Exception {
        host.register("13800000046", "secret12", "Yu");
        // This file is never created, so the second picture fails to upload while the first
        // exists; the job must still report notconnected.
        File gone = new File(Host.app().getCacheDir(), "gone.png");
        assertEquals(PostEvent.EventType.notconnected, uploadForAuthentication(Host.picture("card.png", 60, 40), gone));
    }

    /** The authentication upload job's events other than progress (posted without files). */
    private final List<AuthenticationJob.JobPostEvent> authentication = new ArrayList<AuthenticationJob.JobPostEvent>();

    /**
     * Receives every JobPostEvent while registered. A posted event with null info (plain progress)
     * is dropped, and anything else is kept, so only an outcome ends the wait in
     * uploadForAuthentication.
     */
    public void onEvent(AuthenticationJob.JobPostEvent e) {
        if (e.getType() != PostEvent.EventType.posted || e.getInfo() != null) {
            authentication.add(e);
        }
    }

    /** Uploads these pictures as the authentication screen does; returns how the job ended. */
    private PostEvent.EventType uploadForAuthentication(File... pictures) throws Exception {
        // Each entry carries a 1-based record, a 0-based name, an empty file type, and the
        // picture's path; for two pictures the records are "1" and "2" and the names "0" and "1".
        AuthenticationUploadFileInfo[] files = new AuthenticationUploadFileInfo[pictures.length];
        for (int i = 0; i < pictures.length; i++) {
            files[i] = new AuthenticationUploadFileInfo();
            files[i].setFile_type("");
            files[i].setRecord(String.valueOf(i + 1));
            files[i].setName(String.valueOf(i));
            files[i].setFile_name(pictures[i].getPath());
        }
        AuthenticationEvent body = new AuthenticationEvent();
        body.setFile_info(files);
        body.setLogic_type("1");
        // Registering before the job is queued means no event the job posts can arrive unseen.
        YHApplication.get().getEventBus().register(this);
        YHApplication.get().getNetJobManager().addJob(new AuthenticationJob(body));
        // Returns the type of the first kept event, polling up to 15 seconds while the list is
        // still empty.
        return host.await(() -> authentication.isEmpty() ? null : authentication.get(0).getType(), Duration.ofSeconds(15));
    }

    /** On the crop screen: saves the cut and returns the file it was saved to. */
    private File cropAndSave() throws Exception {
        CropImageActivity crop = host.runUntil(CropImageActivity.class, Duration.ofSeconds(10));
        host.click(R.id.activity_crop_image_btn_save);
        // The crop screen's result intent carries the saved file's path under "backValue".
        return new File(shadowOf(crop).getResultIntent().getStringExtra("backValue"));
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private static String blankToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    /** The logged-in user's row in the app's database. */
    private static Person person() {
        // Each call takes the helper and releases it in finally, so gets and releases stay paired
        // even when the lookup throws.
        DatabaseHelper helper = OpenHelperManager.getHelper(Host.app(), DatabaseHelper.class);
        try {
            // The row is chosen by the user id saved at login, so it follows whichever account is
            // logged in.
            return new PersonLogic(helper).selectByUserId(AgentSharedPreferences.getUserInfo(Host.app()).getUser_id());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /** The logged-in user as the BUSS stand-in holds it. */
    private static JSONObject serverUser() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18082/user").openConnection();
        // The server finds the user by the saved token sent as the "token" header.
        c.setRequestProperty("token", AgentSharedPreferences.getUserInfo(Host.app()).getToken());
        // The body is decoded as UTF-8, and only its "data" object is returned.
        return JSON.parseObject(new String(read(c), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    private static byte[] download(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static byte[] read(HttpURLConnection c) throws Exception {
        InputStream in = c.getInputStream();
        try {
            // Reads the whole response body; the stream is closed in finally even when reading
            // fails.
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
