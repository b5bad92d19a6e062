// Stand-in for the native Speex codec (libspeex, which Speex loads with System.loadLibrary("speex")) where that library can't load: a plain G.711 mu-law codec, one byte per sample, 160-sample frames.
package com.bravevel.bravevel.speex.encode;

/**
 * Takes the place of the native methods of Speex, so the recorder can write and the player read
 * the same frame file. open ignores the compression setting.
 */
class LibSpeex extends Speex {

    private static final int FRAME_SIZE = 160;
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    @Override
    public int open(int compression) {
        return 0;
    }

    @Override
    public int getFrameSize() {
        return FRAME_SIZE;
    }

    /** Encodes size samples from lin[offset]; returns the number of bytes written. */
    @Override
    public int encode(short lin[], int offset, byte encoded[], int size) {
        int n = Math.min(size, Math.min(encoded.length, lin.length - offset));
        for (int i = 0; i < n; i++) {
            encoded[i] = linearToMuLaw(lin[offset + i]);
        }
        return n;
    }

    /** Decodes size bytes into lin; returns the number of samples written. */
    @Override
    public int decode(byte encoded[], short lin[], int size) {
        int n = Math.min(size, Math.min(encoded.length, lin.length));
        for (int i = 0; i < n; i++) {
            lin[i] = muLawToLinear(encoded[i]);
        }
        return n;
    }

    @Override
    public void close() {
    }

    static byte linearToMuLaw(short sample) {
        int s = sample;
        int sign = (s >> 8) & 0x80;
        if (sign != 0) {
            s = -s;
        }
        if (s > CLIP) {
            s = CLIP;
        }
        s += BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (s >> (exponent + 3)) & 0x0f;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    static short muLawToLinear(byte b) {
        int u = ~b & 0xff;
        int sign = u & 0x80;
        int exponent = (u >> 4) & 0x07;
        int mantissa = u & 0x0f;
        int s = ((mantissa << 3) + BIAS) << exponent;
        s -= BIAS;
        return (short) (sign != 0 ? -s : s);
    }
}
