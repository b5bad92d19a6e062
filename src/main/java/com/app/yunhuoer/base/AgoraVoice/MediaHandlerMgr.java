package com.app.yunhuoer.base.AgoraVoice;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Turns the voice engine's events into numbered messages for every registered
 * {@link MediaHandler}.
 */
public class MediaHandlerMgr extends IRtcEngineEventHandler {

    /** Another member joined: JSON with "uid". */
    public static final int MSG_USER_JOINED = 1000;
    /** A member left: the uid. */
    public static final int MSG_USER_OFFLINE = 1002;
    /** Traffic of the meeting in KB/s, as a decimal string. */
    public static final int MSG_RTC_STATS = 1003;
    /** The own speaking volume, as a string. */
    public static final int MSG_SPEAK_NOW = 1004;
    /** The uids of the other members speaking now, an int[]. */
    public static final int MSG_OTHER_SPEAK_NOW = 1005;
    /** An engine error, as text. */
    public static final int MSG_ERROR = 1006;
    /** A member (un)muted: JSON with "cid" and "muted". */
    public static final int MSG_USER_MUTE = 1007;

    private final List<MediaHandler> handlers = new CopyOnWriteArrayList<MediaHandler>();

    public void add(MediaHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void remove(MediaHandler handler) {
        handlers.remove(handler);
    }

    private void notifyHandlers(int message, Object arg) {
        for (MediaHandler handler : handlers) {
            handler.handle(message, arg);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("elapsed", elapsed);
        notifyHandlers(MSG_USER_JOINED, json.toJSONString());
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        notifyHandlers(MSG_USER_OFFLINE, String.valueOf(uid));
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        double seconds = Math.max(stats.totalDuration, 1);
        double kBytes = (stats.txBytes + stats.rxBytes) / 1024.0;
        notifyHandlers(MSG_RTC_STATS, String.valueOf(kBytes / seconds));
    }

    /** uid 0 is the own voice; every other speaker with some volume is "speaking now". */
    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        List<Integer> others = new ArrayList<Integer>();
        for (AudioVolumeInfo speaker : speakers) {
            if (speaker.uid == 0) {
                notifyHandlers(MSG_SPEAK_NOW, String.valueOf(speaker.volume));
            } else if (speaker.volume > 0) {
                others.add(speaker.uid);
            }
        }
        int[] uids = new int[others.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = others.get(i);
        }
        notifyHandlers(MSG_OTHER_SPEAK_NOW, uids);
    }

    @Override
    public void onError(int err) {
        notifyHandlers(MSG_ERROR, "voice error " + err);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        JSONObject json = new JSONObject();
        json.put("cid", uid);
        json.put("muted", muted);
        notifyHandlers(MSG_USER_MUTE, json.toJSONString());
    }
}
