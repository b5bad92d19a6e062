/*
 * Loads the native speex library and opens the codec at compression 4. A failed load is only
 * printed, so the open call then throws UnsatisfiedLinkError.
 */
package com.bravevel.bravevel.speex.encode;

class Speex {
    private static final int DEFAULT_COMPRESSION = 4;

    public void init(){
        load();
        open(DEFAULT_COMPRESSION);
    }

    private void load() {
        try {
            System.loadLibrary("speex");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public native int open(int compression);

    public native int getFrameSize();

    public native int decode(byte encoded[], short lin[], int size);

    public native int encode(short lin[], int offset, byte encoded[], int size);

    public native void close();
}
