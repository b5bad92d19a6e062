/*
 * Checks the sticker path from end to end: StandInHttp serves one library of two PNG stickers,
 * Alice opens the library list from the chat's face panel, opens the library and downloads it, and
 * the list row then shows it as downloaded. Back in the chat, the face bar's second tab holds the
 * library, and picking its first sticker sends a face message. Bob receives it, the JSON body is
 * parsed into YHMsgFace, and the bytes at its URL must equal the PNG that was put up. picture
 * makes each sticker's bytes distinct, and download fetches the served file for the final
 * comparison.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.BigFaceDetailActivity;
import com.bravevel.bravevel.activity.BigFaceListActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.selmera.xmpp.msg.body.YHMsgFace;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.http.StandInHttp;

/**
 * Stickers: the operators put up a sticker library; Alice finds it from the chat's face
 * bar (BigFaceListActivity), opens it (BigFaceDetailActivity) and downloads it, picks one of its
 * stickers from the library's new tab in the chat's face bar, and Bob receives that sticker.
 */
@RunWith(RobolectricTestRunner.class)
public class ImStickerTest {

    /**
     * One device per test; it logs in as Bob first so he exists, then as Alice, who does the
     * sending.
     */
    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void downloadedStickerReachesTheOtherUser() throws Exception {
        final String alice = ImDevice.register("13900000111", "Alice");
        final String bob = ImDevice.register("13900000112", "Bob");
        // A LinkedHashMap keeps insertion order, so "wave" goes to putFaceLib first, and the
        // sticker clicked at index 0 must later decode as "wave".
        Map<String, byte[]> faces = new LinkedHashMap<String, byte[]>();
        // Different fill colours give each sticker different PNG bytes, so the final byte
        // comparison tells "wave" apart from "nod".
        faces.put("wave", picture(Color.RED));
        faces.put("nod", picture(Color.BLUE));
        StandInHttp.get().putFaceLib("Cats", picture(Color.GREEN), faces);
        phone.logIn("13900000112");
        ImScreens.awaitSynced(phone);

        phone.logIn("13900000111");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        // Advances the device one second so the chat is set up before the face button is clicked.
        phone.run(Duration.ofSeconds(1));
        // the add button sits in the face panel, which the face button opens
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        phone.run(Duration.ofMillis(200));
        final BigFaceListActivity libs = (BigFaceListActivity) ImScreens.clickTo(phone,
                chat.findViewById(R.id.activity_single_chat_btn_add_big_face));
        final ListView list = ((PullToRefreshSwipeListView) libs.findViewById(R.id.activity_big_face_list_list))
                .getRefreshableView();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one library, "Cats", is expected in the list.
                return ImScreens.rows(list) == 1;
            }
        }, Duration.ofSeconds(10));
        final BigFaceDetailActivity detail = (BigFaceDetailActivity) ImScreens.click(phone, list, 0);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView grid = (GridView) detail.findViewById(R.id.activity_big_face_detail_grid);
                // The adapter stays null until the library's details load; two items match the
                // "wave" and "nod" entries.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
            }
        }, Duration.ofSeconds(10));
        detail.findViewById(R.id.activity_big_face_detail_btn_download).performClick();
        // After the click the inactive button is shown in place of the download button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_big_face_detail_btn_inactive).getVisibility());

        // back in the list the library reads as downloaded
        phone.back();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Data rows start after the pull-to-refresh header rows, so index
                // getHeaderViewsCount is the first library; getView builds a fresh row on each
                // poll, so it reflects the adapter's current data.
                View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
                // A disabled download button on the row is what marks the library as downloaded.
                return !((Button) row.findViewById(R.id.list_item_big_face_btn_download)).isEnabled();
            }
        }, Duration.ofSeconds(10));

        // the chat's face bar has the library's tab; its first sticker is sent
        phone.back();
        phone.run(Duration.ofMillis(500));
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        LinearLayout bar = (LinearLayout) chat.findViewById(R.id.viewGroup_face_bar_containt);
        // One child besides the new library tab; the library's tab is at index 1.
        assertEquals(2, bar.getChildCount());
        bar.getChildAt(1).performClick();
        ViewPager pages = (ViewPager) chat.findViewById(R.id.vPager);
        // instantiateItem builds page 0 directly, so its grid can be read without laying out the
        // pager.
        View first = (View) pages.getAdapter().instantiateItem(pages, 0);
        GridView stickers = (GridView) first.findViewById(R.id.gridview);
        assertEquals(2, stickers.getAdapter().getCount());
        // Clicks item 0, which the test expects to be "wave", and that sends the face message to
        // Bob.
        stickers.performItemClick(stickers.getAdapter().getView(0, null, stickers), 0, 0);
        final ChatMsg sent = ImScreens.awaitSent(phone, bob, -1);

        // Delivers the sent message on Bob's number and returns the copy he stores.
        ChatMsg received = ImScreens.receive(phone, "13900000112", alice, sent);
        YHMsgFace face = JSON.parseObject(received.getMessage(), YHMsgFace.class);
        assertEquals("wave", face.getBody().getName());
        // The body's URL must serve back the exact bytes of the red "wave" PNG.
        byte[] served = download(face.getBody().getUrl());
        assertTrue(java.util.Arrays.equals(faces.get("wave"), served));
    }

    private static byte[] picture(int color) {
        // An 8×8 bitmap filled with one colour; PNG is lossless, so the quality argument of 100
        // has no effect on the bytes.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static byte[] download(String url) throws Exception {
        java.io.InputStream in = new java.net.URL(url).openStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        // read returns -1 only at end of stream, and n bytes may be fewer than the 4096-byte
        // buffer, so only those n are copied.
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }
}
