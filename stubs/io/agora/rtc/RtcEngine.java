// Stand-in for the Agora voice SDK's engine (io.agora.rtc): a channel with only the local user, no audio device.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Keeps the channel state (joined, muted, speaker, volume reports) and calls the event handler
 * back on the main thread as a real channel would: join success, a volume report every interval
 * while joined (the local user, silent), and the stay's stats on leave. No one else ever joins.
 */
public class RtcEngine {

    /** Returned by joinChannel when already in a channel. */
    public static final int ERR_REFUSED = -5;
    public static final int ERR_INVALID_ARGUMENT = -2;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String channel;
    private int uid;
    private long joinedAt;
    private boolean muted;
    private boolean speakerphone;
    private int volumeInterval;

    private final Runnable volumeReport = new Runnable() {
        @Override
        public void run() {
            if (channel == null || volumeInterval <= 0) {
                return;
            }
            IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
            local.uid = 0;
            local.volume = 0;
            handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local}, 0);
            mainHandler.postDelayed(this, volumeInterval);
        }
    };

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(context, appId, handler);
    }

    public int joinChannel(String key, final String channelName, String optionalInfo, final int optionalUid) {
        if (channelName == null || channelName.length() == 0) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_REFUSED;
        }
        channel = channelName;
        uid = optionalUid;
        joinedAt = SystemClock.elapsedRealtime();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, optionalUid, 0);
            }
        });
        if (volumeInterval > 0) {
            mainHandler.postDelayed(volumeReport, volumeInterval);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        mainHandler.removeCallbacks(volumeReport);
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        this.muted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        this.speakerphone = enabled;
        return 0;
    }

    /** interval in ms, 0 or less stops the reports; smooth is accepted and not used. */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        volumeInterval = interval;
        mainHandler.removeCallbacks(volumeReport);
        if (channel != null && interval > 0) {
            mainHandler.postDelayed(volumeReport, interval);
        }
        return 0;
    }
}
