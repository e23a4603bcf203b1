// Stand-in for the TUTK IOTC SDK's AVIOCTRLDEFs: the IOCtrl types and request payloads the app sends.
// The payload layouts are the stand-in's own; its device reads only SMsgAVIoctrlSetPasswdReq (818)
// and SMsgAVIoctrlSetWifiReq (834).
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;

public class AVIOCTRLDEFs {
    public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ = 808;
    public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ = 810;
    public static final int IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 818;
    public static final int IOTYPE_USER_IPCAM_SETWIFI_REQ = 834;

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
    }

    /** ssid[32], password[32], mode, enctype, reserved[10]; the texts zero-filled. */
    public static class SMsgAVIoctrlSetWifiReq {
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
            byte[] data = new byte[76];
            System.arraycopy(ssid, 0, data, 0, Math.min(ssid.length, 32));
            System.arraycopy(password, 0, data, 32, Math.min(password.length, 32));
            data[64] = mode;
            data[65] = enctype;
            return data;
        }
    }

    /** Text field 0 or 1 (32 bytes each) of a request built by SMsgAVIoctrlSetPasswdReq or SMsgAVIoctrlSetWifiReq. */
    static String field(byte[] data, int n) {
        int off = n * 32, end = off;
        while (end < Math.min(off + 32, data.length) && data[end] != 0) end++;
        return off < end ? new String(data, off, end - off, StandardCharsets.UTF_8) : "";
    }
}
