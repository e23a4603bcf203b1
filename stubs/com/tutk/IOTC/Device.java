// Stand-in for the device behind the TUTK IOTC SDK (a home controller with relays, lamps and alarm
// zones). Part of the IOTC stand-in, not an SDK class. Devices come from the data file named by the
// system property smartcam.data (default stubs/data/homes.txt), lines
// "device|hid|dcode|uid|deviceID|key|wiegand"; the key can be changed in memory (IOCtrl 818), and
// the device keeps the Wi-Fi network it is given (IOCtrl 834, wifi()).
//
// Frames in: 57 2B LEN CMD [values] SUM, LEN counting the bytes after 57 2B, SUM the low byte of the
// sum of LEN..last value. The device keeps its state and answers:
//   41 52 (ask relays) and each relay frame 35 xx     -> 52 00 00 RR 00 00 00   RR bit 0 relay 1, bit 1 relay 2, bit 2 power saving
//   41 38 (ask zone status)                           -> "SSN" Z7 Z1 00 00      tripped zones, the bits as below
//   41 39 (ask zone setting) and each 39 a0 a1 a2 a3  -> "Set" 00 00 a0 a1 a2 a3 (armed; a2 0x40/0x80 zones 7-8, a3 0x01..0x20 zones 1-6)
//   lamp frame 'a'..'l' '3' (toggles lamp 1..12)      -> "AL:" L1 L2 L3 00      low nibbles, lamps 1-4, 5-8, 9-12
//   56 67 (call the management office)                -> "Vic" when idle, "VLock" while a call is up
//   37 ... (dial the office) starts a call; 34 (close all screens) ends it -> "RVLock"
//   02 (clear alarm status) clears the tripped zones; 76 65 72 ("ver") -> "v.h.1.0"
// Other frames change nothing and get no answer. Nothing trips a zone in the stand-in.
// heard() lists what the device took, in order: each frame as "7002 " and its LEN..values in hex (so
// "7002 0331" for the app's stringCommand "0331"), each other IOCtrl as its type ("6666").
// With the system property smartcam.device.port set, MyCamera.init() also opens that port on 127.0.0.1,
// where the first device of the file takes the same frames and writes its answers back.
package com.tutk.IOTC;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Device {
    private static final String TAG = "Device(stand-in)";
    private static Map<String, Device> devices;
    private static ServerSocket server;

    public final String uid;
    private String key;
    private int relays;
    private final byte[] armed = new byte[4];
    private final byte[] tripped = new byte[4];
    private int lamps;
    private boolean managerCall;
    private String[] wifi = {"", ""};
    private final List<String> heard = new ArrayList<>();

    private Device(String uid, String key) {
        this.uid = uid;
        this.key = key;
    }

    /** The devices of the data file, in file order. */
    public static synchronized List<Device> all() {
        if (devices == null) {
            devices = new LinkedHashMap<>();
            String path = System.getProperty("smartcam.data", "stubs/data/homes.txt");
            try (BufferedReader r = new BufferedReader(new FileReader(path))) {
                for (String line; (line = r.readLine()) != null; ) {
                    String[] f = line.trim().split("\\|", -1);
                    if (f.length >= 6 && f[0].equals("device"))
                        devices.putIfAbsent(f[3], new Device(f[3], f[5]));
                }
            } catch (IOException e) {
                Log.w(TAG, "no device data at " + path, e);
            }
        }
        return new ArrayList<>(devices.values());
    }

    static Device find(String uid) {
        for (Device d : all())
            if (d.uid.equals(uid)) return d;
        return null;
    }

    synchronized boolean keyMatches(String k) {
        return key.equals(k);
    }

    synchronized void changeKey(String oldKey, String newKey) {
        if (key.equals(oldKey) && !newKey.isEmpty()) key = newKey;
    }

    synchronized void joinWifi(String ssid, String password) {
        wifi = new String[]{ssid, password};
    }

    /** The Wi-Fi network the app gave the device last: name and password (empty before). */
    public synchronized String[] wifi() {
        return wifi.clone();
    }

    /** Takes the frames in data, in order, and returns the answers. */
    synchronized List<byte[]> receive(byte[] data) {
        List<byte[]> replies = new ArrayList<>();
        int i = 0;
        while (i + 2 < data.length && data[i] == 0x57 && data[i + 1] == 0x2B) {
            int end = i + 2 + (data[i + 2] & 0xFF);
            if (end - i < 5 || end > data.length) break;
            byte sum = 0;
            for (int j = i + 2; j < end - 1; j++) sum += data[j];
            if (sum == data[end - 1]) {
                StringBuilder hex = new StringBuilder("7002 ");
                for (int j = i + 2; j < end - 1; j++) hex.append(String.format("%02X", data[j] & 0xFF));
                heard.add(hex.toString());
                byte[] reply = handle(Arrays.copyOfRange(data, i + 3, end - 1));
                if (reply != null) replies.add(reply);
            }
            i = end;
        }
        return replies;
    }

    private byte[] handle(byte[] b) {
        int n = b.length;
        switch (b[0]) {
            case 0x41:
                if (n == 2 && b[1] == 0x52) return relayReply();
                if (n == 2 && b[1] == 0x38) return new byte[]{'S', 'S', 'N', tripped[2], tripped[3], 0, 0};
                if (n == 2 && b[1] == 0x39) return settingReply();
                return null;
            case 0x35:
                return n == 2 && relay(b[1]) ? relayReply() : null;
            case 0x39:
                if (n != 5) return null;
                System.arraycopy(b, 1, armed, 0, 4);
                return settingReply();
            case 0x02:
                Arrays.fill(tripped, (byte) 0);
                return null;
            case 0x37:
                managerCall = true;
                return null;
            case 0x34:
                if (!managerCall) return null;
                managerCall = false;
                return ascii("RVLock");
            case 0x56:
                return n == 2 && b[1] == 0x67 ? ascii(managerCall ? "VLock" : "Vic") : null;
            case 0x76:
                return n == 3 && b[1] == 0x65 && b[2] == 0x72 ? ascii("v.h.1.0") : null;
            default:
                if (n != 2 || b[0] < 'a' || b[0] > 'l' || b[1] != '3') return null;
                lamps ^= 1 << (b[0] - 'a');
                return new byte[]{'A', 'L', ':', (byte) (lamps & 0xF), (byte) ((lamps >> 4) & 0xF), (byte) ((lamps >> 8) & 0xF), 0};
        }
    }

    /** 01/02 relay 1 on/off, 03/04 relay 2 on/off, 11/10 power saving on/off, 05 07 09 0b pulse relays 3-6. */
    private boolean relay(byte v) {
        switch (v) {
            case 0x01: relays |= 1; return true;
            case 0x02: relays &= ~1; return true;
            case 0x03: relays |= 2; return true;
            case 0x04: relays &= ~2; return true;
            case 0x11: relays |= 4; return true;
            case 0x10: relays &= ~4; return true;
            case 0x05: case 0x07: case 0x09: case 0x0b: return true;
            default: return false;
        }
    }

    private byte[] relayReply() {
        return new byte[]{0x52, 0, 0, (byte) relays, 0, 0, 0};
    }

    private byte[] settingReply() {
        return new byte[]{'S', 'e', 't', 0, 0, armed[0], armed[1], armed[2], armed[3]};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    synchronized void took(int ioctrlType) {
        heard.add(String.valueOf(ioctrlType));
    }

    public synchronized List<String> heard() {
        return new ArrayList<>(heard);
    }

    /** Opens the local port once, when the system property smartcam.device.port is set. */
    public static synchronized void listenIfAsked() {
        String port = System.getProperty("smartcam.device.port");
        if (port == null || server != null) return;
        try {
            server = new ServerSocket(Integer.parseInt(port.trim()), 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException | NumberFormatException e) {
            Log.w(TAG, "cannot listen on " + port, e);
            return;
        }
        final ServerSocket s = server;
        daemon("device stand-in " + port, () -> {
            try {
                while (true) {
                    final Socket client = s.accept();
                    daemon("device stand-in client", () -> serve(client));
                }
            } catch (IOException e) {
                Log.w(TAG, "local port closed", e);
            }
        });
    }

    private static void serve(Socket client) {
        List<Device> all = all();
        try (Socket c = client; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                if (all.isEmpty()) continue;
                for (byte[] reply : all.get(0).receive(Arrays.copyOf(buf, n))) out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            Log.d(TAG, "client gone", e);
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
