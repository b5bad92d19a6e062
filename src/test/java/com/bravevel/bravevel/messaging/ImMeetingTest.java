/*
 * Covers booking a meeting from the IM tab, entering its voice screen, and cancelling the booking
 * screen's member picker. The first test waits for the meeting session row, opens the meeting
 * list, presses the enter button of its single row and then checks the voice screen: which bars
 * are shown, that the message button brings up the text box, that the more panel lays out each
 * button, and that the place button opens the map. The second test checks that a cancelled picker
 * leaves the members' grid as it was.
 */
package com.bravevel.bravevel.messaging;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.AddUserFromContactActivity;
import com.bravevel.bravevel.activity.AgoraVoiceActivity;
import com.bravevel.bravevel.activity.AppointmentMeetingActivity;
import com.bravevel.bravevel.activity.GeoMapLocationActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.MeetingListActivity;

import io.agora.rtc.RtcEngine;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A meeting booked in AppointmentMeetingActivity (the IM tab's "+" menu) comes back as the
 * server's meeting signal, shows as the meetings row of the IM tab and in MeetingListActivity, and
 * its enter button joins the voice channel in AgoraVoiceActivity through the Agora stand-in, which opens
 * on its meeting bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMeetingTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void bookedMeetingIsListedAndJoined() throws Exception {
        ImDevice.register("13900000071", "Alice");
        final MainActivity main = phone.logIn("13900000071");
        AppointmentMeetingActivity book = (AppointmentMeetingActivity) ImScreens.plusMenu(phone, main,
                R.id.pop_chat_session_llyt_create_meeting);
        ((EditText) book.findViewById(R.id.editText_topic)).setText("Weekly");
        // Confirming books the meeting and leaves the screen; the test waits until MainActivity is
        // on top again.
        book.findViewById(R.id.btn_comfirm_create).performClick();
        phone.runUntil(MainActivity.class, Duration.ofSeconds(10));

        // The meetings row appears only after the booking comes back, so the IM tab's list is read
        // again on each try and searched for the YUN_MEETING_ITEM chat id.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImScreens.sessionIndex(ImScreens.sessionList(main), "YUN_MEETING_ITEM") >= 0;
            }
        }, Duration.ofSeconds(15));
        ListView sessions = ImScreens.sessionList(main);
        MeetingListActivity meetings = (MeetingListActivity) ImScreens.click(phone, sessions,
                ImScreens.sessionIndex(sessions, "YUN_MEETING_ITEM"));
        final ListView list = ((PullToRefreshSwipeListView) meetings.findViewById(R.id.meeting_list))
                .getRefreshableView();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImScreens.rows(list) == 1;
            }
        }, Duration.ofSeconds(10));
        // The position is offset by the header count, so this is the first data row; its enter
        // button carries the meeting id as its tag.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        String meetingId = (String) row.findViewById(R.id.button_meet_enter).getTag();
        row.findViewById(R.id.button_meet_enter).performClick();
        AgoraVoiceActivity voice = phone.runUntil(AgoraVoiceActivity.class, Duration.ofSeconds(10));
        // The voice screen must be started with that meeting id as its channel extra.
        assertEquals(meetingId, voice.getIntent().getStringExtra("channel"));
        // A second of run time lets the voice screen lay out before sizes are read.
        phone.run(Duration.ofSeconds(1));
        // it opens on the meeting bar under its messages; the message button brings the text box, 发送 and the panel hidden
        assertTrue(voice.findViewById(R.id.activity_meeting_chat_list).getHeight() > 0);
        assertFalse(voice.findViewById(R.id.bar_bottom).isShown() || voice.findViewById(R.id.more).isShown());
        voice.findViewById(R.id.meeting_message).performClick();
        // A short run lets the bar switch take effect before visibility is checked.
        phone.run(Duration.ofMillis(200));
        assertTrue(voice.findViewById(R.id.et_sendmessage).isShown() && voice.findViewById(R.id.et_sendmessage).getWidth() > 0);
        assertFalse(voice.findViewById(R.id.btn_send).isShown() || voice.findViewById(R.id.btn_set_mode_keyboard).isShown()
                || voice.findViewById(R.id.more).isShown());
        // the bar's 更多 opens the panel, each of its buttons shown with its height; 位置 opens the map
        voice.findViewById(R.id.btn_more).performClick();
        phone.run(Duration.ofMillis(200));
        // Each panel button must be shown and have height; the resource entry name as message
        // tells which one failed.
        for (int id : new int[] {R.id.btn_take_picture, R.id.btn_picture, R.id.btn_location, R.id.btn_favorite, R.id.btn_user_card}) {
            View button = voice.findViewById(id);
            assertTrue(voice.getResources().getResourceEntryName(id), button.isShown() && button.getHeight() > 0);
        }
        assertTrue(ImScreens.clickTo(phone, voice.findViewById(R.id.btn_location)) instanceof GeoMapLocationActivity);
        phone.back();
        // A join call on the app's audio client for the same meeting id is expected to return
        // ERR_REFUSED; the string is the failure message if it does not.
        assertEquals("not in the channel", RtcEngine.ERR_REFUSED,
                YHApplication.get().getAgoraAudio().joinChannel(null, meetingId, null, 0));
    }

    @Test
    public void leavingTheMemberPickerWithBackKeepsTheBooking() throws Exception {
        ImDevice.register("13900000072", "Alice");
        MainActivity main = phone.logIn("13900000072");
        AppointmentMeetingActivity book = (AppointmentMeetingActivity) ImScreens.plusMenu(phone, main,
                R.id.pop_chat_session_llyt_create_meeting);
        // tiles counts every tile of the grid, add and delete included, so the add tile is at
        // tiles - 2.
        GridView grid = (GridView) book.findViewById(R.id.gridView_meeting_person);
        int tiles = grid.getAdapter().getCount();
        // the add tile comes before the delete tile
        View add = grid.getAdapter().getView(tiles - 2, null, grid).findViewById(R.id.imageView_meeting_person_avator);
        Activity picker = ImScreens.clickTo(phone, add);
        assertTrue(picker instanceof AddUserFromContactActivity);
        // Back in the picker returns no data
        shadowOf(book).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, null);
        // The grid must keep its tile count, so a null result adds no member.
        assertEquals(tiles, grid.getAdapter().getCount());
    }
}
