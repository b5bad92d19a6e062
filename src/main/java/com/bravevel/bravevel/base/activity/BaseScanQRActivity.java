/*
 * Reads QR codes from camera preview frames on a background thread, and from bitmaps on the
 * caller's thread. The camera is opened when the preview surface is created, or on resume when the
 * surface already exists; onPause closes it and quits the decode thread. A preview frame goes to
 * the decode thread only while scanning is on and no other frame is being decoded, so at most one
 * frame is in flight and the others are dropped. A decoded text is delivered on the UI thread,
 * where the base handler turns scanning off.
 */
package com.bravevel.bravevel.base.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bravevel.bravevel.base.zxing.view.ViewfinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Screen that reads QR codes with the camera. The subclass calls init with its preview surface
 * and gets each code read in handleScanResult; after a result, scanning waits until the screen
 * is resumed again. A camera that cannot be opened ends in handleScanException.
 */
public class BaseScanQRActivity extends BaseDbActivity implements SurfaceHolder.Callback {

    /**
     * Shared by camera frames and bitmaps: text is read as UTF-8, and the reader spends more
     * effort on each image.
     */
    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    protected ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private boolean hasSurface;
    private Camera camera;
    /**
     * Written on the UI thread and read on the decode thread, hence volatile.
     */
    private volatile boolean scanning;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * True from the moment a frame is queued until its decode ends, which keeps the decode queue
     * at one frame.
     */
    private volatile boolean decoding;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera cam) {
            if (!scanning || decodeHandler == null || decoding) {
                return;
            }
            // Set before posting so frames arriving meanwhile are dropped; the finally clears it
            // even when decoding throws.
            decoding = true;
            final Camera.Size size = cam.getParameters().getPreviewSize();
            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        decodeFrame(data, size.width, size.height);
                    } finally {
                        decoding = false;
                    }
                }
            });
        }
    };

    /** Shows the camera preview on surfaceView and starts reading. */
    protected void init(ViewfinderView viewfinderView, SurfaceView surfaceView) {
        this.viewfinderView = viewfinderView;
        this.surfaceView = surfaceView;
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh thread on each resume, since onPause quits the old one. decoding is reset
        // because a frame still queued on the quit thread never runs its finally.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        decoding = false;
        // A surface that survived the pause fires no new surfaceCreated, so the camera is opened
        // here.
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera stops first, so no frame is posted to a thread that is about to quit.
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Already open: opening again while this activity holds the camera would throw.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() takes the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            // Turns only the shown preview for a portrait screen; the bytes handed to the callback
            // stay unrotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Turned on before the callback is attached, so the first frame is not dropped.
            scanning = true;
            camera.setPreviewCallback(previewCallback);
        } catch (Exception e) {
            // Any failure, the null camera included, releases what was opened and reports the
            // message.
            closeCamera();
            handleScanException(e.getMessage());
        }
    }

    private void closeCamera() {
        scanning = false;
        if (camera != null) {
            // Detached before stopping, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void decodeFrame(byte[] data, int width, int height) {
        // A frame queued before closeCamera is skipped once scanning is off.
        if (!scanning) {
            return;
        }
        // The crop spans the whole frame, and only the luminance plane at the start of the YUV
        // data is read.
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        final String text = decode(source);
        if (text != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread: scanning may have stopped while the result
                    // was in transit, after a pause or an earlier result.
                    if (scanning) {
                        handleScanResult(text);
                    }
                }
            });
        }
    }

    private static String decode(LuminanceSource source) {
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /** The text of the QR code in the picture, or null when it holds none. */
    public String obtainMessageFromCodeImg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Filled with one ARGB value per pixel, row by row, with a stride of the bitmap width.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /** A code was read; reading stops until the screen is resumed. */
    public void handleScanResult(String result) {
        scanning = false;
    }

    /** The camera could not be used. */
    public void handleScanException(String message) {
        scanning = false;
    }
}
