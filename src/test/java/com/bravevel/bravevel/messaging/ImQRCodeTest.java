/*
 * Two tests of user QR codes under native graphics, so drawn codes are real bitmaps. The first
 * saves Alice's own code from the add-contact screen, opens Bob's detail through a phone search,
 * writes Bob's drawn code to a PNG and returns that file from the scanner's album pick, expecting
 * Bob's detail page back. The second uploads a red photo for Bob with a server-issued key and
 * token, sets it as his profile photo, clears the image loader's caches, and checks that the code
 * handed to the chat picker is red at its centre.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactAddContactActivity;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.ContactQRCodeActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.ScanLocationActivity;
import com.bravevel.bravevel.activity.SelectChatSessionActivity;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The QR code that ContactQRCodeActivity draws for a user (opened from that user's detail
 * page), saved as a picture and picked from the album in ScanLocationActivity, is decoded by its
 * ZXing decoder and opens the detail page of the user it names. Sent into a chat from there, the
 * code carries the user's photo, loaded off the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImQRCodeTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void userCodeDecodesBackToThatUser() throws Exception {
        String alice = ImDevice.register("13900000041", "Alice");
        String bob = ImDevice.register("13900000042", "Bob");
        MainActivity main = phone.logIn("13900000041");

        ContactAddContactActivity add = (ContactAddContactActivity) ImScreens.clickTo(phone,
                ImScreens.sessions(main).getView().findViewById(R.id.fragment_chat_session_add_friend));
        // 保存二维码, under the own code (the screen scrolls to it), puts that code among the pictures
        add.findViewById(R.id.activity_add_contact_save_qrcode).performClick();
        // Saving writes the code under the public pictures folder, named by the user's id with a
        // .jpg ending; a length above zero shows bytes were written.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), alice + ".jpg").length() > 0);
        EditText search = (EditText) add.findViewById(R.id.activity_contact_add_contact_edit_search);
        search.setText("13900000042");
        // onEditorAction with the search action runs the search as the keyboard's search key
        // would; a found user opens his detail page.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ContactDetailActivity detail = phone.runUntil(ContactDetailActivity.class, Duration.ofSeconds(10));
        // A second for the detail page to load before its QR entry is clicked.
        phone.run(Duration.ofSeconds(1));
        ContactQRCodeActivity qr = (ContactQRCodeActivity) ImScreens.clickTo(phone,
                detail.findViewById(R.id.fragment_contact_user_name_qrcode));
        // The drawable is read right after the screen opens, with no polling.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.activity_contact_edit_qr_img))
                .getDrawable()).getBitmap();
        File picture = new File(Environment.getExternalStorageDirectory(), "code.png");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        code.compress(Bitmap.CompressFormat.PNG, 100, png);
        // PNG at quality 100 keeps every pixel, so the decoder sees the code exactly as drawn.
        java.nio.file.Files.write(picture.toPath(), png.toByteArray());

        phone.backTo(MainActivity.class);
        ScanLocationActivity scan = (ScanLocationActivity) ImScreens.plusMenu(phone, main,
                R.id.pop_chat_session_llyt_create_scan);
        scan.findViewById(R.id.activity_scan_location_btn_album).performClick();
        // The album click starts a picker for a result; returning the PNG's file URI as its data
        // hands the saved code to the scanner.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ContactDetailActivity found = phone.runUntil(ContactDetailActivity.class, Duration.ofSeconds(10));
        // The detail page is opened with Bob's id as its contactId extra.
        assertEquals(bob, found.getIntent().getStringExtra("contactId"));
    }

    /**
     * Bob's photo is a picture on the server that the phone has not cached: 发送 under his code
     * loads it off the UI thread, and the chat picker then gets the code with the photo in its centre.
     */
    @Test
    public void sendingACodeLoadsThePhotoOffTheUiThread() throws Exception {
        ImDevice.register("13900000043", "Alice");
        // The token is looked up by Bob's id; the upload call asks the business server for an
        // upload key and token for his photo.
        String token = ImDevice.TOKENS.get(ImDevice.register("13900000044", "Bob"));
        com.alibaba.fastjson.JSONObject up = ImDevice.call(ImDevice.BUSS, "POST", "/file/upload/singletoken",
                "{\"logic_type\":\"0\"}", token).getJSONObject("data");
        // A 64 by 64 solid red picture, so any pixel of the photo reads as pure red.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        final boolean[] stored = {false};
        // The upload callback runs asynchronously, so a one-element array lets the lambda record
        // info.isOK for the await below to poll.
        new com.qiniu.android.storage.UploadManager().put(png.toByteArray(), up.getString("key"), up.getString("token"),
                (key, info, response) -> stored[0] = info.isOK(), null);
        phone.await(() -> stored[0], Duration.ofSeconds(15));
        // Points Bob's profile photo at the uploaded key, so the app has to fetch it from the
        // server.
        ImDevice.call(ImDevice.BUSS, "PUT", "/user", "{\"profile_photo\":\"" + up.getString("key") + "\"}", token);
        MainActivity main = phone.logIn("13900000043");

        ContactAddContactActivity add = (ContactAddContactActivity) ImScreens.clickTo(phone,
                ImScreens.sessions(main).getView().findViewById(R.id.fragment_chat_session_add_friend));
        EditText search = (EditText) add.findViewById(R.id.activity_contact_add_contact_edit_search);
        search.setText("13900000044");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ContactDetailActivity detail = phone.runUntil(ContactDetailActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(1));
        ContactQRCodeActivity qr = (ContactQRCodeActivity) ImScreens.clickTo(phone,
                detail.findViewById(R.id.fragment_contact_user_name_qrcode));
        phone.run(Duration.ofSeconds(1));
        // Both caches are cleared so the photo cannot come from memory or disk and has to be
        // downloaded.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        qr.findViewById(R.id.activity_add_contact_send_yh).performClick();
        // Straight after the click nothing may have been started: the photo is to load off the UI
        // thread, so the picker can open only after later run time.
        assertNull("the tap downloaded the photo on the UI thread", shadowOf(ImDevice.app()).peekNextStartedActivity());
        SelectChatSessionActivity picker = phone.runUntil(SelectChatSessionActivity.class, Duration.ofSeconds(10));
        // The picker's message extra holds the sent code as a file path; decoding that file allows
        // sampling its centre pixel.
        Bitmap sent = BitmapFactory.decodeFile(((ChatMsgModel) picker.getIntent().getSerializableExtra("message")).getFileUrl());
        int centre = sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2);
        // Red above 200 with green below 80 accepts the red photo even after scaling but rejects
        // code modules: black 0,0,0 fails the red test and white 255,255,255 fails the green one.
        assertTrue("the code's centre is not the photo", Color.red(centre) > 200 && Color.green(centre) < 80);
    }
}
