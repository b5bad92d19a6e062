/*
 * Turns an Android Bitmap into the one-byte-per-pixel grey matrix that ZXing decodes; it is
 * computed once in the constructor and handed out by row or whole.
 */
package com.bravevel.bravevel.base.zxing;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Grey levels of a picture for the QR reader (e.g. a code picked from the album): each pixel's
 * luminance is (R + 2G + B) / 4.
 */
public class RGBLuminanceSource extends LuminanceSource {

    private final byte[] luminances;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            // Alpha is dropped. For example, r=200, g=100, b=0 gives (200+200+0)>>2 = 100, and
            // results above 127 are stored as negative bytes.
            luminances[i] = (byte) ((r + 2 * g + b) >> 2);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y starts at y*width: with width 4, y=2 copies entries 8 to 11.
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the array itself, so any write by a caller changes this source.
        return luminances;
    }
}
