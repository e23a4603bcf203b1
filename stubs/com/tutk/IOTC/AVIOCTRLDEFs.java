// Stand-in for the TUTK IOTC SDK's AVIOCTRLDEFs: the IOCtrl types and request payloads the app sends.
// The payload layouts are the stand-in's own; its device reads only SMsgAVIoctrlSetPasswdReq (818).
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;

public class AVIOCTRLDEFs {
    public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ = 808;
    public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ = 810;
    static final int IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 818;

    public static class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return new byte[8];
        }
    }

    public static class SMsgAVIoctrlTimeZone {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** Old key then new key, each ASCII in a zero-filled field of 32 bytes. */
    public static class SMsgAVIoctrlSetPasswdReq {
        private static final int FIELD = 32;

        public static byte[] parseContent(String oldPwd, String newPwd) {
            byte[] data = new byte[2 * FIELD];
            put(data, 0, oldPwd);
            put(data, FIELD, newPwd);
            return data;
        }

        private static void put(byte[] data, int off, String s) {
            byte[] b = s.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(b, 0, data, off, Math.min(b.length, FIELD));
        }

        /** Field 0 (old key) or 1 (new key) of a request built by parseContent. */
        static String field(byte[] data, int n) {
            int off = n * FIELD, end = off;
            while (end < Math.min(off + FIELD, data.length) && data[end] != 0) end++;
            return off < end ? new String(data, off, end - off, StandardCharsets.US_ASCII) : "";
        }
    }
}
