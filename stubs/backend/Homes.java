// Stand-in for the cloud backend's house and device endpoints (/FxCloud, /AppSystem) and the
// device/video host on port 8899 (/Fxcs): opening codes, adding and removing devices, house
// verification and members, push switches and records, alarm warnings, version check, device
// address and the management-office call line. Replies are in the shapes the app's callers test for.
package backend;

import static backend.Backend.Reply.json;
import static backend.Backend.Reply.result;
import static backend.Backend.arr;
import static backend.Backend.blank;
import static backend.Backend.obj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Homes {
    private Homes() {}

    private static final String[] PUSH_KEYS = {"DeviceCallPush", "WarningPush", "EhomePush", "OptionPush", "AdPush"};

    /** AppOpenQRcodeSms with type=hid: opencode. */
    static Backend.Reply openCode(Store s, Map<String, String> f) {
        Store.House h = s.housesByCode.get(f.get("opencode"));
        if (h == null) return result("NoData");
        return json(arr(obj("type", h.type, "hid", h.hid, "cdata", h.name, "city", h.city)));
    }

    /** CloudAppVerify2: cToken, hid, type, device. */
    static Backend.Reply verify(Store s, Map<String, String> f) {
        if (blank(f.get("cToken")) || blank(f.get("hid"))) return result("error");
        Store.Account a = s.tokens.get(f.get("cToken"));
        if (a == null) return result("texp");
        if (!blank(f.get("device"))) a.platform = f.get("device");
        return json(arr(obj("result", "suc", "accrights", "True",
                "smscheck", a.smsOk ? "True" : "False",
                "living", s.isMember(a, f.get("hid")) ? "True" : "False")));
    }

    /** CloudAddHouseDevice2: cToken, hid, dcode. */
    static Backend.Reply addDevice(Store s, Map<String, String> f) {
        String hid = f.get("hid"), dcode = f.get("dcode");
        if (blank(f.get("cToken")) || blank(hid) || blank(dcode)) return result("error");
        Store.Account a = s.tokens.get(f.get("cToken"));
        if (a == null) return result("norights");
        if (!s.housesById.containsKey(hid)) return result("false");
        Store.Device d = s.device(hid, dcode);
        if (d == null) return result("derror");
        boolean repeat = s.member(a, d.deviceID) != null;
        if (!repeat) {
            Store.Member m = new Store.Member();
            m.account = a;
            m.device = d;
            m.time = Store.now();
            s.members.add(m);
        }
        String r = repeat ? "repeat" : "suc";
        if (blank(d.wiegand)) return json(arr(obj("result", r, "uid", d.uid, "deviceID", d.deviceID)));
        return json(arr(obj("result", r, "uid", d.uid, "deviceID", d.deviceID, "wiegand", d.wiegand)));
    }

    /** CloudRemoveHouseDevice2: cToken, hid, did, type. */
    static Backend.Reply removeDevice(Store s, Map<String, String> f) {
        String hid = f.get("hid"), did = f.get("did");
        if (blank(f.get("cToken")) || blank(hid) || blank(did)) return result("error");
        Store.Account a = s.tokens.get(f.get("cToken"));
        if (a == null) return result("norights");
        Store.Device d = s.deviceById(did);
        if (d == null || !d.hid.equals(hid)) return result("nodevice");
        Store.Member m = s.member(a, did);
        if (m == null) return result("noData");
        s.members.remove(m);
        return result("suc");
    }

    /** DeviceMembersData: cToken, hid, did. One row per account that added a device of the house. */
    static Backend.Reply members(Store s, Map<String, String> f) {
        String hid = f.get("hid");
        if (blank(f.get("cToken")) || blank(hid)) return result("error");
        Store.Account a = s.tokens.get(f.get("cToken"));
        if (a == null) return result("wrong");
        if (!s.housesById.containsKey(hid)) return result("dataerror");
        if (!s.isMember(a, hid)) return result("wrong");
        Map<Store.Account, Store.Member> first = new LinkedHashMap<>();
        for (Store.Member m : s.members) if (m.device.hid.equals(hid)) first.putIfAbsent(m.account, m);
        List<String> rows = new ArrayList<>();
        rows.add(obj("result", "suc"));
        for (Store.Member m : first.values()) {
            rows.add(obj("platform", m.account.platform, "user", blank(m.account.name) ? m.account.acc : m.account.name, "time", m.time));
        }
        return json(arr(rows));
    }

    /** SelectCloudPushStatus: cToken, hid. */
    static Backend.Reply pushStatus(Store s, Map<String, String> f) {
        String hid = f.get("hid");
        if (blank(f.get("cToken")) || blank(hid)) return result("error");
        Store.Account a = s.tokens.get(f.get("cToken"));
        if (a == null) return result("noData");
        if (!s.isMember(a, hid)) return result("noexist");
        return json(arr(switchesObj("suc", s.switches(a, hid))));
    }

    /** SwitchCloudNotification: cToken, hid, bool 0/1, type 1..5. */
    static Backend.Reply switchPush(Store s, Map<String, String> f) {
        String hid = f.get("hid");
        int type;
        try {
            type = Integer.parseInt(f.get("type"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (blank(f.get("cToken")) || blank(hid) || type < 1 || type > 5) return result("error");
        Store.Account a = s.tokens.get(f.get("cToken"));
        if (a == null) return result("noData");
        if (!s.isMember(a, hid)) return result("noexist");
        boolean[] sw = s.switches(a, hid);
        sw[type - 1] = "1".equals(f.get("bool"));
        return json(arr(switchesObj("suc", sw)));
    }

    private static String switchesObj(String result, boolean[] sw) {
        String[] kv = new String[2 + 2 * sw.length];
        kv[0] = "result";
        kv[1] = result;
        for (int i = 0; i < sw.length; i++) {
            kv[2 + 2 * i] = PUSH_KEYS[i];
            kv[3 + 2 * i] = String.valueOf(sw[i]);
        }
        return obj(kv);
    }

    /** SelectCloudPushRecord: cToken, did, page. */
    static Backend.Reply pushRecords(Store s, Map<String, String> f) {
        String did = f.get("did");
        int page = page(f);
        if (blank(did) || page < 1) return result("error");
        Store.Account a = s.tokens.get(f.get("cToken"));
        if (a == null || s.member(a, did) == null) return result("error");
        return records(s, did, "push", page);
    }

    /** SelectCMRecord: cToken, type home/public, did, hid, page. */
    static Backend.Reply cmRecords(Store s, Map<String, String> f) {
        String did = f.get("did"), type = f.get("type");
        int page = page(f);
        if (blank(did) || blank(type) || page < 1) return result("error");
        Store.Account a = s.tokens.get(f.get("cToken"));
        if (a == null) return result("error");
        if (s.member(a, did) == null) return result("noMembers");
        return records(s, did, type, page);
    }

    private static int page(Map<String, String> f) {
        try {
            return Integer.parseInt(f.get("page"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Newest first, Store.PAGE a page; an empty page is "nodata". */
    private static Backend.Reply records(Store s, String did, String kind, int page) {
        List<Store.Record> all = new ArrayList<>();
        for (Store.Record r : s.records) if (r.did.equals(did) && r.kind.equals(kind)) all.add(r);
        all.sort(Comparator.comparing((Store.Record r) -> r.time).reversed());
        int from = (page - 1) * Store.PAGE;
        if (from >= all.size()) return result("nodata");
        List<String> rows = new ArrayList<>();
        rows.add(obj("result", "suc"));
        for (Store.Record r : all.subList(from, Math.min(all.size(), from + Store.PAGE))) {
            rows.add(kind.equals("push") ? obj("msg", r.msg, "time", r.time) : obj("msg", r.msg, "time", r.time, "type", r.code));
        }
        return json(arr(rows));
    }

    /** AppSelectWarning: id (a device's ID). Keys "1".."8", "1" = triggered. */
    static Backend.Reply selectWarning(Store s, Map<String, String> f) {
        if (blank(f.get("id"))) return result("noData");
        String hid = s.warningHouse(f.get("id"));
        if (hid == null) return result("noexist");
        char[] z = s.zones(hid);
        String[] kv = new String[2 + 2 * z.length];
        kv[0] = "result";
        kv[1] = "suc";
        for (int i = 0; i < z.length; i++) {
            kv[2 + 2 * i] = String.valueOf(i + 1);
            kv[3 + 2 * i] = String.valueOf(z[i]);
        }
        return json(arr(obj(kv)));
    }

    /** AppCleanWarning: id. */
    static Backend.Reply cleanWarning(Store s, Map<String, String> f) {
        if (blank(f.get("id"))) return result("noData");
        String hid = s.warningHouse(f.get("id"));
        if (hid == null) return result("noexist");
        Arrays.fill(s.zones(hid), '0');
        return result("suc");
    }

    /** VersionCheck: device, type. */
    static Backend.Reply version(Store s, Map<String, String> f) {
        String ver = s.versions.get(f.get("device") + "|" + f.get("type"));
        if (ver == null) return result("nodata");
        return json(arr(obj("ver", ver)));
    }

    /** AppSelectDevice (:8899): id. The raw body is the device's address. */
    static Backend.Reply deviceAddress(Store s, Map<String, String> f) {
        String ip = s.deviceIps.get(f.get("id"));
        return ip == null ? Backend.Reply.text(404, "nodata") : Backend.Reply.text(200, ip);
    }

    /** VideoCallbyClient (:8899): UserToken, RoomNum. "calling" while the office line is taken. */
    static Backend.Reply videoCall(Store s, Map<String, String> f) {
        if (blank(f.get("RoomNum"))) return Backend.Reply.text(400, "error");
        long now = System.currentTimeMillis();
        if (now < s.lineBusyUntil) return Backend.Reply.text(200, "calling");
        s.lineBusyUntil = now + Store.CALL_MILLIS;
        System.out.println("Call to the management office from " + f.get("RoomNum"));
        return Backend.Reply.text(200, "ringing");
    }
}
