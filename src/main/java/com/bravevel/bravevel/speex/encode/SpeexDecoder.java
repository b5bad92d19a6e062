/*
 * Plays a Speex voice file through an 8000 Hz mono AudioTrack and reports progress to a Handler.
 * The file starts with a 4-byte little-endian frame count. Each frame follows as a 4-byte
 * little-endian length and at most 160 bytes of encoded data. decode runs the whole playback on
 * the calling thread, while setPaused, setSeek and stop are called from another thread. Pause is
 * polled between frames, and setSeek moves the shared file pointer and the shared frame counter
 * that the loop uses.
 */
package com.bravevel.bravevel.speex.encode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.os.RecoverySystem;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class SpeexDecoder {
    protected String srcFile;
    private AudioTrack track;
    protected Speex speexDecoder;
    protected boolean enhanced = false;
    private boolean paused = false;
    private List<RecoverySystem.ProgressListener> listenerList = new ArrayList<RecoverySystem.ProgressListener>();
    /**
     * Index of the frame being played; decode uses this field itself as its loop counter.
     */
    private int seek = 0;

    RandomAccessFile disPlay = null;
    private Handler playHandler;
    private File srcPath;

    public SpeexDecoder(File srcPath, Handler playHandler) throws Exception {
        this.srcPath = srcPath;
        this.playHandler = playHandler;
    }

    // 设置拖动
    public void setSeek(int seek) {
        // Skips past the 4-byte count and then over the first seek frames, so the next read in
        // decode starts at frame seek; for example, seek 2 skips two length-plus-data pairs.
        this.seek = seek;
        // disPlay is open only while decode runs, so a seek outside playback just records the
        // value, which decode resets to 0 when it starts.
        if (disPlay != null) {
            try {
                disPlay.seek(4);
                for (int i = 0; i < seek; i++) {
                    byte[] unitCountAry = new byte[4]; // 帧长度
                    disPlay.readFully(unitCountAry, 0, 4);
                    int totalCountInt = this.readInt(unitCountAry, 0); // 帧长度

                    byte[] blockContextTest = new byte[160];
                    checkFrameLength(totalCountInt, blockContextTest.length);
                    disPlay.readFully(blockContextTest, 0, totalCountInt);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得总时长：帧总数乘以 10
     *
     * @throws IOException
     */
    public int getSpeexTotalDuration() throws IOException {
        RandomAccessFile dis = new RandomAccessFile(this.srcPath, "r");
        byte[] totalCount = new byte[4]; // 帧总数
        try {
            dis.readFully(totalCount, 0, 4);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            dis.close();
        }
        // If the read failed the buffer is still zero and the result is 0; otherwise a count of
        // 300 frames gives 300 * 10 = 3000.
        int totalCountInt = readInt(totalCount, 0);
        return totalCountInt * 10;
    }

    private void initializeAndroidAudio(int sampleRate) throws Exception {
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when the rate or format is not supported.
        if (minBufferSize < 0) {
            throw new Exception("Failed to get minimum buffer size: "
                    + Integer.toString(minBufferSize));
        }

        this.track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
                AudioTrack.MODE_STREAM);
    }

    public void addOnMetadataListener(RecoverySystem.ProgressListener l) {
        listenerList.add(l);
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public void stop() {
        // Releasing the track here makes the next play() in decode throw IllegalStateException,
        // which ends the decode loop.
        if (track != null && track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            track.stop();
            track.release();
        }
    }

    public void decode() throws Exception {
        initializeAndroidAudio(8000);
        this.speexDecoder = SpeexEncoder.openCodec();
        disPlay = new RandomAccessFile(this.srcPath, "r");
        try {

            byte[] totalCount = new byte[4]; // 帧总数
            disPlay.readFully(totalCount, 0, 4);
            int totalCountInt = this.readInt(totalCount, 0);
            byte[] unitCount;
            int unitCountInt;

            for (seek = 0; seek < totalCountInt; seek++) {
                // Pause is polled every 100 ms and the track is paused on each poll; the play()
                // call after the next write resumes it.
                while (isPaused()) {
                    track.pause();
                    Thread.sleep(100);
                }
                unitCount = new byte[4]; // 帧长度
                disPlay.readFully(unitCount, 0, 4);
                unitCountInt = this.readInt(unitCount, 0);

                // Each frame is read into a fresh 160-byte buffer, and a stored length outside
                // 0..160 throws an IOException that ends playback.
                byte[] blockContextTest = new byte[160];
                checkFrameLength(unitCountInt, blockContextTest.length);
                disPlay.readFully(blockContextTest, 0, unitCountInt);

                // Decoding always asks for 160 samples, which is 20 ms of audio at 8000 Hz.
                short[] decoded = new short[1 * 160];
                speexDecoder.decode(blockContextTest, decoded, decoded.length);
                track.write(decoded, 0, decoded.length);
                track.setStereoVolume(0.7f, 0.7f);
                track.play();

                // Message 1 carries the index of the frame just written in obj; an uptime of 0
                // makes it due at once.
                Message msg = new Message();
                msg.obj = this.seek;
                msg.what = 1;
                playHandler.sendMessageAtTime(msg, 0);
            }

        } catch (Exception t) {

        } finally {
            try {
                track.stop();
                track.release();
            } catch (IllegalStateException e) {
                // The track was already released by stop().
            }
        }
        disPlay.close();
        // Message 0 tells the handler that playback is over, whether the loop finished, was
        // stopped or hit a bad read.
        playHandler.sendEmptyMessage(0);
    }

    private static void checkFrameLength(int length, int capacity) throws IOException {
        // Rejects negative lengths and lengths larger than the buffer, so a corrupt length cannot
        // overrun the 160-byte array.
        if (length < 0 || length > capacity) {
            throw new IOException("Invalid frame length: " + length);
        }
    }

    /**
     * Little-endian: the bytes 0x2C 0x01 0x00 0x00 give 0x012C = 300.
     */
    protected static int readInt(byte[] data, int offset) {
        return (0xff & data[offset]) | ((0xff & data[offset + 1]) << 8) |
                ((0xff & data[offset + 2]) << 16) | ((0xff & data[offset + 3]) << 24);
    }

    protected static long readLong(byte[] data, int offset) {
        return (0xffL & (long) data[offset]) | ((0xffL & (long) data[offset + 1]) << 8) |
                ((0xffL & (long) data[offset + 2]) << 16) | ((0xffL & (long) data[offset + 3]) << 24) |
                ((0xffL & (long) data[offset + 4]) << 32) | ((0xffL & (long) data[offset + 5]) << 40) |
                ((0xffL & (long) data[offset + 6]) << 48) | ((0xffL & (long) data[offset + 7]) << 56);
    }

    protected static int readShort(byte[] data, int offset) {
        return (0xff & data[offset]) | ((0xff & data[offset + 1]) << 8);
    }
}
