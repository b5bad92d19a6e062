/*
 * Drives job publishing end to end, and tests two pieces of the publishing code on their own. The
 * long test fills the job form through Screens.fillJobForm, saves it as a draft, reopens it from
 * the drafts box, adds a picture and publishes it. It attaches a file and a picture by finishing
 * each picker with a result built by pick. It checks what the BUSS server stored by fetching the
 * bytes back through stored, then switches to Bob with logIn on the same Phone to see the feed.
 * The other two tests call ImageTask and AttachedFileDownLoadJob directly, with no screen.
 */
package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.yunhuoer.base.event.PostEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.ActivitySelectFile;
import com.bravevel.bravevel.activity.live.AttachedFileListActivity;
import com.bravevel.bravevel.activity.live.DraftsNoteActivity;
import com.bravevel.bravevel.activity.live.FragmentBackHolderActivity;
import com.bravevel.bravevel.fragment.live.DraftsNoteFragment;
import com.bravevel.bravevel.fragment.live.PublishHuoFragment;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.imagepicker.ImagePickGridActivity;
import com.bravevel.bravevel.job.live.AttachedFileDownLoadJob;
import com.bravevel.bravevel.job.live.ImageTask;
import com.bravevel.bravevel.model.ImageItemModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A job filled in from the centre button's publish form with an attachment is saved as a
 * draft, whose card in the drafts box counts the attachment; reopened from there, it is published
 * with a picture added; it then shows in the other user's circle, its card counting the attachment.
 * A picture already stored (under an https address) is published by its key, not uploaded again,
 * and an attachment download cancelled by the user writes no file.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void jobSavedAsDraftReopenedAndPublishedShowsInTheOtherUsersCircle() throws Exception {
        // Alice publishes the job; Bob is registered only to look at the circle afterwards.
        Phone.register("13920000001", "Alice");
        Phone.register("13920000002", "Bob");
        MainActivity main = phone.logIn("13920000001");

        // The filled form's view stays valid after the attachment and picture pickers return, so
        // it is reused for its buttons below.
        View v = Screens.fillJobForm(phone, main, "Paint the fence", "Two afternoons, paint provided", "2", "painting");
        // a file from the attachment list
        File plan = new File(Phone.app().getCacheDir(), "plan.txt");
        Files.write(plan.toPath(), "white, two coats".getBytes("UTF-8"));
        v.findViewById(R.id.huo_attachment).performClick();
        // The attachment list's add button opens ActivitySelectFile, which pick then finishes with
        // this one file.
        AttachedFileListActivity atts = phone.runUntil(AttachedFileListActivity.class, Duration.ofSeconds(10));
        atts.findViewById(R.id.activity_attached_file_btn_add).performClick();
        pick(phone.runUntil(ActivitySelectFile.class, Duration.ofSeconds(10)), plan);
        // Backing out of the list returns to the form, which must be on top before its draft
        // button is clicked.
        phone.runUntil(AttachedFileListActivity.class, Duration.ofSeconds(10)).onBackPressed();
        phone.runUntil(FragmentBackHolderActivity.class, Duration.ofSeconds(10));

        // saved as a draft
        v.findViewById(R.id.btn_one).performClick();
        final String token = Screens.token();
        // Polls the user's drafts until one exists and takes the first entry's id; the user has no
        // earlier drafts, so that entry is this job.
        final long postId = phone.await(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                JSONArray mine = Screens.buss("GET", "/post/user?draft=1", null, token).getJSONArray("data");
                return mine == null || mine.isEmpty() ? null : mine.getJSONObject(0).getLong("post_id");
            }
        }, Duration.ofSeconds(15));
        // Leaves the form so the home screen's tabs can be used.
        phone.backTo(MainActivity.class);

        // reopened from the drafts box of the Me tab and published
        Screens.tab(phone, main, 4);
        // The drafts mailbox button sits on the Me tab, so tab 4 must be showing first.
        main.findViewById(R.id.fragment_cloud_guest_to_drafts_mail).performClick();
        DraftsNoteActivity drafts = phone.runUntil(DraftsNoteActivity.class, Duration.ofSeconds(10));
        final RecyclerView list = (RecyclerView) Screens.fragment(drafts, DraftsNoteFragment.class).getView()
                .findViewById(R.id.recycler_view);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.rowOf(list, postId) >= 0;
            }
        }, Duration.ofSeconds(15));
        // The card text for one attachment, formatted with a count of 1; the same string is
        // checked on Bob's feed card later.
        final String oneAttachment = Phone.app().getString(R.string.card_huo_att, 1);
        assertTrue(Screens.texts(list), Screens.texts(list).contains(oneAttachment));
        // Tapping the draft's row reopens the publish form filled from the draft.
        Screens.clickRow(list, Screens.rowOf(list, postId));
        FragmentBackHolderActivity form = phone.runUntil(FragmentBackHolderActivity.class, Duration.ofSeconds(10));
        // One second lets the form fill in its fields before the title is read.
        phone.run(Duration.ofSeconds(1));
        View edit = Screens.fragment(form, PublishHuoFragment.class).getView();
        assertEquals("Paint the fence", ((EditText) edit.findViewById(R.id.title)).getText().toString());

        // a picture added from the grid's plus tile
        File picture = new File(Phone.app().getCacheDir(), "fence.png");
        // A real 40 by 30 PNG, so the picked picture has bytes to upload and to compare with what
        // the server stored.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Descends through first children until the first child is an ImageView; that first tile
        // is taken to be the plus tile, because no picture has been added yet.
        ViewGroup grid = (ViewGroup) edit.getRootView().findViewById(R.id.note_image_grid);
        while (!(grid.getChildAt(0) instanceof ImageView)) {
            grid = (ViewGroup) grid.getChildAt(0);
        }
        grid.getChildAt(0).performClick();
        pick(phone.runUntil(ImagePickGridActivity.class, Duration.ofSeconds(10)), picture);
        phone.runUntil(FragmentBackHolderActivity.class, Duration.ofSeconds(10));

        // btn_two publishes the draft that was reopened, so the post keeps the id polled earlier.
        edit.findViewById(R.id.btn_two).performClick();
        // Polls until post_status reaches at least 1, the value this test takes as published
        // rather than draft.
        JSONObject post = phone.await(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject p = Screens.buss("GET", "/post/" + postId, null, token).getJSONObject("data");
                return p != null && p.getIntValue("post_status") >= 1 ? p : null;
            }
        }, Duration.ofSeconds(15));
        // Type 2 is the job form's post type, and the headcount of 2 is the one typed into the
        // form.
        assertEquals(2, post.getIntValue("post_type"));
        assertEquals(2, post.getIntValue("headcount"));
        // The server must hold the picture's and the attachment's exact bytes under the keys the
        // post lists.
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                stored(post.getJSONArray("pictures").getJSONObject(0).getString("key")));
        assertArrayEquals(Files.readAllBytes(plan.toPath()),
                stored(post.getJSONArray("attachments").getJSONObject(0).getString("file_key")));

        // Bob's circle lists it, with its attachment counted
        main = phone.logIn("13920000002");
        // Waits up to twenty seconds for the job's row in Bob's Circle tab.
        final RecyclerView feed = Screens.feedWith(phone, main, postId);
        String shown = Screens.texts(feed);
        assertTrue(shown, shown.contains("Paint the fence") && shown.contains(oneAttachment));
    }

    @Test
    public void pictureAlreadyStoredUnderAnHttpsAddressKeepsItsKey() {
        // An address that is already https is treated as stored: ImageTask must report one
        // result_ok event without uploading, and it rewrites the address to the key after the last
        // slash, here k1.
        ImageItemModel stored = new ImageItemModel();
        stored.setUrl("https://files.example.com/posts/k1");
        List<PostEvent> got = new ArrayList<PostEvent>();
        new ImageTask().run(Collections.singletonList(stored), got::add);
        assertEquals(1, got.size());
        assertEquals(PostEvent.EventType.result_ok, got.get(0).getType());
        assertEquals("k1", stored.getUrl());
    }

    @Test
    public void cancelledAttachmentDownloadWritesNoFile() throws Throwable {
        File target = new File(Phone.app().getCacheDir(), "manual.html");
        // The download points at the BUSS server's /manual and would write to target; the file
        // must not exist after cancelling.
        AttachedFileDownLoadJob download = new AttachedFileDownLoadJob("manual", Phone.BUSS + "/manual", target.getPath());
        // onRun only posts the download start to the main looper, so idling that looper starts it
        // before the cancel.
        download.onRun();
        // the job starts the download on the main thread; the user cancels it at once
        shadowOf(Looper.getMainLooper()).idle();
        download.onCancelJob();
        // Two seconds give any download still running the time to write, so an absent file means
        // the cancel stopped it.
        phone.run(Duration.ofSeconds(2));
        assertFalse(target.exists());
    }

    /**
     * Fetches a stored file's bytes from the BUSS server's /file/ path by its key, outside the
     * app.
     */
    private static byte[] stored(String key) throws Exception {
        try (java.io.InputStream in = new java.net.URL(Phone.BUSS + "/file/" + key).openStream()) {
            return in.readAllBytes();
        }
    }

    /** On a picker the form opened: picks this file, as when it is the one tapped there. */
    private static void pick(android.app.Activity picker, File file) {
        // Builds the single FileModel that a picker would return, with the file's URI, name and
        // size.
        FileModel chosen = new FileModel();
        chosen.setFileUri(Uri.fromFile(file).toString());
        chosen.setOriginName(file.getName());
        // The suffix is the text after the last dot, so plan.txt gives txt; a name without a dot
        // gives the whole name, since lastIndexOf returns -1 and the substring starts at 0.
        chosen.setSuffixName(file.getName().substring(file.getName().lastIndexOf('.') + 1));
        chosen.setFileSize(file.length());
        ArrayList<FileModel> list = new ArrayList<FileModel>();
        list.add(chosen);
        // The list travels under the image_picker_uris extra with RESULT_OK, and finishing returns
        // it to the screen that opened the picker.
        picker.setResult(android.app.Activity.RESULT_OK, new Intent().putExtra("image_picker_uris", list));
        picker.finish();
    }
}
