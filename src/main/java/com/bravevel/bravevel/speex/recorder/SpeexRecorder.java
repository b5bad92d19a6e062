/*
 * Records 8000 Hz mono 16-bit microphone audio in 160-sample chunks and hands each chunk to a
 * SpeexEncoder running on its own thread. It also reports a coarse input level. run is meant for a
 * worker thread: it starts the encoder, blocks until setRecording(true), captures until
 * setRecording(false), and then stops the encoder. Errors go to the finish handler as message 3.
 * After each measured chunk, the given Runnable is posted on the mic handler so the caller can
 * read getMicVolume.
 */
package com.bravevel.bravevel.speex.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.bravevel.bravevel.speex.encode.SpeexEncoder;

public class SpeexRecorder implements Runnable {
    private volatile boolean isRecording;
    private final Object mutex = new Object();
    private static final int frequency = 8000;
    private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Samples per read, which also fixes the chunk size passed to the encoder.
     */
    public static int packagesize = 160;

    private String fileName = null;
    private Handler mHandlerMic = null;
    private Handler mRecorderFinishHandler = null;
    private int maxTime = 0;

    int micVolume = 0;

    Runnable runnable;

    public SpeexRecorder(String fileName, Handler handlerMic, Handler recorderFinishHandler, int maxTime, Runnable runnable) {
        this.runnable = runnable;
        this.fileName = fileName;
        mHandlerMic = handlerMic;
        mRecorderFinishHandler = recorderFinishHandler;
        // The caller's maxTime is multiplied by 100 before it is passed to the encoder; for
        // example, 60 becomes 6000.
        this.maxTime = maxTime * 100;
    }

    public void run() {

        SpeexEncoder encoder = new SpeexEncoder(this.fileName, mRecorderFinishHandler, maxTime);

        Thread encodeThread = new Thread(encoder);

        // Marked as recording before its thread starts; it is set back to false only after capture
        // has ended.
        encoder.setRecording(true);
        encodeThread.start();

        synchronized (mutex) {
            // The loop guards against spurious wakeups, setRecording notifies only when set to
            // true, and an interrupt aborts run with an IllegalStateException.
            while (!this.isRecording) {
                try {
                    mutex.wait();
                } catch (InterruptedException e) {
                    throw new IllegalStateException("Wait() interrupted!", e);
                }
            }
        }

        android.os.Process
                .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        int bufferSize = AudioRecord.getMinBufferSize(frequency,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        short[] tempBuffer = new short[packagesize];
        AudioRecord recordInstance = new AudioRecord(
                MediaRecorder.AudioSource.MIC, frequency,
                (AudioFormat.CHANNEL_IN_MONO), audioEncoding,
                bufferSize);

        try {
            recordInstance.startRecording();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Errors from startRecording are only printed, so the state check decides whether capture
        // really began; if not, message 3 is sent and the capture loop is skipped.
        boolean started = recordInstance.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        if (!started) {
            mRecorderFinishHandler.sendEmptyMessage(3);
        }

        boolean showFlag = true;
        // This ends when setRecording(false) is called or capture did not start; the recorder is
        // then stopped and the encoder told to finish.
        while (started && this.isRecording) {
            // Reads at most 160 samples; a positive count may be smaller, and only that many are
            // encoded and measured.
            int bufferRead = recordInstance.read(tempBuffer, 0, packagesize);

            //------ 读取出错时只通知一次 ------//
            if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
                if (showFlag) {
                    showFlag = false;
                    mRecorderFinishHandler.sendEmptyMessage(3);
                }
            } else if (bufferRead == AudioRecord.ERROR_BAD_VALUE) {
                if (showFlag) {
                    showFlag = false;
                    mRecorderFinishHandler.sendEmptyMessage(3);
                }
            } else if (bufferRead < 0) {
                if (showFlag) {
                    showFlag = false;
                    mRecorderFinishHandler.sendEmptyMessage(3);
                }
            } else {
                encoder.putData(tempBuffer, bufferRead);

                long v = 0;

                // 将 buffer 内容取出，进行平方和运算
                for (int i = 0; i < bufferRead; i++) {
                    // Each product fits in an int, since 32768 squared is 2^30.
                    v += tempBuffer[i] * tempBuffer[i];
                }

                // 平方和除以数据总长度，得到音量大小。
                double mean = bufferRead > 0 ? v / (double) bufferRead : 0;

                // Mean power in decibels; for example, a mean of 2000 gives 10 * log10(2000),
                // about 33.0. Silence gives a mean of 0 and so negative infinity, which updateMic
                // maps to level 0.
                double fenbei = 10 * Math.log10(mean);

                updateMic(fenbei);
            }
        }
        try {
            recordInstance.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The encoder is told to finish only after the recorder is released, so every chunk that
        // was read has already been handed over.
        recordInstance.release();
        encoder.setRecording(false);
    }

    public boolean getRecording() {
        return isRecording;
    }

    /**
     * Setting false does not notify: the capture loop sees the volatile flag at its next check.
     * Setting true before run reaches the wait also works, because the flag is checked before
     * waiting.
     */
    public void setRecording(boolean isRecording) {
        synchronized (mutex) {
            this.isRecording = isRecording;
            if (this.isRecording) {
                mutex.notify();
            }
        }
    }

    public boolean isRecording() {
        synchronized (mutex) {
            return isRecording;
        }
    }

    public int getMicVolume() {
        return micVolume;
    }


    private void updateMic(double fenbei) {
        // The ranges overlap, so the first matching branch wins; for example, 33.0 is not in (30,
        // 32.2] but is in (31.4, 34.4], giving level 2.
        if (fenbei <= 30) {
            // 静默
            micVolume = 0;
        } else if ((fenbei > 30) && (fenbei <= 32.2)) {
            micVolume = 1;
        } else if ((fenbei > 31.4) && (fenbei <= 34.4)) {
            micVolume = 2;
        } else if ((fenbei > 32.8) && (fenbei <= 36.6)) {
            micVolume = 3;
        } else if ((fenbei > 34.2) && (fenbei <= 38.8)) {
            micVolume = 4;
        } else if ((fenbei > 36.6) && (fenbei <= 41)) {
            micVolume = 5;
        } else if ((fenbei > 38) && (fenbei <= 43.2)) {
            micVolume = 6;
        } else if ((fenbei > 39.4) && (fenbei <= 45.4)) {
            micVolume = 7;
        } else if ((fenbei > 40.8) && (fenbei <= 47.6)) {
            micVolume = 8;
        }
        // Posted after every measured chunk, not only when the level changes.
        mHandlerMic.post(runnable);
    }
}
