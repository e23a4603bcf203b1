// Stand-in for the cloud backend's account endpoints (/FxCloud): register with its duplicate
// check, SMS codes (printed on the console), verify and resend, login, logout, password change,
// forgotten password and push-token upload. Replies are in the shapes the app's callers test for.
package backend;

import static backend.Backend.Reply.json;
import static backend.Backend.Reply.result;
import static backend.Backend.arr;
import static backend.Backend.blank;
import static backend.Backend.obj;

import java.util.Map;

/**
 * Each handler takes the shared Store and the form fields, checks for blank fields first, then
 * finds the caller by account name or by token, and answers with a result code or a JSON array.
 * Tokens come from s.newToken on register and login, and logout removes one. An account whose SMS
 * code has not been matched still logs in, but gets SmsNoPass with its crid and phone. A matched
 * code is removed from s.smsCodes.
 */
final class Accounts {
    private Accounts() {}

    /** Cloudlogin: userAcc, userPwd, dtype, pushToken. */
    static Backend.Reply login(Store s, Map<String, String> f) {
        String acc = f.get("userAcc"), pwd = f.get("userPwd");
        if (blank(acc) || blank(pwd)) return result("error");
        Store.Account a = s.accounts.get(acc);
        if (a == null || !a.pwd.equals(pwd)) return result("wrong");
        if (blank(a.platform)) a.platform = f.get("dtype");
        if (!blank(f.get("pushToken"))) a.pushToken = f.get("pushToken");
        String token = s.newToken(a);
        if (!a.smsOk) {
            return json(arr(obj("result", "SmsNoPass", "crid", String.valueOf(a.crid), "phone", a.phone, "cToken", token)));
        }
        return json(arr(obj("result", "suc", "cToken", token)));
    }

    /** Cloudlogout: cToken, pushToken. */
    static Backend.Reply logout(Store s, Map<String, String> f) {
        String token = f.get("cToken");
        if (blank(token)) return json(arr(obj("type", "Logout", "result", "error")));
        Store.Account a = s.tokens.remove(token);
        if (a == null) return json(arr(obj("type", "Logout", "result", "wrong")));
        if (a.pushToken != null && a.pushToken.equals(f.get("pushToken"))) a.pushToken = null;
        return json(arr(obj("type", "Logout", "result", "suc")));
    }

    /** CloudRegisterForUser: acc alone = duplicate check; acc, pwd, name, mail, num, type, (device), push = register. */
    static Backend.Reply register(Store s, Map<String, String> f) {
        String acc = f.get("acc");
        if (blank(acc)) return result("error");
        if (s.accounts.containsKey(acc)) return result("AccRepeat");
        if (!f.containsKey("pwd")) return result("AccOK");
        if (blank(f.get("pwd")) || blank(f.get("num"))) return result("error");
        Store.Account a = new Store.Account();
        a.acc = acc;
        a.pwd = f.get("pwd");
        a.name = f.get("name");
        a.mail = f.get("mail");
        a.phone = f.get("num");
        a.platform = blank(f.get("device")) ? f.get("type") : f.get("device");
        a.pushToken = blank(f.get("push")) ? null : f.get("push");
        a.crid = s.nextCrid++;
        s.accounts.put(acc, a);
        String token = s.newToken(a);
        s.sendCode(a.phone);
        return json(arr(obj("result", "suc", "token", token)));
    }

    /** RegisterSmsReSend: phone, token or cToken, type=1. The phone given becomes the account's. */
    static Backend.Reply resend(Store s, Map<String, String> f) {
        String phone = f.get("phone");
        String token = f.containsKey("token") ? f.get("token") : f.get("cToken");
        if (blank(phone) || blank(token)) return result("error");
        Store.Account a = s.tokens.get(token);
        if (a == null || a.smsOk) return result("wrong");
        if (!s.mayResend(phone)) return result("over3");
        a.phone = phone;
        s.sendCode(phone);
        return result("repeatOK");
    }

    /** AppOpenQRcodeSms with type=sms: cToken, smscode. */
    static Backend.Reply smsVerify(Store s, Map<String, String> f) {
        Store.Account a = s.tokens.get(f.get("cToken"));
        if (a == null) return result("error");
        String code = s.smsCodes.get(a.phone);
        if (code == null || !code.equals(f.get("smscode"))) return result("SmsNO");
        s.smsCodes.remove(a.phone);
        a.smsOk = true;
        return result("SmsOK");
    }

    /** CloudForgetPwd: userAcc, phone, accPhone; type=1 texts a code, type=2 with code texts a new password. */
    static Backend.Reply forgot(Store s, Map<String, String> f) {
        String acc = f.get("userAcc"), phone = f.get("phone"), type = f.get("type");
        if (blank(acc) || blank(phone) || blank(type)) return result("error");
        Store.Account a = s.accounts.get(acc);
        boolean match = a != null && phone.equals(a.phone);
        if (type.equals("1")) {
            if (!match) return result("wrong");
            s.sendCode(phone);
            return result("true");
        }
        if (type.equals("2")) {
            if (!match) return result("accwrong");
            String code = s.smsCodes.get(phone);
            if (code == null || !code.equals(f.get("code"))) return result("codewrong");
            s.smsCodes.remove(phone);
            a.pwd = Store.newPassword();
            s.sms(phone, "New password [" + a.pwd + "]");
            return result("SUC");
        }
        return result("error");
    }

    /** ForgetPwdSmsReSend: userAcc, phone, accPhone, type=2. */
    static Backend.Reply forgotResend(Store s, Map<String, String> f) {
        String acc = f.get("userAcc"), phone = f.get("phone");
        if (blank(acc) || blank(phone)) return result("error");
        Store.Account a = s.accounts.get(acc);
        if (a == null || !phone.equals(a.phone)) return result("wrong");
        if (!s.mayResend(phone)) return result("over3");
        s.sendCode(phone);
        return result("repeatOK");
    }

    /** CloudUpdatePwd: oldPwd, newPwd, cToken. */
    static Backend.Reply changePassword(Store s, Map<String, String> f) {
        Store.Account a = s.tokens.get(f.get("cToken"));
        if (a == null || blank(f.get("newPwd"))) return result("error");
        if (!a.pwd.equals(f.get("oldPwd"))) return result("wrong");
        a.pwd = f.get("newPwd");
        return result("suc");
    }

    /** CloudUpdatPushToken: online=on, pushToken, crToken. */
    static Backend.Reply pushToken(Store s, Map<String, String> f) {
        if (blank(f.get("pushToken"))) return result("error");
        Store.Account a = s.tokens.get(f.get("crToken"));
        if (a == null) return result("nodata");
        if (!a.smsOk) return result("nosms");
        a.pushToken = "on".equals(f.get("online")) ? f.get("pushToken") : null;
        return result("suc");
    }
}
