/*
 * Tests picture and file messages end to end under Robolectric on one phone, switching users with
 * phone.logIn. Gallery and its subclass TwoPictures act as the media store, so the image picker
 * lists only pictures the test writes to the emulated camera folder. Their static fields carry the
 * paths from the test into provider instances that Robolectric creates itself. Each sending test
 * sends as one user, then logs in as the other and opens the same messages. The stored helper
 * reads what ImDevice.BUSS holds under a key. The download helper reads the receiver's saved copy.
 * rowOfType finds the newest row of a given message type.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ChatFileListActivity;
import com.bravevel.bravevel.activity.ChatFileViewerActivity;
import com.bravevel.bravevel.activity.ChatImageGridActivity;
import com.bravevel.bravevel.activity.ChatImageViewerActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.activity.SingleChatInfoActivity;
import com.bravevel.bravevel.activity.live.ActivitySelectFile;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.imagepicker.ImagePickGridActivity;
import com.bravevel.bravevel.imagepicker.ImagePickPagerActivity;
import com.selmera.xmpp.msg.body.YHMsgFile;
import com.selmera.xmpp.msg.body.YHMsgImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * The kinds that go through the storage upload: a picture picked in ImagePickGridActivity
 * and a file picked in ActivitySelectFile are uploaded (BUSS token, then the storage SDK's form
 * upload to the stand-in), sent over the chat IQ with their keys, stored on both sides, and the
 * other user opens them (ChatImageViewerActivity; ChatFileViewerActivity downloads the file from
 * the stand-in) and finds them under the chat's SingleChatInfoActivity (ChatImageGridActivity,
 * ChatFileListActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatMediaTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    /** The phone's gallery: one picture, as the media store lists it. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by offer and read by every query, so the provider instance Robolectric builds sees
         * the path the test just wrote. A later offer replaces it.
         */
        static String picture;

        /** A picture of that name in the camera folder, offered to the picker as the gallery's one picture. */
        static File offer(String name) throws java.io.IOException {
            // The file goes under DCIM/Camera in emulated public storage, and mkdirs creates the
            // folder the first time.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
            file.getParentFile().mkdirs();
            // A blank 40 by 30 RGB image, so the file is a real picture that can be decoded.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            picture = file.getAbsolutePath();
            // Each offer registers plain Gallery for the media store authority again, so a test
            // that needs TwoPictures must register it after its last offer.
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            return file;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Only the path, orientation and size columns exist. The projection, selection and
            // order arguments are ignored, so every media query gets the same rows.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE});
            // Orientation is always 0 here, whatever the file's EXIF says. The size is read at
            // query time, so a rewritten file reports its new length.
            c.addRow(new Object[] {picture, 0, new File(picture).length()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pictureAndFileReachTheOtherUserThroughTheUpload() throws Exception {
        final String alice = ImDevice.register("13900000061", "Alice");
        final String bob = ImDevice.register("13900000062", "Bob");
        ImDevice.makeFriends(alice, bob);
        // Writes sunset.png and registers Gallery, so the picker's only picture is this one.
        File picture = Gallery.offer("sunset.png");
        File doc = new File(Environment.getExternalStorageDirectory(), "plan.txt");
        // The document's bytes are kept here so they can be compared with what the server stores
        // and with what Bob downloads.
        byte[] docBytes = "day 1: harbour\nday 2: hills\n".getBytes("UTF-8");
        new FileOutputStream(doc).getChannel().write(java.nio.ByteBuffer.wrap(docBytes));

        // Bob logs in and finishes a sync before Alice logs in and sends from her own login.
        phone.logIn("13900000062");
        ImScreens.awaitSynced(phone);
        phone.logIn("13900000061");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        phone.run(Duration.ofSeconds(1));

        // the picture, from the picker
        ChatMsg sentImage = ImScreens.sendGalleryPicture(phone, chat, bob);
        // The sender JID must be Alice's id followed by '@'. The failure message shows the actual
        // id.
        assertTrue(sentImage.getFromId(), sentImage.getFromId().startsWith(alice + "@"));
        String imageKey = JSON.parseObject(sentImage.getMessage(), YHMsgImage.class).getBody().getFilekey();
        assertArrayEquals(Files.readAllBytes(new File(sentImage.getFileUrl().substring("file://".length())).toPath()),
                stored(imageKey));

        // the file: the storage root, the file's row, confirm
        ChatMsg sentFile = ImScreens.sendStoredFile(phone, chat, bob, "plan.txt");
        assertTrue(sentFile.getFromId(), sentFile.getFromId().startsWith(alice + "@"));
        String fileKey = JSON.parseObject(sentFile.getMessage(), YHMsgFile.class).getBody().getFilekey();
        // For the file, the sent bytes are known, so the stored copy is compared with docBytes
        // directly.
        assertArrayEquals(docBytes, stored(fileKey));

        // Logging in as Bob returns his MainActivity. His session list must show the chat with
        // Alice before that chat can be opened from it.
        MainActivity main = phone.logIn("13900000062");
        ImScreens.awaitSessionRows(phone, main, 1);
        SingleChatActivity bobsChat = ImScreens.openChatFromSessions(phone, main, alice);
        ListView list = (ListView) bobsChat.findViewById(R.id.activity_single_chat_list);
        // rowOfType scans from the bottom, so each index is the newest row with that msgType, and
        // it fails the test if there is none.
        int imageRow = rowOfType(list, 1);
        int fileRow = rowOfType(list, 6);
        // Bob's row must carry the same storage key Alice's message had, so both sides point at
        // one stored object.
        assertEquals(imageKey, JSON.parseObject(((ChatMsg) list.getAdapter().getItem(imageRow)).getMessage(),
                YHMsgImage.class).getBody().getFilekey());

        // Received messages use the left bubble. Clicking its message area is expected to open the
        // picture viewer, and back returns to the chat.
        ChatImageViewerActivity viewer = (ChatImageViewerActivity) ImScreens.clickTo(phone,
                list.getAdapter().getView(imageRow, null, list).findViewById(R.id.list_item_chat_left_message_area));
        phone.back();

        // download clicks the file row, starts the download and compares the saved copy with the
        // document, leaving the file viewer open.
        assertArrayEquals(docBytes, download(list, fileRow, alice));
        assertTrue(viewer != null);

        // the chat's info screen lists the pictures and the files of the chat
        phone.back();
        SingleChatInfoActivity info = (SingleChatInfoActivity) ImScreens.clickTo(phone,
                bobsChat.findViewById(R.id.activity_single_chat_btn_info));
        ChatImageGridActivity pictures = (ChatImageGridActivity) ImScreens.clickTo(phone,
                info.findViewById(R.id.activity_single_chat_info_llyt_chat_images));
        final GridView shown = (GridView) pictures.findViewById(R.id.activity_chat_image_grid);
        // The grid fills asynchronously. The wait holds until its adapter exists and lists exactly
        // one picture, the one sent.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getAdapter() != null && shown.getAdapter().getCount() == 1;
            }
        }, Duration.ofSeconds(30));
        // Back to the info screen, whose files row opens the file list.
        phone.back();
        ChatFileListActivity fileList = (ChatFileListActivity) ImScreens.clickTo(phone,
                info.findViewById(R.id.activity_single_chat_info_llyt_chat_files));
        // The pull-to-refresh widget wraps the real ListView, and getRefreshableView returns it so
        // its rows can be counted.
        final ListView listed = ((PullToRefreshSwipeListView) fileList.findViewById(R.id.activity_chat_file_list_list))
                .getRefreshableView();
        // If the wait fails, the error is rethrown with the row count, whether the list screen is
        // finishing, and the latest toast, to show why the file row did not appear.
        try {
            phone.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ImScreens.rows(listed) == 1;
                }
            }, Duration.ofSeconds(30));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; file rows " + ImScreens.rows(listed) + ", closed "
                    + fileList.isFinishing() + ", toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    /** The gallery with one more picture, listed after Gallery's. */
    public static class TwoPictures extends Gallery {
        /**
         * Path of the second picture, added after Gallery's row in every query.
         */
        static String other;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Reuses Gallery's cursor, so the rows always come in this order: Gallery.picture
            // first, then other.
            MatrixCursor c = (MatrixCursor) super.query(uri, columns, selection, args, order);
            c.addRow(new Object[] {other, 0, new File(other).length()});
            return c;
        }
    }

    /** Two pictures ticked in the grid, one unticked in the pager, Back, OK: only the other is picked. */
    @Test
    public void aPictureUntickedInThePagerIsNotPicked() throws Exception {
        // dawn.png is offered first and kept as the second row. The next offer makes dusk.png
        // Gallery's picture, so the query lists dusk.png, then dawn.png.
        TwoPictures.other = Gallery.offer("dawn.png").getAbsolutePath();
        Gallery.offer("dusk.png");
        // Registered after both offers, because each offer registers plain Gallery again.
        Robolectric.setupContentProvider(TwoPictures.class, MediaStore.AUTHORITY);
        final ImagePickGridActivity picker = (ImagePickGridActivity) phone.open(
                new Intent(ImDevice.app(), ImagePickGridActivity.class).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        GridView grid = (GridView) picker.findViewById(R.id.activity_image_picker_grid);
        // The test uses grid positions 1 and 2 for the two pictures. A click on a tile's llyt area
        // ticks that picture, so both are ticked here.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_image_picker_llyt).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.grid_item_image_picker_llyt).performClick();
        // A click on the item itself, not on its tick area, is expected to open the pager at that
        // picture.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ImagePickPagerActivity pager = phone.runUntil(ImagePickPagerActivity.class, Duration.ofSeconds(10));
        // The pager's select button unticks the picture shown. The final check expects that
        // picture to be dusk.png, the first row.
        pager.findViewById(R.id.activity_image_picker_pager_btn_select).performClick();
        pager.onBackPressed();
        // Back in the grid, which must carry the pager's change when OK is pressed.
        phone.runUntil(ImagePickGridActivity.class, Duration.ofSeconds(10));
        ArrayList<?> picked = confirm(picker);
        // Only dawn.png is still ticked, so exactly one FileModel comes back.
        assertEquals(1, picked.size());
        assertEquals("dawn.png", ((FileModel) picked.get(0)).getOriginName());
    }

    /** A photo stored turned (EXIF 90 degrees, as a phone held upright takes it) is picked with its upright sides. */
    @Test
    public void aTurnedPhotoIsPickedWithItsUprightSides() throws Exception {
        File photo = Gallery.offer("portrait.jpg");
        // Overwrites the PNG with a JPEG of the same 40 by 30 size, so the EXIF orientation tag
        // can be written into the file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        android.media.ExifInterface exif = new android.media.ExifInterface(photo.getAbsolutePath());
        // ORIENTATION_ROTATE_90 means the stored pixels must be turned a quarter turn to stand
        // upright. For example, 40 wide by 30 high becomes 30 by 40.
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, String.valueOf(android.media.ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Opened without EXTRA_ALLOW_MULTIPLE, as a single pick.
        ImagePickGridActivity picker = (ImagePickGridActivity) phone.open(new Intent(ImDevice.app(), ImagePickGridActivity.class));
        GridView grid = (GridView) picker.findViewById(R.id.activity_image_picker_grid);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_image_picker_llyt).performClick();
        FileModel picked = (FileModel) confirm(picker).get(0);
        // The expected 30x40 is the stored 40x30 with its sides swapped. The media store row still
        // says orientation 0, so the test passes only if the EXIF tag is honoured.
        assertEquals("30x40", picked.getWidth() + "x" + picked.getHeight());
    }

    /** The picker's OK: the pictures it hands back. */
    private ArrayList<?> confirm(final ImagePickGridActivity picker) throws Exception {
        picker.findViewById(R.id.activity_image_picker_btn_ok).performClick();
        // Polls for up to 15 seconds. While the activity has no result intent, the callable
        // returns null and the wait goes on.
        return phone.await(new Callable<ArrayList<?>>() {
            @Override
            public ArrayList<?> call() {
                Intent result = shadowOf(picker).getResultIntent();
                // The picked pictures travel as a Serializable extra named image_picker_uris. The
                // callers cast its elements to FileModel.
                return result == null ? null : (ArrayList<?>) result.getSerializableExtra("image_picker_uris");
            }
        }, Duration.ofSeconds(15));
    }

    /**
     * The same stored file reaches Bob in three messages (one key and name, as a forward sends it);
     * he opens each in ChatFileViewerActivity and downloads it: every copy holds the file's bytes.
     */
    @Test
    public void theSameFileDownloadedFromThreeMessagesIsWholeEachTime() throws Exception {
        final String alice = ImDevice.register("13900000063", "Alice");
        String bob = ImDevice.register("13900000064", "Bob");
        ImDevice.makeFriends(alice, bob);
        MainActivity main = phone.logIn("13900000064");
        ImScreens.awaitSynced(phone);
        // Alice's token from registration authorizes both the upload token request and the sends
        // below.
        String token = ImDevice.TOKENS.get(alice);
        // Asks ImDevice.BUSS for a single upload token with logic_type 0. The data object carries
        // the storage key and the upload token.
        com.alibaba.fastjson.JSONObject up = ImDevice.call(ImDevice.BUSS, "POST", "/file/upload/singletoken",
                "{\"logic_type\":\"0\"}", token).getJSONObject("data");
        final String key = up.getString("key");
        final byte[] docBytes = "stop 1: the mill\nstop 2: the bridge\n".getBytes("UTF-8");
        // The storage SDK's UploadManager uploads the bytes under that key. Its completion handler
        // does nothing, so the wait below detects completion by reading the key back.
        new com.qiniu.android.storage.UploadManager().put(docBytes, key, up.getString("token"),
                new com.qiniu.android.storage.UpCompletionHandler() {
                    @Override
                    public void complete(String k, com.qiniu.android.http.ResponseInfo info, org.json.JSONObject res) {
                    }
                }, null);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any exception counts as not done yet, for example when the key cannot be read so
                // far, and the poll tries again.
                try {
                    return java.util.Arrays.equals(docBytes, stored(key));
                } catch (Exception e) {
                    return false;
                }
            }
        }, Duration.ofSeconds(15));
        // Builds the file body by hand from the uploaded key, a display name, and the byte count
        // as a string.
        com.selmera.xmpp.msg.body.YHMsgFileBody file = new com.selmera.xmpp.msg.body.YHMsgFileBody();
        file.setFilekey(key);
        file.setFilename("route.txt");
        file.setSize(String.valueOf(docBytes.length));
        com.alibaba.fastjson.JSONObject im = new com.alibaba.fastjson.JSONObject();
        // The from field carries Alice's JID with the mobile resource. The to field is Bob's bare
        // JID.
        im.put("from", alice + "@im.example/mobile");
        im.put("to", bob + "@im.example");
        im.put("type", "chat");
        im.put("body", new YHMsgFile(file).toString());
        // The same JSON is posted three times, giving three messages with one key and one name.
        for (int i = 0; i < 3; i++) {
            ImDevice.call(ImDevice.BUSS, "POST", "/user/send/im", im.toJSONString(), token);
        }
        ImScreens.awaitSessionRows(phone, main, 1);
        SingleChatActivity chat = ImScreens.openChatFromSessions(phone, main, alice);
        final ListView list = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        final java.util.List<Integer> fileRows = new java.util.ArrayList<Integer>();
        // fileRows is rebuilt on each poll, so rows found by earlier polls are not counted twice.
        // The wait ends when exactly three rows of msgType 6 are listed.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                fileRows.clear();
                for (int row = 0; row < list.getAdapter().getCount(); row++) {
                    Object item = list.getAdapter().getItem(row);
                    if (item instanceof ChatMsg && ((ChatMsg) item).getMsgType() == 6) {
                        fileRows.add(row);
                    }
                }
                return fileRows.size() == 3;
            }
        }, Duration.ofSeconds(15));
        // Each download leaves a viewer open. Back returns to the chat so the next row's bubble
        // can be clicked.
        for (int row : fileRows) {
            assertArrayEquals(docBytes, download(list, row, alice));
            phone.back();
        }
    }

    @Test
    public void pictureHeldDownOpensOnlyItsMenu() throws Exception {
        String alice = ImDevice.register("13900000063", "Alice");
        String bob = ImDevice.register("13900000064", "Bob");
        ImDevice.makeFriends(alice, bob);
        Gallery.offer("sunset.png");
        phone.logIn("13900000063");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        phone.run(Duration.ofSeconds(1));
        ImScreens.sendGalleryPicture(phone, chat, bob);
        phone.run(Duration.ofSeconds(1));

        // a finger held on the picture's bubble, then lifted
        ListView list = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        // A ListView's children are only the rows on screen, so the adapter position is shifted by
        // the first visible position, and the picture row must be visible. Messages the user sent
        // use the right bubble.
        View bubble = list.getChildAt(rowOfType(list, 1) - list.getFirstVisiblePosition())
                .findViewById(R.id.list_item_chat_right_message_area);
        long down = SystemClock.uptimeMillis();
        // The finger goes down at (5, 5) inside the bubble. A second of phone time passes, well
        // past the platform's long-press timeout, before the finger lifts with the same down time.
        bubble.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        phone.run(Duration.ofSeconds(1));
        bubble.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        phone.run(Duration.ofSeconds(1));

        // The long press must show a dialog, and lifting the finger must not also open the picture
        // viewer: the chat is still the top screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(chat, phone.top());
    }

    /** Opens the received file of a chat row in its viewer, downloads it and reads the saved copy. */
    private byte[] download(ListView list, int row, final String from) throws Exception {
        ChatFileViewerActivity viewer = (ChatFileViewerActivity) ImScreens.clickTo(phone,
                list.getAdapter().getView(row, null, list).findViewById(R.id.list_item_chat_left_message_area));
        // The download is started with the viewer's retry button.
        viewer.findViewById(R.id.activity_chat_file_viewer_btn_retry).performClick();
        // The message id is taken from the row, so the database can be polled for that same
        // message.
        final String msgId = ((ChatMsg) list.getAdapter().getItem(row)).getMsgId();
        ChatMsg downloaded = phone.await(new Callable<ChatMsg>() {
            @Override
            public ChatMsg call() {
                ChatMsg q = new ChatMsg();
                q.setMsgId(msgId);
                // selectByMsgId is queried with the sender's id. The wait holds until the message
                // has a fileUrl and that file exists on disk.
                java.util.List<ChatMsg> found = new ChatMsgLogic(ImDevice.db()).selectByMsgId(q, from);
                ChatMsg m = found.isEmpty() ? null : found.get(0);
                return m != null && m.getFileUrl() != null && new File(m.getFileUrl()).exists() ? m : null;
            }
        }, Duration.ofSeconds(15));
        return Files.readAllBytes(new File(downloaded.getFileUrl()).toPath());
    }

    /** The bytes the stand-in serves for a key (where the other side downloads from). */
    private static byte[] stored(String key) throws Exception {
        // Reads the whole object at ImDevice.BUSS/file/<key> in 4096-byte chunks. A key the server
        // cannot serve makes openStream throw.
        InputStream in = new URL(ImDevice.BUSS + "/file/" + key).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Searches from the last row back, so the newest matching message wins. Rows that are not
     * ChatMsg are skipped, and finding none fails the test.
     */
    static int rowOfType(ListView list, int type) {
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ChatMsg && ((ChatMsg) item).getMsgType() == type) {
                return i;
            }
        }
        throw new AssertionError("no message of type " + type + " shown");
    }
}
