/*
 * Defines plain value-holder classes, each nested class storing the values passed to its
 * constructor in public fields with no logic or checks. VideoEvent, VerifyEvent and OpenCodeEvent
 * pair an int type with a byte-array or string body and keep both fields writable. The other
 * classes hold final fields fixed at construction. Four int constants re-export camera status
 * codes from ResultCode, so a receiver can compare a type value against Event names.
 */
package com.ixbetro.smartcam.event;

import com.ixbetro.smartcam.util.ResultCode;

public class Event {
    /**
     * Each constant copies the matching ResultCode value, so comparing a type against
     * Event.CAMERA_* or against ResultCode.CAMERA_* gives the same result.
     */
    public static final int CAMERA_CONNECTION = ResultCode.CAMERA_CONNECTION;
    public static final int CAMERA_DISCONNECTION = ResultCode.CAMERA_DISCONNECTION;
    public static final int CAMERA_RECONNECTION = ResultCode.CAMERA_RECONNECTION;
    public static final int CAMERA_GETDATA = ResultCode.CAMERA_GETDATA;

    public static class VideoEvent {
        /**
         * The default of 0 is always overwritten by the constructor; the field stays public and
         * non-final, so holders can change it later.
         */
        public int type = 0;
        public byte[] body;

        public VideoEvent(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public static class VerifyEvent {
        public int type = 0;
        public String body;

        public VerifyEvent(int type, String body) {
            this.type = type;
            this.body = body;
        }
    }

    public static class OpenCodeEvent {
        public int type = 0;
        public String body;

        public OpenCodeEvent(int type, String body) {
            this.type = type;
            this.body = body;
        }
    }

    public static class eHomeDialogEvent {
        public final int who;

        public eHomeDialogEvent(int who) {
            this.who = who;
        }
    }

    public static class CallEvent {
        public final int type;
        public final int result;

        public CallEvent(int type, int result) {
            this.type = type;
            this.result = result;
        }
    }

    public static class ControlType {
        public final int type;

        public ControlType(int type) {
            this.type = type;
        }
    }

    public static class SendRecieve {
        public final byte[] temp;

        public SendRecieve(byte[] temp) {
            this.temp = temp;
        }
    }

    public static class eHomeSettignEvent {
        public final String name;
        public final int which;

        /**
         * The arguments come as (which, name), the reverse of the field declaration order;
         * LampSettignEvent uses the same order.
         */
        public eHomeSettignEvent(int which, String name) {
            this.name = name;
            this.which = which;
        }
    }

    public static class LampSettignEvent {
        public final String name;
        public final int which;

        public LampSettignEvent(int which, String name) {
            this.name = name;
            this.which = which;
        }
    }

    public static class EventType {
        public final int type;

        public EventType(int type) {
            this.type = type;
        }
    }

    public static class ReceiveChannelInfo {
        public final int resultCode;

        public ReceiveChannelInfo(int resultCode) {
            this.resultCode = resultCode;
        }
    }
}
