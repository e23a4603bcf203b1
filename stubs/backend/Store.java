// Stand-in for the app backend's database: houses, devices, push and central-monitor records,
// alarm warnings, app versions, device addresses and board notices read from the data file
// (stubs/data/homes.txt, format at its top), plus what the requests create in memory: accounts,
// login tokens, SMS codes, device memberships, push switches, chat messages and the office line.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final class House { String opencode, hid, name, city, type; }

    static final class Device { String hid, dcode, uid, deviceID, key, wiegand; }

    /** A push record (kind "push") or a central-monitor record (kind "home" or "public"). */
    static final class Record { String did, kind, code, time, msg; }

    static final class Account {
        String acc, pwd, name, mail, phone, platform, pushToken;
        int crid;
        boolean smsOk;
    }

    /** An account that added a device. */
    static final class Member {
        Account account;
        Device device;
        String time;
    }

    static final class ChatLine { String sender, message, date, name; }

    final Map<String, House> housesByCode = new LinkedHashMap<>();
    final Map<String, House> housesById = new LinkedHashMap<>();
    final List<Device> devices = new ArrayList<>();
    final List<Record> records = new ArrayList<>();
    final Map<String, char[]> warnings = new HashMap<>();      // hid -> zones 1..8, '1' = triggered
    final Map<String, String> versions = new HashMap<>();      // device|type -> version code
    final Map<String, String> deviceIps = new HashMap<>();     // deviceID -> address
    final List<String[]> board = new ArrayList<>();            // {date, text}

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();      // phone -> code
    final Map<String, Integer> resends = new HashMap<>();      // phone -> resends so far
    final Map<String, String> outbox = new HashMap<>();        // phone -> last text
    final List<Member> members = new ArrayList<>();
    final Map<String, boolean[]> pushSwitches = new HashMap<>(); // acc|hid -> five switches
    final Map<String, List<ChatLine>> chats = new HashMap<>();   // room (hid) -> messages
    long lineBusyUntil;
    int nextCrid = 1;

    static final int PAGE = 10;
    static final int MAX_RESENDS = 3;
    static final long CALL_MILLIS = 30_000;
    private static final SecureRandom RANDOM = new SecureRandom();

    static Store load(Path file) throws IOException {
        Store s = new Store();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "house": {
                    House h = new House();
                    h.opencode = f[1]; h.hid = f[2]; h.name = f[3]; h.city = f[4]; h.type = f[5];
                    s.housesByCode.put(h.opencode, h);
                    s.housesById.put(h.hid, h);
                    break;
                }
                case "device": {
                    Device d = new Device();
                    d.hid = f[1]; d.dcode = f[2]; d.uid = f[3]; d.deviceID = f[4]; d.key = f[5]; d.wiegand = f[6];
                    s.devices.add(d);
                    break;
                }
                case "push": {
                    Record r = new Record();
                    r.did = f[1]; r.kind = "push"; r.code = ""; r.time = f[2]; r.msg = f[3];
                    s.records.add(r);
                    break;
                }
                case "cmrecord": {
                    Record r = new Record();
                    r.did = f[1]; r.kind = f[2]; r.code = f[3]; r.time = f[4]; r.msg = f[5];
                    s.records.add(r);
                    break;
                }
                case "warning": s.warnings.put(f[1], (f[2] + "00000000").substring(0, 8).toCharArray()); break;
                case "version": s.versions.put(f[1] + "|" + f[2], f[3]); break;
                case "deviceip": s.deviceIps.put(f[1], f[2]); break;
                case "board": s.board.add(new String[]{f[1], f[2]}); break;
                default: break; // lines for other stand-ins
            }
        }
        return s;
    }

    String newToken(Account a) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) b.append(String.format("%02x", RANDOM.nextInt(256)));
        tokens.put(b.toString(), a);
        return b.toString();
    }

    /** "Texts" a phone: there is no SMS gateway here, so the text goes to the console. */
    void sms(String phone, String text) {
        outbox.put(phone, text);
        System.out.println("SMS to " + phone + ": " + text);
    }

    void sendCode(String phone) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        smsCodes.put(phone, code);
        sms(phone, "Verification code [" + code + "]");
    }

    /** Counts a resend to this phone; false once the limit is passed. */
    boolean mayResend(String phone) {
        int n = resends.getOrDefault(phone, 0);
        if (n >= MAX_RESENDS) return false;
        resends.put(phone, n + 1);
        return true;
    }

    static String newPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return b.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The device of this house whose printed code is dcode (a scanned "CM" prefix is allowed). */
    Device device(String hid, String dcode) {
        for (Device d : devices) {
            if (d.hid.equals(hid) && (d.dcode.equals(dcode) || ("CM" + d.dcode).equals(dcode))) return d;
        }
        return null;
    }

    Device deviceById(String did) {
        for (Device d : devices) if (d.deviceID.equals(did)) return d;
        return null;
    }

    Member member(Account a, String did) {
        for (Member m : members) if (m.account == a && m.device.deviceID.equals(did)) return m;
        return null;
    }

    boolean isMember(Account a, String hid) {
        for (Member m : members) if (m.account == a && m.device.hid.equals(hid)) return true;
        return false;
    }

    boolean[] switches(Account a, String hid) {
        return pushSwitches.computeIfAbsent(a.acc + "|" + hid, k -> new boolean[]{true, true, true, true, true});
    }

    /** The house a warning id names: a device's ID or a house's hid; null if neither. */
    String warningHouse(String id) {
        Device d = deviceById(id);
        if (d != null) return d.hid;
        return housesById.containsKey(id) ? id : null;
    }

    char[] zones(String hid) {
        return warnings.computeIfAbsent(hid, k -> "00000000".toCharArray());
    }
}
