package com.bravevel.bravevel.speex.encode;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;

/**
 * Encodes the samples SpeexRecorder hands over into the file SpeexDecoder reads: a little-endian
 * 4-byte frame count, then for each frame a 4-byte length and the encoded bytes. Each frame is
 * 160 samples (10 ms as recorded), so maxTime is counted in frames.
 *
 * Messages to the handler: 5 after each frame (arg1 = frames so far); 1 once maxTime frames are
 * written (the file is then complete and later samples are dropped); 0 when recording stops before
 * that.
 */
public class SpeexEncoder implements Runnable {

    private final Object mutex = new Object();
    private final LinkedList<short[]> list = new LinkedList<short[]>();

    private String fileName;
    private Handler handler;
    private int maxTime;

    private volatile boolean isRecording;
    // 已达到最长时间
    private volatile boolean isFull;

    public SpeexEncoder(String fileName, Handler handler, int maxTime) {
        this.fileName = fileName;
        this.handler = handler;
        this.maxTime = maxTime;
    }

    public void run() {
        Speex speex = openCodec();
        int frameSize = speex.getFrameSize();
        byte[] encoded = new byte[frameSize];
        int frames = 0;
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(fileName, "rw");
            out.setLength(0);
            writeInt(out, 0);
            while (true) {
                short[] data;
                synchronized (mutex) {
                    while (list.isEmpty() && isRecording) {
                        mutex.wait();
                    }
                    if (list.isEmpty()) {
                        break;
                    }
                    data = list.removeFirst();
                }
                short[] frame = new short[frameSize];
                System.arraycopy(data, 0, frame, 0, Math.min(data.length, frameSize));
                int size = speex.encode(frame, 0, encoded, frameSize);
                writeInt(out, size);
                out.write(encoded, 0, size);
                frames++;
                Message.obtain(handler, 5, frames, 0).sendToTarget();
                if (maxTime > 0 && frames >= maxTime) {
                    isFull = true;
                    break;
                }
            }
            out.seek(0);
            writeInt(out, frames);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            speex.close();
        }
        handler.sendEmptyMessage(isFull ? 1 : 0);
    }

    /**
     * The project's JNI codec; where its native library can't be loaded, the stand-in behind it.
     */
    static Speex openCodec() {
        Speex speex = new Speex();
        try {
            speex.init();
        } catch (UnsatisfiedLinkError e) {
            speex = new LibSpeex();
            speex.init();
        }
        return speex;
    }

    /**
     * The samples are copied, since the recorder reuses its buffer.
     */
    public void putData(short[] data, int size) {
        if (isFull || size <= 0) {
            return;
        }
        short[] copy = new short[size];
        System.arraycopy(data, 0, copy, 0, size);
        synchronized (mutex) {
            list.add(copy);
            mutex.notify();
        }
    }

    public void setRecording(boolean isRecording) {
        synchronized (mutex) {
            this.isRecording = isRecording;
            mutex.notify();
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    // 小端写入
    private static void writeInt(RandomAccessFile out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 24) & 0xff);
    }
}
