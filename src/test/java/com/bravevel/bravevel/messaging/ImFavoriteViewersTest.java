package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.FavoriteFileViewerActivity;
import com.bravevel.bravevel.activity.FavoriteImageViewerActivity;
import com.bravevel.bravevel.activity.MyFavoriteActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.activity.live.ActivitySelectFile;
import com.bravevel.bravevel.imagepicker.ImagePickGridActivity;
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
 * Job 8, kept media: a picture and a file Alice sent are kept with the message menu's "收藏"; after
 * the favourites sync MyFavoriteActivity lists both, the picture opens in
 * FavoriteImageViewerActivity (loaded through the download token) and the file in
 * FavoriteFileViewerActivity, which has it to open.
 */
@RunWith(RobolectricTestRunner.class)
public class ImFavoriteViewersTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void keptPictureAndFileOpenInTheirViewers() throws Exception {
        String alice = ImDevice.register("13900000081", "Alice");
        final String bob = ImDevice.register("13900000082", "Bob");
        ImDevice.makeFriends(alice, bob);
        File picture = ImChatMediaTest.Gallery.offer("sunset.png");
        File doc = new File(Environment.getExternalStorageDirectory(), "plan.txt");
        FileOutputStream out = new FileOutputStream(doc);
        out.write("day 1: harbour\n".getBytes("UTF-8"));
        out.close();

        phone.logIn("13900000081");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        phone.run(Duration.ofSeconds(1));
        ImagePickGridActivity picker = (ImagePickGridActivity) ImScreens.clickTo(phone, chat.findViewById(R.id.btn_picture));
        GridView grid = (GridView) picker.findViewById(R.id.activity_image_picker_grid);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_image_picker_llyt).performClick();
        picker.findViewById(R.id.activity_image_picker_btn_ok).performClick();
        phone.runUntil(SingleChatActivity.class, Duration.ofSeconds(15));
        ImScreens.awaitSent(phone, bob, 1);
        keep(chat, 1);

        ActivitySelectFile files = (ActivitySelectFile) ImScreens.clickTo(phone, chat.findViewById(R.id.btn_file_image));
        RecyclerView rows = (RecyclerView) files.findViewById(R.id.my_recycler_view);
        clickRow(phone, rows, 0);
        clickRow(phone, rows, rowNamed(phone, rows, "plan.txt"));
        files.findViewById(R.id.ActivitySelectFile_note_type).performClick();
        phone.runUntil(SingleChatActivity.class, Duration.ofSeconds(15));
        ImScreens.awaitSent(phone, bob, 6);
        keep(chat, 6);

        final ListView list = ImScreens.openFavorites(phone, "13900000081", 2);

        FavoriteImageViewerActivity image = (FavoriteImageViewerActivity) ImScreens.clickTo(phone,
                messageArea(list, 2));
        final View loading = image.findViewById(R.id.view_pager_item_image_loading);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.getVisibility() == View.GONE;
            }
        }, Duration.ofSeconds(15));
        phone.back();

        final FavoriteFileViewerActivity file = (FavoriteFileViewerActivity) ImScreens.clickTo(phone,
                messageArea(list, 4));
        assertEquals("plan.txt",
                ((TextView) file.findViewById(R.id.activity_favorite_file_viewer_txt_name)).getText().toString());
        View retry = file.findViewById(R.id.activity_favorite_file_viewer_btn_retry);
        if (retry.getVisibility() == View.VISIBLE) {
            retry.performClick();
        }
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return file.findViewById(R.id.activity_favorite_file_viewer_btn_open).getVisibility() == View.VISIBLE;
            }
        }, Duration.ofSeconds(15));
    }

    /** Keeps the newest message of this type shown in the chat with the message menu's "收藏". */
    private void keep(SingleChatActivity chat, int type) throws Exception {
        org.robolectric.shadows.ShadowToast.reset();
        ListView list = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        int row = ImChatMediaTest.rowOfType(list, type);
        list.getAdapter().getView(row, null, list).findViewById(R.id.list_item_chat_right_message_area).performLongClick();
        ImScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏");
        ImScreens.awaitToast(phone, "收藏成功");
    }

    /** The message area of the favourites row of this type (2 picture, 4 file). */
    private static View messageArea(ListView list, int type) {
        for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            if (item instanceof FavoriteModel && ((FavoriteModel) item).getType() == type) {
                return list.getAdapter().getView(p, null, list).findViewById(R.id.list_item_favorite_message_area);
            }
        }
        throw new AssertionError("no favourite of type " + type);
    }

    private static int rowNamed(ImDevice phone, final RecyclerView rows, final String name) throws Exception {
        return phone.await(new Callable<Integer>() {
            @Override
            public Integer call() {
                layOut(rows);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    TextView t = (TextView) rows.getChildAt(i).findViewById(R.id.filedialogitem_name);
                    if (t != null && name.contentEquals(t.getText())) {
                        return i;
                    }
                }
                return null;
            }
        }, Duration.ofSeconds(10));
    }

    private static void clickRow(ImDevice phone, RecyclerView rows, int index) throws Exception {
        layOut(rows);
        rows.getChildAt(index).performClick();
        phone.run(Duration.ofMillis(500));
    }

    private static void layOut(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
    }
}
