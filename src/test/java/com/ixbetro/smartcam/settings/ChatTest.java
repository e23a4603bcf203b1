/*
 * Runs ChatRoomActivity against the backend. Messages one account posts through SendMessage.ashx
 * must appear as rows, and text typed into inputMessage must be sent and be readable from
 * ChatRoom.ashx. An empty input turns the send button into a call button. Leaving through that
 * button records RTC_FROM and finishes the screen, and destroying the screen cancels the scheduled
 * future in ThreadPoolUtil. The helpers read the button's drawable resource and search the row
 * texts, which Home.rows joins with "|" inside each row.
 */
package com.ixbetro.smartcam.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixbetro.smartcam.Chat.ChatRoomActivity;
import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Chat with the management office: load, send, new messages, and the call button on an empty text. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Gives the drawable resource the send button's background was created from, so the send icon
     * can be told apart from the phone icon.
     */
    private static int background(ChatRoomActivity a) {
        return shadowOf(((ImageButton) a.findViewById(R.id.btn_send)).getBackground()).getCreatedFromResId();
    }

    /**
     * The list's string form is searched, so a pattern can cross the ", " between neighbouring
     * rows as well as the "|" inside one row.
     */
    private static boolean shows(ChatRoomActivity a, String text) {
        return Home.rows(a.findViewById(R.id.recycler_view)).toString().contains(text);
    }

    @Test
    public void messagesLoadSendAndArrive() throws Exception {
        Stage.BACKEND.port();
        // Index 2 of Home.account is the token; this first account posts the messages the resident
        // reads, under the sender name in cName.
        String office = Home.account("H0001", "TET0001")[2];
        Stage.post("/ChatRoom/SendMessage.ashx", "userToken", office, "sendMessage", "歡迎入住", "CreatedAt", "2024/02/01 09:00:00", "cName", "管理員");
        Stage.post("/ChatRoom/SendMessage.ashx", "userToken", office, "sendMessage", "電梯保養", "CreatedAt", "2024/02/02 09:00:00", "cName", "管理員");
        String me = Home.account("H0001", "TET0001")[2];
        // The login values as login and device selection leave them.
        Home.select(me, "H0001", "D0001", "HomeTek");
        MyApplication.setDeviceEntity(new DeviceEntity("Sunrise Tower 5F", "ZXCVBNMASDFGHJKL1111", "123456", "H0001", "D0001", " ", "1", "cu"));
        ActivityController<ChatRoomActivity> chat = Robolectric.buildActivity(ChatRoomActivity.class).setup();
        ChatRoomActivity a = chat.get();
        Stage.waitFor(() -> shows(a, "歡迎入住|管理員, 2024/02/01 09:00:00") && shows(a, "電梯保養"));

        EditText text = a.inputMessage; // the rows use the id "message" too
        text.setText("請問停車位");
        // While text is present the button shows btn_send; after the input is cleared, the same
        // check expects btn_phone.
        assertEquals(R.drawable.btn_send, background(a));
        a.findViewById(R.id.btn_send).performClick();
        Stage.waitFor(() -> shows(a, "請問停車位|Sunrise Tower 5F, ") && text.getText().length() == 0);
        // The office token's room listing must name the resident's token as chSender, which shows
        // the message reached the backend and not only the list.
        assertTrue(Stage.post("/ChatRoom/ChatRoom.ashx", "userToken", office).contains("\"chSender\":\"" + me + "\",\"chMessage\":\"請問停車位\""));

        // CreatedAt is one minute past the current clock, later than every message sent so far,
        // and the row must appear while the screen stays open.
        String later = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60_000));
        Stage.post("/ChatRoom/SendMessage.ashx", "userToken", office, "sendMessage", "車位已登記", "CreatedAt", later, "cName", "管理員");
        Stage.waitFor(() -> shows(a, "車位已登記"));

        // An empty text makes the button the call button, which leaves the chat for the call.
        assertEquals(R.drawable.btn_phone, background(a));
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("CHAT", PreferenceManager.getDefaultSharedPreferences(a).getString("RTC_FROM", ""));
        assertTrue(a.isFinishing());
        chat.pause().stop().destroy(); // the polling for new messages ends with the screen
        assertTrue(ThreadPoolUtil.scheduledFuture.isCancelled());
        // Back is pressed after destroy and must still start Activity_main_wh, which Home.next
        // finds by dropping any other started activities.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity_main_wh.class.getName(), Home.next(Activity_main_wh.class).getComponent().getClassName());
    }

    @Test
    public void aRoomWithOneMessageShowsItOnOpening() throws Exception {
        String office = Home.account("TNH0002-0501", "CMTNH0002")[2];
        Stage.post("/ChatRoom/SendMessage.ashx", "userToken", office, "sendMessage", "包裹已到", "CreatedAt", "2024/03/01 09:00:00", "cName", "管理員");
        Home.select(Home.account("TNH0002-0501", "CMTNH0002")[2], "TNH0002-0501", "D0002", "HomeTek");
        ChatRoomActivity a = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
        // The loaded dialog shows, and on leaving it refreshes the list, laid out before the message came in.
        Stage.waitForAsTimeRuns(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> Home.texts(d.getWindow().getDecorView()).contains("訊息載入完成"))
                && shows(a, "包裹已到|管理員, 2024/03/01 09:00:00"));
    }
}
