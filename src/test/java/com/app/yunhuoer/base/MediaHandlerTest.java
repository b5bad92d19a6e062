/*
 * Checks that MediaHandlerMgr turns voice engine callbacks into calls on the methods of a
 * registered MediaHandler marked with MessageHandler numbers, and that a removed handler gets
 * nothing. The handler below records each call in got, in order, as the strings or arrays the
 * asserts compare.
 */
package com.app.yunhuoer.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.app.yunhuoer.base.AgoraVoice.MediaHandler;
import com.app.yunhuoer.base.AgoraVoice.MediaHandlerMgr;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Voice engine events reach the meeting screen's handler methods by their message number, with
 * the payloads the screen parses.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaHandlerTest {

    /**
     * Shared record of handler calls. JUnit makes a new test instance per test, so each test
     * starts with it empty.
     */
    private final List<Object> got = new ArrayList<Object>();

    /**
     * Each marked method's parameter type matches its message's payload: a JSON string, a plain
     * uid string, or an int array of uids.
     */
    private final MediaHandler handler = new MediaHandler() {
        @MediaHandler.MessageHandler(message = 1000)
        public void onJoinMeeting(String message) {
            got.add("join " + JSONObject.parseObject(message).get("uid"));
        }

        @MediaHandler.MessageHandler(message = 1002)
        public void onLeaveMeeting(String uid) {
            got.add("leave " + uid);
        }

        @MediaHandler.MessageHandler(message = 1005)
        public void onOtherSpeekNow(int[] uids) {
            got.add(uids);
        }

        @MediaHandler.MessageHandler(message = 1007)
        public void onUserMute(String message) {
            JSONObject obj = JSONObject.parseObject(message);
            got.add("mute " + obj.get("cid") + " " + obj.getBoolean("muted"));
        }
    };

    private static AudioVolumeInfo speaker(int uid, int volume) {
        AudioVolumeInfo info = new AudioVolumeInfo();
        info.uid = uid;
        info.volume = volume;
        return info;
    }

    @Test
    public void engineEventsReachTheMarkedMethods() {
        MediaHandlerMgr mgr = YHApplication.get().getMediaHandlerMgr();
        mgr.add(handler);

        // The asserts come straight after these calls with no wait, so each event is expected to
        // be handled before its call returns.
        mgr.onUserJoined(42, 10);
        mgr.onUserMuteAudio(42, true);
        // the own voice (uid 0) and silent members are not "others speaking"
        mgr.onAudioVolumeIndication(new AudioVolumeInfo[]{speaker(0, 80), speaker(7, 0), speaker(9, 30)}, 110);
        mgr.onUserOffline(42, 0);

        assertEquals(4, got.size());
        assertEquals("join 42", got.get(0));
        assertEquals("mute 42 true", got.get(1));
        assertArrayEquals(new int[]{9}, (int[]) got.get(2));
        assertEquals("leave 42", got.get(3));

        mgr.remove(handler);
        mgr.onUserJoined(43, 0);
        assertEquals(4, got.size());
    }

    @Test
    public void messageWithoutMarkedMethodIsNotTaken() {
        // handle returns whether a marked method took the number. 1002 has one and 1003 has none,
        // so only one call is recorded.
        assertTrue(handler.handle(1002, "5"));
        assertEquals(false, handler.handle(1003, "1.5"));
        assertEquals(1, got.size());
    }
}
