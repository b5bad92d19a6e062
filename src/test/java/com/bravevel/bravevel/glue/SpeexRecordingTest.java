/*
 * Feeds SpeexEncoder a fixed synthetic tone without a microphone, then checks what SpeexPlayer
 * reads back from the written file and the codes the encoder posts to its handler. record builds
 * one 160-sample sine frame and pushes it a given number of times between setRecording(true) and
 * setRecording(false). It then runs the encoder on the test thread and idles the main looper so
 * posted messages reach finished. The two tests differ only in frame count and limit.
 */
package com.bravevel.bravevel.glue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravevel.bravevel.speex.encode.SpeexEncoder;
import com.bravevel.bravevel.speex.recorder.SpeexPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A voice message as the chat records it: the encoder's file is what the player measures before
 * sending (under 1000 ms is not sent), and a recording that reaches its limit ends with message 1.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeexRecordingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Integer> finished = new ArrayList<Integer>();

    /**
     * Codes other than 5 are collected in arrival order; leaving 5 out lets each test expect
     * exactly one entry.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 5) {
                finished.add(msg.what);
            }
        }
    };

    private String record(int frames, int maxTime) throws Exception {
        String path = new File(tmp.getRoot(), "a.spx").getPath();
        SpeexEncoder encoder = new SpeexEncoder(path, handler, maxTime);
        encoder.setRecording(true);
        short[] frame = new short[160];
        for (int i = 0; i < frame.length; i++) {
            // An amplitude of 3000 stays well inside the short range, so the cast never wraps.
            frame[i] = (short) (3000 * Math.sin(i / 5.0));
        }
        for (int i = 0; i < frames; i++) {
            encoder.putData(frame, frame.length);
        }
        encoder.setRecording(false);
        // run() is called directly, after recording was switched off, so no thread is started by
        // the test.
        encoder.run();
        // Without idling the main looper the handler's messages could still be queued and finished
        // would be empty.
        shadowOf(Looper.getMainLooper()).idle();
        return path;
    }

    @Test
    public void stoppedRecordingIsMeasuredByThePlayer() throws Exception {
        // A limit of 6000 is far above the 150 frames given, which the player measures as 1500 ms,
        // 10 ms per frame.
        String path = record(150, 60 * 100);

        assertEquals(1500, new SpeexPlayer(path, null).getAudioDuration());
        assertEquals(1, finished.size());
        assertEquals(0, (int) finished.get(0));
    }

    @Test
    public void recordingEndsAtItsLimit() throws Exception {
        // At 10 ms per frame the 120 frames would last 1200 ms; the limit of 100 cuts them to 1000
        // ms, and the code collected is 1 instead of 0.
        String path = record(120, 100);

        assertEquals(1000, new SpeexPlayer(path, null).getAudioDuration());
        assertEquals(1, finished.size());
        assertEquals(1, (int) finished.get(0));
        assertTrue(new File(path).length() > 4 + 100 * 4);
    }
}
