package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MyFavoriteActivity;
import com.bravevel.bravevel.activity.NoteYunJianActivity;
import com.bravevel.bravevel.activity.NoteYunjianCreateActivity;
import com.bravevel.bravevel.activity.NoteYunjianDetailActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.NoteAttachment;
import com.bravevel.bravevel.base.orm.logic.NoteAttachmentLogic;
import com.bravevel.bravevel.imagepicker.ImagePickGridActivity;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.model.NoteYunjianModel;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;


import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * A chat message kept with the message menu's "收藏" is in MyFavoriteActivity after the
 * favourites sync and shows its text, also when searched for while a kept picture's thumbnail
 * loads; a note written in NoteYunjianCreateActivity is listed in NoteYunJianActivity, opens in
 * NoteYunjianDetailActivity with today's date and is held by the server; given a picture and
 * edited again, it reopens with its picture. A voice recorded on a new note plays in the screen's
 * player bar, which none of the note screens shows before a voice is tapped; tapped in the list, it plays there too.
 */
@RunWith(RobolectricTestRunner.class)
public class ImFavoritesNotesTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void keptMessageIsListedAmongFavorites() throws Exception {
        String alice = ImDevice.register("13900000051", "Alice");
        String bob = ImDevice.register("13900000052", "Bob");
        ImDevice.makeFriends(alice, bob);
        phone.logIn("13900000051");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        phone.run(Duration.ofSeconds(1)); // the screen's first load of the chat comes back
        ImScreens.sendText(phone, chat, bob, "keep this");
        final SingleChatActivity shown = chat;
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImScreens.shownTexts(shown).contains("keep this");
            }
        }, Duration.ofSeconds(10));
        ImScreens.messageMenu(chat, "收藏");
        ImScreens.awaitToast(phone, "收藏成功");
        keepPicture(phone, chat, bob);

        final ListView list = ImScreens.openFavorites(phone, "13900000051", 2);
        // nothing plays: the player bar is not shown and leaves its room to the rows
        assertFalse(phone.top().findViewById(R.id.activity_favorite_spx_play_seekbar).isShown());
        // the picture's row asks for its thumbnail, and the search narrows the list before it comes
        final FavoriteModel picture = searchWhileThumbnailLoads((MyFavoriteActivity) phone.top(), list, "keep");
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picture.getAttachments().get(0).getThumbnailUrl() != null;
            }
        }, Duration.ofSeconds(15));
        assertEquals(1, ImScreens.rows(list));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("keep this", ((TextView) row.findViewById(R.id.list_item_favorite_text_content)).getText().toString());
    }

    /** Sends a picture from the gallery into the chat and keeps it with the message menu's "收藏". */
    private static void keepPicture(ImDevice phone, SingleChatActivity chat, final String chatId) throws Exception {
        File picture = ImChatMediaTest.Gallery.offer("sunset.png");
        ImScreens.sendGalleryPicture(phone, chat, chatId);
        org.robolectric.shadows.ShadowToast.reset();
        ListView messages = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        messages.getAdapter().getView(ImChatMediaTest.rowOfType(messages, 1), null, messages)
                .findViewById(R.id.list_item_chat_right_message_area).performLongClick();
        ImScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏");
        ImScreens.awaitToast(phone, "收藏成功");
    }

    /** Shows the kept picture's row (it asks for its thumbnail), then types the search at once; the picture's favourite. */
    private static FavoriteModel searchWhileThumbnailLoads(MyFavoriteActivity favorites, ListView list, String keyword) {
        for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            if (item instanceof FavoriteModel && ((FavoriteModel) item).getType() == 2) {
                list.getAdapter().getView(p, null, list);
                ((EditText) favorites.findViewById(R.id.activity_favorite_edit_search)).setText(keyword);
                return (FavoriteModel) item;
            }
        }
        throw new AssertionError("no kept picture");
    }

    @Test
    public void writtenNoteIsListedAndKeptByTheServer() throws Exception {
        ImDevice.register("13900000053", "Alice");
        phone.logIn("13900000053");
        NoteYunjianDetailActivity detail = writeNoteAndOpenIt(phone, "Shopping", "milk\neggs", null);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Shopping")
                && shown.contains(new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date())));
        String held = ImDevice.call(ImDevice.BUSS, "GET", "/note", null,
                com.app.yunhuoer.base.YHApplication.get().getToken()).toJSONString();
        assertTrue(held, held.contains("Shopping") && held.contains("milk"));

        // a picture is added; back in the list the note comes from the server and its thumbnail
        // is fetched; edited again, it reopens with its picture
        String noteId = ((NoteYunjianModel) detail.getIntent().getSerializableExtra("noteyunjianmodel")).getNote().getNote_id();
        editNote(phone, detail, "Shopping list", true);
        phone.back();
        NoteYunjianDetailActivity again = editNote(phone, reopenNote(phone, noteId), "Shopping today", false);
        assertEquals("Shopping today", ((TextView) again.findViewById(R.id.text_detail_note_yunjin_title)).getText().toString());
        assertEquals(1, ((GridLayout) again.findViewById(R.id.grid_note_detail)).getChildCount());
        NoteAttachment kept = new NoteAttachmentLogic(ImDevice.db()).selectByNoteId(noteId).get(0);
        assertTrue(kept.getFile_name(), new File(kept.getFile_name()).length() > 0);
    }

    @Test
    public void recordedVoicePlaysInTheNotesPlayerBar() throws Exception {
        ImDevice.register("13900000054", "Alice");
        phone.logIn("13900000054");
        ShadowAudioRecord.setSource(new ImScreens.Tone());
        try {
            NoteYunjianDetailActivity detail = writeNoteAndOpenIt(phone, "Call back", "", null, true);
            // the detail opens with the voice and without its bar; 停止播放 shows only once it plays
            View bar = detail.findViewById(R.id.spx_play_seekbar);
            final View voice = detail.findViewById(R.id.not_audio_area);
            phone.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return voice.isShown();
                }
            }, Duration.ofSeconds(15));
            assertFalse(bar.isShown());
            assertFalse(detail.findViewById(R.id.image_seek_stop_hide).isShown());
            voice.performClick();
            assertTrue(detail.findViewById(R.id.image_seek_stop_hide).isShown());
            detail.findViewById(R.id.image_seek_stop_hide).performClick();
            assertFalse(bar.isShown());

            // back in the list, the note's voice tapped plays in the list's bar
            phone.back();
            NoteYunJianActivity notes = (NoteYunJianActivity) phone.top();
            ListView list = ((PullToRefreshSwipeListView) notes.findViewById(R.id.activity_note_chat_list)).getRefreshableView();
            list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.note_list_item_audio_area).performClick();
            assertTrue(notes.findViewById(R.id.spx_play_seekbar).isShown());
        } finally {
            ShadowAudioRecord.clearSource();
        }
    }

    /**
     * On the new-note screen: the record button on for 3 s of real time; the voice is shown and,
     * tapped, plays in the player bar, which was not shown before.
     */
    private static void recordVoice(ImDevice phone, final NoteYunjianCreateActivity create) throws Exception {
        View record = create.findViewById(R.id.imageView_recoder_note_yunjian);
        record.performClick();
        long stop = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < stop) {
            phone.run(Duration.ofMillis(100));
        }
        record.performClick();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return create.findViewById(R.id.not_audio_area).isShown();
            }
        }, Duration.ofSeconds(10));
        View bar = create.findViewById(R.id.spx_play_seekbar);
        assertFalse(bar.isShown());
        create.findViewById(R.id.list_item_chat_speex_left_length).performClick();
        assertTrue(bar.isShown());
    }

    /** From a note's detail screen: edit (adding a gallery picture when asked), give a title, save. */
    private static NoteYunjianDetailActivity editNote(ImDevice phone, NoteYunjianDetailActivity detail, String title,
            boolean addPicture) throws Exception {
        detail.findViewById(R.id.btn_detail_edit_note).performClick();
        NoteYunjianCreateActivity edit = (NoteYunjianCreateActivity) ImScreens.clickTo(phone,
                shadowOf(ImDevice.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_edit_note));
        if (addPicture) {
            addGalleryPicture(phone, edit, "list.png");
        }
        ((EditText) edit.findViewById(R.id.editText_create_note_yunjin_title)).setText(title);
        edit.findViewById(R.id.note_yunjian_create_confirm).performClick();
        return phone.runUntil(NoteYunjianDetailActivity.class, Duration.ofSeconds(20));
    }

    /** The notes list, once the server's copy of its one note has come and its picture's thumbnail is fetched: opens it. */
    private static NoteYunjianDetailActivity reopenNote(ImDevice phone, final String noteId) throws Exception {
        NoteYunJianActivity notes = (NoteYunJianActivity) phone.top();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<NoteAttachment> all = new NoteAttachmentLogic(ImDevice.db()).selectByNoteId(noteId);
                return all.size() == 1 && all.get(0).getFile_name() != null;
            }
        }, Duration.ofSeconds(20));
        ListView list = ((PullToRefreshSwipeListView) notes.findViewById(R.id.activity_note_chat_list)).getRefreshableView();
        return (NoteYunjianDetailActivity) ImScreens.clickTo(phone, list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The note screen's add tile (the last), the picker behind it, and the gallery's one picture picked. */
    private static void addGalleryPicture(ImDevice phone, NoteYunjianCreateActivity create, String name) throws Exception {
        ImChatMediaTest.Gallery.offer(name);
        GridView grid = (GridView) create.findViewById(R.id.create_note_yunjian_gridView);
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.imageView_add_create_btn).performClick();
        ImagePickGridActivity picker = (ImagePickGridActivity) ImScreens.clickTo(phone,
                shadowOf(ImDevice.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo));
        GridView tiles = (GridView) picker.findViewById(R.id.activity_image_picker_grid);
        tiles.getAdapter().getView(1, null, tiles).findViewById(R.id.grid_item_image_picker_llyt).performClick();
        picker.findViewById(R.id.activity_image_picker_btn_ok).performClick();
        phone.runUntil(NoteYunjianCreateActivity.class, Duration.ofSeconds(15));
    }

    /** Notes (云笺) → new: the note is written (with a gallery picture of that name, if given), saved, listed alone and opened in its detail screen. */
    static NoteYunjianDetailActivity writeNoteAndOpenIt(ImDevice phone, String title, String contents, String picture) throws Exception {
        return writeNoteAndOpenIt(phone, title, contents, picture, false);
    }

    /** As above, with a recorded voice when asked; the notes list opens without its player bar. */
    private static NoteYunjianDetailActivity writeNoteAndOpenIt(ImDevice phone, String title, String contents, String picture,
            boolean voice) throws Exception {
        NoteYunJianActivity notes = (NoteYunJianActivity) phone.open(
                new Intent(ImDevice.app(), NoteYunJianActivity.class));
        assertFalse(notes.findViewById(R.id.spx_play_seekbar).isShown());
        NoteYunjianCreateActivity create = (NoteYunjianCreateActivity) ImScreens.clickTo(phone,
                notes.findViewById(R.id.add_new_note_yunjian));
        ((EditText) create.findViewById(R.id.editText_create_note_yunjin_title)).setText(title);
        ((EditText) create.findViewById(R.id.editText_create_note_yunjian_contents)).setText(contents);
        if (picture != null) {
            addGalleryPicture(phone, create, picture);
        }
        if (voice) {
            recordVoice(phone, create);
        }
        create.findViewById(R.id.note_yunjian_create_confirm).performClick();
        phone.runUntil(NoteYunJianActivity.class, Duration.ofSeconds(15));
        final ListView list = ((PullToRefreshSwipeListView) notes.findViewById(R.id.activity_note_chat_list))
                .getRefreshableView();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImScreens.rows(list) == 1;
            }
        }, Duration.ofSeconds(15));
        return (NoteYunjianDetailActivity) ImScreens.clickTo(phone,
                list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
    }
}
