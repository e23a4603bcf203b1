/*
 * Drives Activity_Login against the in-process backend the way a user would. Each test registers a
 * fresh account through Stage, then types into the fields and clicks. It then checks which screen
 * the app asks for next, the message shown, and the token kept in default preferences. One test
 * joins the default event bus to see what the app posts when it closes.
 */
package com.ixbetro.smartcam.acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.util.Activity_Login;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Acc {

    /**
     * Each call opens a new login screen. type also moves the focus, and click runs the
     * main-looper work that the click queued.
     */
    private Activity_Login logIn(String acc, String pw) {
        Activity_Login login = launch();
        type(login, R.id.login_Acc, acc);
        type(login, R.id.login_Password, pw);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void loginSavesTokenAndOpensDeviceList() throws Exception {
        String[] a = fresh();
        // Passing true confirms the SMS code, so login here goes straight to DeviceList rather
        // than to the SMS screen.
        Stage.account(a[0], "secret77", a[1], true);
        Activity_Login login = logIn(a[0], "secret77");
        next(DeviceList.class);
        assertTrue(login.isFinishing());
        assertEquals(32, pref("USER_TOKEN").length());
    }

    @Test
    public void wrongPasswordClearsFieldsAndSaysSo() throws Exception {
        String[] a = fresh();
        Stage.account(a[0], "secret77", a[1], true);
        Activity_Login login = logIn(a[0], "secret78");
        // This network message is the text the screen is expected to show when the password is
        // refused.
        waitShown(login, "請確認當前手機網路是否正常");
        assertEquals("", text(login, R.id.login_Acc));
        assertEquals("", text(login, R.id.login_Password));
        assertNull(pref("USER_TOKEN"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldGivesTheCodesMessageAndSendsNothing() {
        // A password of three spaces must count as blank; the progress text must not appear, which
        // shows no login request was started.
        Activity_Login login = logIn("someone1", "   ");
        waitShown(login, "帳號密碼欄位請勿空白");
        assertNull(shown(login, "登錄中，請稍後..."));
    }

    /** Not yet verified by SMS: login leads to Activtiy_SMS_Re, which texts a new code on entry; the code opens DeviceList. */
    @Test
    public void unverifiedAccountVerifiesBySmsAgainThenOpensDeviceList() throws Exception {
        String[] a = fresh();
        Stage.account(a[0], "secret77", a[1], false);
        String first = Stage.BACKEND.lastSms(a[1]);
        Activity_Login login = logIn(a[0], "secret77");
        Intent i = next(Activtiy_SMS_Re.class);
        assertTrue(login.isFinishing());
        assertEquals(a[1], i.getStringExtra("phone"));
        assertNotNull(i.getStringExtra("crid"));
        assertNull(pref("USER_TOKEN"));

        Activtiy_SMS_Re re = start(Activtiy_SMS_Re.class, i);
        assertEquals(a[1], text(re, R.id.et_sms_phone));
        // Waits until a newer text reaches the phone, meaning the screen has sent its own code;
        // before that, code would read the registration text.
        Stage.waitFor(() -> !first.equals(Stage.BACKEND.lastSms(a[1])));
        // The wrong code must differ from the real one: 000000, unless that happens to be the
        // code, in which case 111111.
        type(re, R.id.et_sms_next, "000000".equals(code(a[1])) ? "111111" : "000000");
        click(re, R.id.btn_sms_send);
        waitShown(re, "簡訊驗證碼無效");
        type(re, R.id.et_sms_next, code(a[1]));
        click(re, R.id.btn_sms_send);
        next(DeviceList.class);
        // The token saved after verification must be the cToken that the login screen passed in
        // the intent.
        assertEquals(i.getStringExtra("cToken"), pref("USER_TOKEN"));
    }

    @Test
    public void storedTokenLongerThanEightStartsOnDeviceList() {
        // A stored token of exactly 8 characters must not skip the login screen; the 9-character
        // one below must.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("USER_TOKEN", "12345678").commit();
        Activity_Login login = launch();
        assertFalse(login.isFinishing());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("USER_TOKEN", "123456789").commit();
        login = launch();
        next(DeviceList.class);
        assertTrue(login.isFinishing());
    }

    /**
     * Filled by on while this test is registered on the bus, with each posted event's type value.
     */
    final List<Integer> posted = new ArrayList<>();

    @Subscribe
    public void on(Event.EventType e) {
        posted.add(e.type);
    }

    @Test
    public void backOnLoginAsksThenDisconnectsAndClosesTheApp() {
        Activity_Login login = launch();
        EventBus.getDefault().register(this);
        try {
            login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            waitShown(login, "確認關閉此應用程式？");
            assertFalse(login.isFinishing());
            // The assertions follow the click directly, so the event must be posted and the
            // activity finished within the click itself.
            waitShown(login, "確定").performClick();
            assertTrue(posted.contains(118));
            assertTrue(login.isFinishing());
        } finally {
            // Unregistering in finally keeps this test object off the default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }
}
