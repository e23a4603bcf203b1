/*
 * Exercises account-password flows end to end on Robolectric against the Stage backend: a
 * forgotten password reset through an SMS code, the refusals of the forgot-password screen, and
 * the change dialog reached from app settings and from the camera settings screen. Each test
 * creates a new account with fresh() and Stage.account, drives the screens through the Acc helpers
 * and judges the outcome by trying logins with loginWorks. The change tests first store a session
 * token with logInAs, then find the dialog by its "PwChangeDialog" tag and fill it with enter.
 */
package com.ixbetro.smartcam.acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.Setting.Activity_Setting;
import com.ixbetro.smartcam.camera.CameraSettingActivity;
import com.ixbetro.smartcam.util.Activity_Login;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends Acc {

    /** From login's forgotten-password button: send the code (read from the inbox), then the code resets the password, which is texted. */
    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        // a[0] serves as the account name and a[1] as its phone number throughout.
        String[] a = fresh();
        Stage.account(a[0], "secret77", a[1], true);
        Activity_Login login = launch();
        click(login, R.id.btn_forget);
        // The forget button finishes the login screen, so the forgot-password screen is taken with
        // open.
        assertTrue(login.isFinishing());
        Activity_ForgotPw pw = open(Activity_ForgotPw.class);
        type(pw, R.id.et_forgot_acc, a[0]);
        type(pw, R.id.et_forgot_phone, a[1]);
        // Each press first shows 重新請求驗證碼.
        Stage.awaitAnswerAlone(() -> click(pw, R.id.btn_forgot_pw_send), () -> shown(pw, "簡訊發送成功，請稍後") != null);
        // After a successful send the account field is locked, which keeps the code tied to that
        // account.
        assertFalse(pw.findViewById(R.id.et_forgot_acc).isEnabled());
        Inbox.receive(a[1]);
        // Inbox.receive delivers the SMS and the screen fills the code field from it; code(a[1])
        // reads the code texted to that phone.
        assertEquals(code(a[1]), text(pw, R.id.et_forgot_code));
        click(pw, R.id.btn_forgot_pw_next);
        waitShown(pw, "新密碼修改成功，簡訊寄送成功");
        waitShown(pw, "確定").performClick();
        next(Activity_Login.class);
        assertTrue(loginWorks(a[0], code(a[1]))); // the new password, texted
        assertFalse(loginWorks(a[0], "secret77"));
    }

    @Test
    public void forgottenPasswordRefusesShortFieldsUnknownAccountsAndWrongCodes() throws Exception {
        // Started with an empty Intent, so the screen gets no extras.
        Activity_ForgotPw pw = start(Activity_ForgotPw.class, new Intent());
        type(pw, R.id.et_forgot_acc, "user12");
        type(pw, R.id.et_forgot_phone, "0912345678");
        // Five digits, one fewer than the six-digit codes used below (e.g. "000000"), so Next
        // answers with the prompt to enter the code.
        type(pw, R.id.et_forgot_code, "12345");
        click(pw, R.id.btn_forgot_pw_next);
        waitShown(pw, "請輸入簡訊驗證碼");
        type(pw, R.id.et_forgot_acc, "nobody123");
        click(pw, R.id.btn_forgot_pw_send);
        waitShown(pw, "查無此帳號或帳號權限已被鎖定");

        String[] a = fresh();
        Stage.account(a[0], "secret77", a[1], true);
        type(pw, R.id.et_forgot_acc, a[0]);
        type(pw, R.id.et_forgot_phone, a[1]);
        // The last SMS to the phone is kept so the check after the send can prove that a new one
        // went out.
        String last = Stage.BACKEND.lastSms(a[1]);
        Stage.awaitAnswerAlone(() -> click(pw, R.id.btn_forgot_pw_send), () -> shown(pw, "發送簡訊成功") != null);
        assertFalse(last.equals(Stage.BACKEND.lastSms(a[1])));
        // Picks a code sure to differ from the real one: "111111" if the texted code is "000000",
        // otherwise "000000".
        type(pw, R.id.et_forgot_code, "000000".equals(code(a[1])) ? "111111" : "000000");
        // Waits out the send's snackbar so the next wait sees only the answer to Next.
        Stage.waitForNoSnackbar();
        click(pw, R.id.btn_forgot_pw_next);
        waitShown(pw, "簡訊驗證碼錯誤");
        // A wrong code leaves the old password in force.
        assertTrue(loginWorks(a[0], "secret77"));
    }

    @Test
    public void accountPasswordIsChangedFromSettings() throws Exception {
        String[] a = fresh();
        logInAs(a);
        Activity_Setting set = start(Activity_Setting.class, new Intent());
        RecyclerView rows = set.findViewById(R.id.recyclerview_setting);
        // Scrolls to the last row (item count minus one, e.g. position 9 of 10 rows) and runs the
        // main looper 100 ms so that row is bound before it is looked up by its tag.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rows.findViewWithTag("APP帳號密碼修改").performClick();
        DialogFragment d = dialog(set);
        enter(d, "secret77", "secret88");
        // The change happens on the backend asynchronously, so the new login is polled first and
        // the dialog's removal awaited after it.
        Stage.waitFor(() -> loginWorks(a[0], "secret88"));
        Stage.waitFor(() -> !d.isAdded());
        assertFalse(loginWorks(a[0], "secret77"));
    }

    @Test
    public void passwordChangeSaysWhenTheOldPasswordIsWrongAndIgnoresShortOnes() throws Exception {
        String[] a = fresh();
        logInAs(a);
        CameraSettingActivity cs = start(CameraSettingActivity.class, new Intent());
        click(cs, R.id.btn_acc_transaction);
        DialogFragment d = dialog(cs);
        // "short6" has six characters; the dialog stays added after the press.
        enter(d, "secret77", "short6");
        settled();
        assertTrue(d.isAdded());
        waitShown(cs, "推播設定查詢異常"); // the account has no house
        Stage.waitForNoSnackbar();
        // A wrong old password paired with a valid new one.
        enter(d, "secret66", "secret88");
        waitShown(cs, "密碼錯誤，修改失敗。");
        assertTrue(loginWorks(a[0], "secret77"));
    }

    /**
     * Creates the account with "secret77", logs in against the backend and saves the first answer
     * object's cToken as USER_TOKEN; commit writes synchronously, so an activity started right
     * after reads the token.
     */
    private static void logInAs(String[] a) throws Exception {
        Stage.account(a[0], "secret77", a[1], true);
        String token = new JSONArray(login(a[0], "secret77")).getJSONObject(0).getString("cToken");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("USER_TOKEN", token).commit();
    }

    /**
     * Polls until a fragment tagged "PwChangeDialog" exists, then requires its view so enter can
     * reach the fields.
     */
    private static DialogFragment dialog(AppCompatActivity a) {
        Stage.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("PwChangeDialog") != null);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PwChangeDialog");
        assertNotNull(d.getView());
        return d;
    }

    /**
     * Fills the old and new password fields and presses the dialog's confirm button.
     */
    private static void enter(DialogFragment d, String old, String neu) {
        ((TextView) d.getView().findViewById(R.id.input_old_pw)).setText(old);
        ((TextView) d.getView().findViewById(R.id.input_new_pw)).setText(neu);
        d.getView().findViewById(R.id.btnPW_Setting).performClick();
        Stage.waitFor(() -> true);
    }
}
