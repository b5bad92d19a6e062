/*
 * Thin wrapper that owns a SpeexDecoder for one file and runs its decode loop on a new thread. The
 * constructor builds the decoder, and every other method forwards to it only when it exists.
 * Pause, resume, seek and stop act on the running decode from the caller's thread, and the decoder
 * reports progress to the Handler given here.
 */
package com.bravevel.bravevel.speex.recorder;

import android.os.Handler;

import com.bravevel.bravevel.speex.encode.SpeexDecoder;

import java.io.File;
import java.io.IOException;

public class SpeexPlayer {
    private String fileName = null;
    private SpeexDecoder speexdec = null;
    boolean isPlay = true;

    public SpeexPlayer(String fileName, Handler playHandler) {
        this.fileName = fileName;
        System.out.println(this.fileName);
        try {
            // If this fails, speexdec stays null; the methods below check for that.
            this.speexdec = new SpeexDecoder(new File(this.fileName), playHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setSeek(int seek) {
        if (this.speexdec != null)
            this.speexdec.setSeek(seek);
    }

    public int getAudioDuration() {
        int duration = 0;
        try {
            if (speexdec != null)
                duration = speexdec.getSpeexTotalDuration();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return duration;
    }

    public void startPlay() {
        // Each call starts another thread that runs decode on the same decoder; RecordPlayThread
        // is used only as a Runnable here.
        RecordPlayThread rpt = new RecordPlayThread();
        Thread th = new Thread(rpt);
        th.start();
    }

    public void paused() {
        if (speexdec != null)
            speexdec.setPaused(true);
    }

    public void Stop() {
        if (speexdec != null)
            speexdec.stop();
    }

    public void continuePlay() {
        if (speexdec != null)
            speexdec.setPaused(false);
    }

    class RecordPlayThread extends Thread {

        public void run() {
            try {
                if (speexdec != null)
                    speexdec.decode();
            } catch (Exception t) {
                t.printStackTrace();
            }
        }
    };
}
