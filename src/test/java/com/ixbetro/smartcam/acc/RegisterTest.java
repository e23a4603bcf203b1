/*
 * Covers sign-up on Robolectric against the Stage backend: from the login screen through the
 * privacy screen, the opening-code screen, the account form and SMS verification to the
 * first-device screen, plus refusals at each stage. Each screen is reached by checking the Intent
 * the previous one started and starting it with that Intent, so the extras handed between screens
 * are asserted on the way. fill types the five form fields, scan feeds a code through the QR
 * capture screen, and the server-failure test replaces one backend path only for its duration.
 */
package com.ixbetro.smartcam.acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.camera.privacy;
import com.ixbetro.smartcam.device.DeviceInsertActivity;
import com.ixbetro.smartcam.room.DeviceBean;
import com.ixbetro.smartcam.util.Activity_Login;
import com.sun.net.httpserver.HttpExchange;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends Acc {

    /**
     * Types account, password, name, e-mail and phone into the account form; used for both valid
     * and invalid input.
     */
    private void fill(Activity sc, String acc, String pw, String name, String mail, String phone) {
        type(sc, R.id.input_acc, acc);
        type(sc, R.id.input_pw, pw);
        type(sc, R.id.input_name, name);
        type(sc, R.id.input_email, mail);
        type(sc, R.id.input_phone, phone);
    }

    /** Login's register button, privacy (from="noAcc"), opening code, account form, SMS code (resent, read from the inbox), then the first device. */
    @Test
    public void registerFromLoginToFirstDevice() {
        Activity_Login login = launch();
        click(login, R.id.btn_reg);
        Intent i = next(privacy.class);
        // The privacy screen is told it was opened for a user without an account.
        assertEquals("noAcc", i.getStringExtra("from"));
        assertTrue(login.isFinishing());
        click(start(privacy.class, i), R.id.btn_privacy_agree);

        Activity_Register_FC fc = open(Activity_Register_FC.class);
        // Next stays disabled until the typed code is accepted, and the accepted code also fills
        // in the community name.
        assertFalse(fc.findViewById(R.id.btn_fc_next).isEnabled());
        type(fc, R.id.et_community_code, "A1B2C3D4");
        Stage.waitFor(() -> fc.findViewById(R.id.btn_fc_next).isEnabled());
        assertEquals("Sunrise Tower 5F", text(fc, R.id.tv_community_info));
        click(fc, R.id.btn_fc_next);

        i = next(Activity_Register_SC.class);
        // The accepted opening code travels on to the account form as the "opencode" extra.
        assertEquals("A1B2C3D4", i.getStringExtra("opencode"));
        Activity_Register_SC sc = start(Activity_Register_SC.class, i);
        String[] a = fresh();
        fill(sc, a[0], "secret77", "Tester", "t@example.com", a[1]);
        // The duplicate check must report the account free and settle before registering; the
        // confirm dialog then sends the form.
        click(sc, R.id.btn_sc_repeat);
        waitShown(sc, "此帳號可使用。");
        settled();
        click(sc, R.id.btn_register);
        waitShown(sc, "確認").performClick();

        i = next(Activity_SMS.class);
        assertEquals(a[1], i.getStringExtra("phone"));
        String token = i.getStringExtra("token");
        // Registration hands the SMS screen a 32-character token, which ends up stored as
        // USER_TOKEN.
        assertEquals(32, token.length());
        Activity_SMS sms = start(Activity_SMS.class, i);
        // The current last SMS is recorded so the resend can be proven by a change in it.
        String first = Stage.BACKEND.lastSms(a[1]);
        assertFalse(sms.findViewById(R.id.btn_sms_send).isEnabled());
        click(sms, R.id.btn_sms_send);
        Stage.waitFor(() -> !first.equals(Stage.BACKEND.lastSms(a[1])));
        // Inbox.receive delivers the SMS, and the screen fills the code field from it.
        Inbox.receive(a[1]);
        assertEquals(code(a[1]), text(sms, R.id.et_sms));
        click(sms, R.id.btn_sms_next);

        i = next(DeviceInsertActivity.class);
        assertEquals("FcAcc", i.getStringExtra("from"));
        assertEquals("A1B2C3D4", i.getStringExtra("opencode"));
        // The first device follows from the opening code; its house id is "H0001".
        assertEquals("H0001", ((DeviceBean) i.getSerializableExtra("deviceBean")).gethID());
        assertEquals(token, pref("USER_TOKEN"));
        // The account logs in right after SMS verification.
        assertTrue(loginWorks(a[0], "secret77"));
    }

    /**
     * Presses the QR button, takes the capture request the form started, runs the capture screen
     * with the code as EXTRA_CODE and hands its result Intent back to the form as RESULT_OK, as a
     * real scan would.
     */
    private void scan(Activity_Register_FC fc, String code) {
        click(fc, R.id.btn_register_fc_qrcode);
        Intent request = next(CaptureActivity.class);
        Activity capture = start(CaptureActivity.class, new Intent(request).putExtra(CaptureActivity.EXTRA_CODE, code));
        shadowOf(fc).receiveResult(request, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
    }

    @Test
    public void openingCodeIsScannedAndAnUnknownOneRefused() {
        Activity_Register_FC fc = start(Activity_Register_FC.class, new Intent());
        scan(fc, "ZZ000000");
        waitShown(fc, "開通碼無效");
        assertFalse(fc.findViewById(R.id.btn_fc_next).isEnabled());
        scan(fc, "M9N8B7V6");
        waitShown(fc, "Harbour Court");
        assertTrue(fc.findViewById(R.id.btn_fc_next).isEnabled());
        assertEquals("M9N8B7V6", text(fc, R.id.et_community_code));
        // A code refused after an accepted one disables Next again.
        scan(fc, "ZZ000000");
        waitShown(fc, "開通碼無效");
        assertFalse(fc.findViewById(R.id.btn_fc_next).isEnabled());
    }

    @Test
    public void accountFormRefusesBadFormatsAndATakenAccount() throws Exception {
        Activity_Register_SC sc = start(Activity_Register_SC.class, new Intent());
        // Each value is one the form refuses, so all five prompts must show their refusal text in
        // red.
        fill(sc, "abc123", "pass12", "1x", "bad@", "0812345678");
        click(sc, R.id.btn_register);
        // Pairs each prompt view with the string resource it must show.
        int[][] prompts = {{R.id.tv_sc_prompt_acc, R.string.Register_SC_Prompt_Acc}, {R.id.tv_sc_prompt_pw, R.string.Register_SC_Prompt_Pw},
                {R.id.tv_sc_prompt_name, R.string.Register_SC_Prompt_Name}, {R.id.tv_sc_prompt_email, R.string.Register_SC_Prompt_Email},
                {R.id.tv_sc_prompt_phone, R.string.Register_SC_Prompt_Phone}};
        for (int[] p : prompts) {
            assertEquals(sc.getString(p[1]), text(sc, p[0]));
            assertEquals(Color.RED, ((TextView) sc.findViewById(p[0])).getCurrentTextColor());
        }
        // No confirm dialog opens while any field is refused.
        assertNull(shown(sc, "確認"));

        String[] a = fresh();
        Stage.account(a[0], "secret77", a[1], false);
        // A second fresh phone is used so only the account name clashes.
        fill(sc, a[0], "secret77", "Tester", "t@example.com", fresh()[1]);
        click(sc, R.id.btn_sc_repeat);
        waitShown(sc, "此帳號已重複。");
        settled();
        Stage.waitForNoSnackbar(); // the first press's format snackbars
        click(sc, R.id.btn_register);
        // The phone prompt turns green since the new phone passes, yet no confirm dialog opens and
        // the account message is shown instead.
        assertEquals(Color.GREEN, ((TextView) sc.findViewById(R.id.tv_sc_prompt_phone)).getCurrentTextColor());
        assertNull(shown(sc, "確認"));
        waitShown(sc, "請確認帳號格式正確、是否重複");
    }

    @Test
    public void aRegistrationTheServerNeverAnswersSaysSo() {
        Activity_Register_SC sc = start(Activity_Register_SC.class, new Intent());
        String[] a = fresh();
        fill(sc, a[0], "secret77", "Tester", "t@example.com", a[1]);
        click(sc, R.id.btn_sc_repeat);
        waitShown(sc, "此帳號可使用。");
        settled();
        // HttpServer routes a request to the context with the longest matching path, so this
        // exact-path context takes over the registration call and closes each exchange without an
        // answer.
        Stage.BACKEND.server().createContext("/FxCloud/CloudRegisterForUser", HttpExchange::close);
        try {
            click(sc, R.id.btn_register);
            waitShown(sc, "確認").performClick();
            waitShown(sc, "網路異常，請檢查手機是否可正常上網");
        } finally {
            Stage.BACKEND.server().removeContext("/FxCloud/CloudRegisterForUser");
        }
    }

    @Test
    public void smsCodeIsCheckedAndResendsAreLimited() throws Exception {
        String[] a = fresh();
        // Stage.account returns a token for the new account, passed in as registration would.
        String token = Stage.account(a[0], "secret77", a[1], false);
        Activity_SMS sms = start(Activity_SMS.class, new Intent().putExtra("token", token).putExtra("phone", a[1]));
        // Types a code certain to be wrong: "111111" when the real one is "000000", otherwise
        // "000000".
        type(sms, R.id.et_sms, "000000".equals(code(a[1])) ? "111111" : "000000");
        click(sms, R.id.btn_sms_next);
        waitShown(sms, "簡訊驗證碼無效");
        // Three sends each produce a new last SMS; the fourth press is refused with the limit
        // message.
        for (int k = 0; k < 3; k++) {
            String last = Stage.BACKEND.lastSms(a[1]);
            click(sms, R.id.btn_sms_send);
            Stage.waitFor(() -> !last.equals(Stage.BACKEND.lastSms(a[1])));
        }
        click(sms, R.id.btn_sms_send);
        waitShown(sms, "簡訊發送次數已達三次");
        // Without a correct code no token is stored.
        assertNull(pref("USER_TOKEN"));
    }
}
