// Stand-in for the Agora voice SDK's event handler (io.agora.rtc): the callbacks the app's MediaHandlerMgr takes.
package io.agora.rtc;

/**
 * Receives the engine's events; every callback does nothing unless overridden.
 */
public abstract class IRtcEngineEventHandler {

    /** Traffic of one stay in a channel. */
    public static class RtcStats {
        /** Seconds in the channel. */
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
    }

    /** Volume of one speaker; uid 0 is the local user. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onError(int err) {
    }
}
