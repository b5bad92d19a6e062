package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.selmera.xmpp.msg.body.YHMsgAudio;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowVibrator;

/**
 * Audio: held down, the chat's press-to-speak button records the microphone through the
 * Speex recorder (its codec stand-in where libspeex can't load); on release the recording is
 * uploaded and sent; the other user's phone alerts after the sync that brings it, the chat downloads
 * it from the stand-in when it shows it, and tapped, it plays to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class ImAudioTest {

    private final ImDevice phone = new ImDevice();

    @Before
    public void setUp() throws Exception {
        phone.start();
        ShadowAudioRecord.setSource(new ImScreens.Tone());
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        phone.stop();
    }

    @Test
    public void recordedVoiceReachesTheOtherUser() throws Exception {
        final String alice = ImDevice.register("13900000091", "Alice");
        final String bob = ImDevice.register("13900000092", "Bob");
        phone.logIn("13900000092");
        ImScreens.awaitSynced(phone);

        phone.logIn("13900000091");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        phone.run(Duration.ofSeconds(1));
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        long release = System.currentTimeMillis() + 2500; // held for 2.5 s of real time
        while (System.currentTimeMillis() < release) {
            phone.run(Duration.ofMillis(100));
        }
        speak.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        ChatMsg sent = ImScreens.awaitSent(phone, bob, 2);
        YHMsgAudio audio = JSON.parseObject(sent.getMessage(), YHMsgAudio.class);
        assertTrue(audio.getBody().getDuration(), Integer.parseInt(audio.getBody().getDuration()) >= 1000);
        final byte[] recorded = Files.readAllBytes(new File(sent.getFileUrl()).toPath());

        MainActivity main = phone.logIn("13900000092");
        ImScreens.awaitSessionRows(phone, main, 1);
        // the sync that brought it ends with the alert: the notification sound, then the vibration
        final ShadowVibrator vibrator = shadowOf((Vibrator) ImDevice.app().getSystemService(Context.VIBRATOR_SERVICE));
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return vibrator.getMilliseconds() == 200;
            }
        }, Duration.ofSeconds(10));
        SingleChatActivity bobsChat = ImScreens.openChatFromSessions(phone, main, alice);
        // nothing plays yet: the chat opens without its player bar
        final View bar = bobsChat.findViewById(R.id.spx_play_seekbar);
        assertFalse(bar.isShown());
        final ListView list = (ListView) bobsChat.findViewById(R.id.activity_single_chat_list);
        final int row = ImChatMediaTest.rowOfType(list, 2);
        final String msgId = ((ChatMsg) list.getAdapter().getItem(row)).getMsgId();
        ChatMsg received = phone.await(new Callable<ChatMsg>() {
            @Override
            public ChatMsg call() {
                list.getAdapter().getView(row, null, list);
                ChatMsg q = new ChatMsg();
                q.setMsgId(msgId);
                List<ChatMsg> found = new ChatMsgLogic(ImDevice.db()).selectByMsgId(q, alice);
                ChatMsg m = found.isEmpty() ? null : found.get(0);
                return m != null && m.getFileUrl() != null && new File(m.getFileUrl()).length() > 0 ? m : null;
            }
        }, Duration.ofSeconds(15));
        assertArrayEquals(recorded, Files.readAllBytes(new File(received.getFileUrl()).toPath()));

        // Bob taps the voice row shown in the chat: the chat's player shows its bar, reports progress
        // and, at the end (after releasing its AudioTrack), hides the bar again
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.list_item_chat_left_message_area)
                .performClick();
        assertTrue(bar.isShown());
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bar.getVisibility() == View.GONE;
            }
        }, Duration.ofSeconds(15));
        assertFalse(((TextView) bar.findViewById(R.id.textView_now)).getText().toString().isEmpty());
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }
}
