// Stand-in for the chat host (/ChatRoom/*.ashx: one room per house, messages kept in memory) and
// the board page (/Client.aspx: the data file's board notices as HTML).
package backend;

import static backend.Backend.Reply.json;
import static backend.Backend.Reply.result;
import static backend.Backend.arr;
import static backend.Backend.blank;
import static backend.Backend.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Chat {
    private Chat() {}

    /** The room of the token's account: the house of the first device it added; null if none. */
    private static String roomOf(Store s, String token) {
        Store.Account a = s.tokens.get(token);
        if (a == null) return null;
        for (Store.Member m : s.members) if (m.account == a) return m.device.hid;
        return null;
    }

    /** ChatRoom.ashx: userToken. Every message of the room, each with ChatroomID. */
    static Backend.Reply room(Store s, Map<String, String> f) {
        String room = roomOf(s, f.get("userToken"));
        List<String> rows = new ArrayList<>();
        if (room != null) {
            for (Store.ChatLine l : s.chats.getOrDefault(room, List.of())) {
                rows.add(obj("ChatroomID", room, "chSender", l.sender, "chMessage", l.message, "chDate", l.date, "chName", l.name));
            }
        }
        return json(arr(rows));
    }

    /** ChatRoom_UpdateMessage.ashx: ChatroomID, chDate. Messages dated after chDate. */
    static Backend.Reply update(Store s, Map<String, String> f) {
        String after = f.getOrDefault("chDate", "");
        List<String> rows = new ArrayList<>();
        for (Store.ChatLine l : s.chats.getOrDefault(f.get("ChatroomID"), List.of())) {
            if (l.date.compareTo(after) > 0) {
                rows.add(obj("chSender", l.sender, "chMessage", l.message, "chDate", l.date, "chName", l.name));
            }
        }
        return json(arr(rows));
    }

    /** SendMessage.ashx: userToken, sendMessage, CreatedAt, cName. */
    static Backend.Reply send(Store s, Map<String, String> f) {
        String room = roomOf(s, f.get("userToken"));
        if (room == null) return Backend.Reply.text(403, "norights");
        if (blank(f.get("sendMessage"))) return Backend.Reply.text(400, "error");
        Store.ChatLine l = new Store.ChatLine();
        l.sender = f.get("userToken");
        l.message = f.get("sendMessage");
        l.date = blank(f.get("CreatedAt")) ? Store.now().replace('-', '/') : f.get("CreatedAt");
        l.name = f.getOrDefault("cName", "");
        s.chats.computeIfAbsent(room, k -> new ArrayList<>()).add(l);
        return result("suc");
    }

    /** Client.aspx: the board notices. */
    static Backend.Reply board(Store s, Map<String, String> f) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Board</title></head><body><h1>Board</h1>");
        if (s.board.isEmpty()) b.append("<p>No notices.</p>");
        else {
            b.append("<ul>");
            for (String[] n : s.board) b.append("<li><b>").append(html(n[0])).append("</b> ").append(html(n[1])).append("</li>");
            b.append("</ul>");
        }
        return Backend.Reply.html(b.append("</body></html>").toString());
    }

    private static String html(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
