// Part of the IOTC stand-in, not an SDK class: turns the stand-in's picture into the H.264 frames a
// camera streams after startShow. Each frame is one Annex-B IDR access unit (SPS, PPS, slice) of
// uncompressed I_PCM macroblocks, baseline profile, so any H.264 decoder shows it.
package com.tutk.IOTC;

import java.io.ByteArrayOutputStream;

final class H264 {
    private H264() {}

    /** One frame of argb pixels, width and height multiples of 16. */
    static byte[] frame(int[] argb, int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bits b = new Bits();
        b.u(8, 66).u(8, 0).u(8, 30).ue(0).ue(0).ue(2).ue(0).u(1, 0).ue(w / 16 - 1).ue(h / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0);
        nal(out, 0x67, b);
        b = new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se0().se0().se0().u(1, 1).u(1, 0).u(1, 0);
        nal(out, 0x68, b);
        // IDR I slice: qp delta 0, deblocking off; every macroblock I_PCM (mb_type 25).
        b = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(0).u(1, 0).u(1, 0).se0().ue(1);
        for (int my = 0; my < h / 16; my++)
            for (int mx = 0; mx < w / 16; mx++) {
                b.ue(25).align();
                for (int y = 0; y < 16; y++)
                    for (int x = 0; x < 16; x++) b.u(8, yuv(argb[(my * 16 + y) * w + mx * 16 + x], 0));
                for (int c = 1; c <= 2; c++)
                    for (int y = 0; y < 8; y++)
                        for (int x = 0; x < 8; x++) b.u(8, yuv(argb[(my * 16 + 2 * y) * w + mx * 16 + 2 * x], c));
            }
        nal(out, 0x65, b);
        return out.toByteArray();
    }

    /** BT.601 limited range: 0 = Y, 1 = Cb, 2 = Cr; never 0, which a PCM sample may not be in older decoders. */
    private static int yuv(int p, int c) {
        int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, bl = p & 0xFF;
        int v = c == 0 ? 16 + ((66 * r + 129 * g + 25 * bl + 128) >> 8)
                : c == 1 ? 128 + ((-38 * r - 74 * g + 112 * bl + 128) >> 8)
                : 128 + ((112 * r - 94 * g - 18 * bl + 128) >> 8);
        return Math.max(1, Math.min(255, v));
    }

    /** Start code, header byte, then the payload with its stop bit and emulation prevention bytes. */
    private static void nal(ByteArrayOutputStream out, int header, Bits b) {
        byte[] rbsp = b.u(1, 1).align().bytes();
        out.write(0); out.write(0); out.write(0); out.write(1); out.write(header);
        int zeros = 0;
        for (byte x : rbsp) {
            if (zeros == 2 && (x & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(x);
            zeros = x == 0 ? zeros + 1 : 0;
        }
    }

    private static final class Bits {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int cur, n;

        Bits u(int bits, int v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | ((v >> i) & 1);
                if (++n == 8) {
                    bytes.write(cur);
                    cur = n = 0;
                }
            }
            return this;
        }

        /** Exp-Golomb code of v. */
        Bits ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            return u(len - 1, 0).u(len, v + 1);
        }

        /** Signed Exp-Golomb code of 0. */
        Bits se0() {
            return ue(0);
        }

        Bits align() {
            while (n != 0) u(1, 0);
            return this;
        }

        byte[] bytes() {
            return bytes.toByteArray();
        }
    }
}
