/*
 * Tests that media kept as favourites opens in its viewers. Each test registers two users, makes
 * them friends and puts a picture in the gallery. Alice then sends the media from the chat screen
 * and keeps each message through the long-press menu, waiting for its toast. Finally the
 * favourites list is opened and the matching row is clicked. keep finds chat rows by chat message
 * type (1 for a picture, 6 for a file), while messageArea finds favourite rows by FavoriteModel
 * type (2 for a picture, 4 for a file), so the two sets of numbers differ.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.FavoriteFileViewerActivity;
import com.bravevel.bravevel.activity.FavoriteImageViewerActivity;
import com.bravevel.bravevel.activity.MyFavoriteActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.model.FavoriteModel;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Kept media: a picture and a file Alice sent are kept with the message menu's "收藏"; after
 * the favourites sync MyFavoriteActivity lists both, the picture opens in
 * FavoriteImageViewerActivity (loaded through the download token) and the file in
 * FavoriteFileViewerActivity, which has it to open.
 */
@RunWith(RobolectricTestRunner.class)
public class ImFavoriteViewersTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own ImDevice.
     */
    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void keptPictureAndFileOpenInTheirViewers() throws Exception {
        String alice = ImDevice.register("13900000081", "Alice");
        final String bob = ImDevice.register("13900000082", "Bob");
        // Makes the users friends first, so Bob is in Alice's roster when the chat opens.
        ImDevice.makeFriends(alice, bob);
        // The picture is put in the gallery before Alice logs in, so it is there when
        // sendGalleryPicture picks it.
        File picture = ImChatMediaTest.Gallery.offer("sunset.png");
        // The file goes in external storage, which ImDevice.start marks as mounted, so
        // sendStoredFile can find plan.txt there.
        File doc = new File(Environment.getExternalStorageDirectory(), "plan.txt");
        FileOutputStream out = new FileOutputStream(doc);
        out.write("day 1: harbour\n".getBytes("UTF-8"));
        out.close();

        phone.logIn("13900000081");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        phone.run(Duration.ofSeconds(1));
        ImScreens.sendGalleryPicture(phone, chat, bob);
        // Type 1 is the chat row of the picture just sent.
        keep(chat, 1);

        ImScreens.sendStoredFile(phone, chat, bob, "plan.txt");
        // Type 6 is the chat row of the file just sent.
        keep(chat, 6);

        final ListView list = ImScreens.openFavorites(phone, "13900000081", 2);

        FavoriteImageViewerActivity image = (FavoriteImageViewerActivity) ImScreens.clickTo(phone,
                messageArea(list, 2));
        // The viewer hides this loading view once the picture is in, so its GONE state shows that
        // the download through the token worked.
        final View loading = image.findViewById(R.id.view_pager_item_image_loading);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.getVisibility() == View.GONE;
            }
        }, Duration.ofSeconds(15));
        // Goes back to the favourites screen, so the same list can be clicked again for the file.
        phone.back();

        final FavoriteFileViewerActivity file = (FavoriteFileViewerActivity) ImScreens.clickTo(phone,
                messageArea(list, 4));
        assertEquals("plan.txt",
                ((TextView) file.findViewById(R.id.activity_favorite_file_viewer_txt_name)).getText().toString());
        View retry = file.findViewById(R.id.activity_favorite_file_viewer_btn_retry);
        // Retry only shows after a failed first download; one click gives the viewer another try
        // before the wait below.
        if (retry.getVisibility() == View.VISIBLE) {
            retry.performClick();
        }
        // The open button shows only once the viewer holds the file, so waiting for it proves the
        // file arrived.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return file.findViewById(R.id.activity_favorite_file_viewer_btn_open).getVisibility() == View.VISIBLE;
            }
        }, Duration.ofSeconds(15));
    }

    @Test
    public void keptPictureViewerShowsItsPageCounter() throws Exception {
        String alice = ImDevice.register("13900000083", "Alice");
        String bob = ImDevice.register("13900000084", "Bob");
        ImDevice.makeFriends(alice, bob);
        ImChatMediaTest.Gallery.offer("harbour.png");

        phone.logIn("13900000083");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        phone.run(Duration.ofSeconds(1));
        ImScreens.sendGalleryPicture(phone, chat, bob);
        keep(chat, 1);

        ListView list = ImScreens.openFavorites(phone, "13900000083", 1);
        FavoriteImageViewerActivity image = (FavoriteImageViewerActivity) ImScreens.clickTo(phone,
                messageArea(list, 2));
        // One kept picture gives the counter 1 of 1.
        assertEquals("1/1",
                ((TextView) image.findViewById(R.id.activity_favorite_image_viewer_txt_index)).getText().toString());
    }

    /** Keeps the newest message of this type shown in the chat with the message menu's "收藏". */
    private void keep(SingleChatActivity chat, int type) throws Exception {
        // The toast record is cleared, so awaitToast only sees this keep's toast and not the one
        // from an earlier keep in the same test.
        org.robolectric.shadows.ShadowToast.reset();
        ListView list = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        int row = ImChatMediaTest.rowOfType(list, type);
        // Builds a fresh view for the chosen row and long-clicks its message area, which opens the
        // message menu as a dialog.
        list.getAdapter().getView(row, null, list).findViewById(R.id.list_item_chat_right_message_area).performLongClick();
        ImScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏");
        ImScreens.awaitToast(phone, "收藏成功");
    }

    /** The message area of the favourites row of this type (2 picture, 4 file). */
    private static View messageArea(ListView list, int type) {
        // Starts after the header views, so only data positions are checked.
        for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            if (item instanceof FavoriteModel && ((FavoriteModel) item).getType() == type) {
                // Returns the first matching row's message area, whose click opens that
                // favourite's viewer.
                return list.getAdapter().getView(p, null, list).findViewById(R.id.list_item_favorite_message_area);
            }
        }
        // If no row of this type is found, the test fails here instead of clicking a null view.
        throw new AssertionError("no favourite of type " + type);
    }
}
