/*
 * Runs the eHome screens against the device the application connects to for house H0001. connect()
 * stores the device row, the house preferences and the selected type, and registers the test on
 * the EventBus so every SendRecieve frame lands in replies. Relay tests send frames in the app's
 * form (header 57 2B, a length byte, data, a byte sum) and wait for a 0x52 reply whose byte 3
 * holds the expected bits. waitRelays clears replies after each match, so the next wait sees only
 * new frames. Other tests cover the status page, relay and point names stored in Room and
 * preferences, learned voice phrases, the grid's speech dialog and the older eHome screen.
 */
package com.ixbetro.smartcam.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.camera.CameraSettingActivity;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.room.DeviceEntityDao;
import com.ixbetro.smartcam.room.eHomeNameEntity;
import com.ixbetro.smartcam.room.eHomeStatusNameEntity;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.MyApplication;
import com.ixbetro.smartcam.voice.DBOperation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** eHome jobs on the device stand-in (the first device of stubs/data/homes.txt, house H0001). */
@RunWith(RobolectricTestRunner.class)
public class EhomeTest {
    /**
     * Must equal the uid of the row written in connect(); the login test looks for it in the
     * device list.
     */
    static final String UID = "ZXCVBNMASDFGHJKL1111";
    /** Frames the device answers, as the app's IOTC listener posts them. */
    public static final List<byte[]> replies = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(Event.SendRecieve e) {
        // Keeps the raw frame, of which waitRelays reads bytes 0 and 3. The list is copy-on-write,
        // because frames arrive while a test streams over it.
        replies.add(e.temp);
    }

    @Before
    public void connect() throws Exception {
        // Subscribers of earlier tests' applications and activities leave with the old bus.
        Stage.resetApp();
        // Registering only after the reset ties this test to the bus resetApp leaves.
        EventBus.getDefault().register(this);
        replies.clear();
        // The device row as DeviceList leaves it after a verified tap (Room outlives one test).
        offMain(() -> {
            DeviceEntityDao dao = DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getDeviceEntityDao();
            DeviceEntity row = new DeviceEntity("Sunrise Tower 5F", UID, "123456", "H0001", "D0001", null, "1", "cu");
            // Looks for an earlier row with the same uid and house, so that row is updated in
            // place rather than inserted again.
            for (DeviceEntity d : dao.getAll())
                if (d.getcUID().equals(UID) && d.gethID().equals("H0001")) row.setcID(d.getcID());
            // A cID still 0 means the loop found no match, so the row is inserted.
            if (row.getcID() == 0) dao.insert(row);
            else dao.updateDevice(row);
        });
        // apply() writes the preferences in the background but updates the in-memory values at
        // once, so the screens opened next already see them.
        MyApplication.Select_Device_Type = "cu";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("HOUSE_ID", "H0001").putString("DEVICE_TYPE", "HomeTek").apply();
    }

    @After
    public void leave() {
        // Unregistering keeps this instance from collecting frames meant for the next test.
        EventBus.getDefault().unregister(this);
    }

    /** What DeviceList posts once the account is verified: the application connects the camera. */
    static void connectCamera() {
        // Waits until the application's camera has channel 0 connected, then puts the relays in a
        // known state.
        EventBus.getDefault().post(new Event.EventType(117));
        Stage.waitFor(() -> MyApplication.getCamera("test") != null && MyApplication.getCamera("test").isChannelConnected(0));
        resetRelays();
    }

    /** Known device state: relays 1 and 2 and power saving off. */
    static void resetRelays() {
        // Three separate off frames, one per function. The wait then needs a relay reply with all
        // three bits clear.
        for (String off : new String[]{"043502", "043504", "043510"}) send(off);
        waitRelays(0);
    }

    /** A device frame 57 2B hex SUM, sent on the camera as the app sends its own. */
    static void send(String hex) {
        // Holds two header bytes, the hex bytes (which begin with their own length byte) and one
        // checksum byte, so "043502" makes six bytes.
        byte[] b = new byte[2 + hex.length() / 2 + 1];
        b[0] = 0x57;
        b[1] = 0x2B;
        for (int i = 0; i < hex.length() / 2; i++) {
            b[2 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            // The checksum is a running byte sum that wraps past 0xFF: for "043502" it is 0x04 +
            // 0x35 + 0x02 = 0x3B, giving 57 2B 04 35 02 3B.
            b[b.length - 1] += b[2 + i];
        }
        MyApplication.getCamera("test").sendIOCtrl(0, 7002, b);
    }

    /** Waits for a relay reply (0x52) whose relay byte is bits. */
    static void waitRelays(int bits) {
        // Only the low three bits of byte 3 count. In these tests relay 1 reads 1, relay 2 reads 2
        // and power saving 4, so 6 is relay 2 with power saving.
        Stage.waitFor(() -> replies.stream().anyMatch(r -> r[0] == 0x52 && (r[3] & 7) == bits));
        // Clearing after the match means the next wait sees only later replies.
        replies.clear();
    }

    /**
     * Runs the work on a new thread and joins it, for Room calls that must stay off the main
     * thread.
     */
    static void offMain(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    /**
     * Builds the screen from the next started intent; the assert fails if another class was
     * started.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** A view with this text in a shown dialog fragment (children too). */
    static View inDialogs(FragmentManager fm, String text) {
        // Searches each shown dialog's window, then the fragment's child fragments, so nested
        // dialogs are found too.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View v = withText(((DialogFragment) f).getDialog().getWindow().getDecorView(), text);
                if (v != null) return v;
            }
            View v = inDialogs(f.getChildFragmentManager(), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Taps a button or a list row with this text in a dialog of the activity. */
    static void tap(FragmentActivity a, String text) {
        // Polled, because the dialog may appear after the triggering click returns. The view is
        // then looked up again to be used.
        Stage.waitFor(() -> inDialogs(a.getSupportFragmentManager(), text) != null);
        View v = inDialogs(a.getSupportFragmentManager(), text);
        // A list row is clicked through its ListView so the item listener runs, which a plain
        // click on the row view would not do.
        if (v.getParent() instanceof ListView) {
            ListView list = (ListView) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, pos);
        } else v.performClick();
        // Idling the main looper runs what the tap posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static int background(View v) {
        // The drawable's resource id tells btn_after or main_on apart from other backgrounds.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static void tapGrid(Activity main, String label) {
        GridView grid = main.findViewById(R.id.gridview);
        // Reads laid-out children, so it relies on setup() having laid out the grid.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (label.equals(grid.getChildAt(i).getTag())) grid.performItemClick(grid.getChildAt(i), i, i);
    }

    @Test
    public void launcherLoginDeviceListGridToEhomeSwitchesRelayOne() throws Exception {
        // A verified account that added the house's device, so that device shows after login.
        String token = Stage.account("ehome01", "pw123456", "0911000001", true);
        Stage.post("/FxCloud/CloudAddHouseDevice2", "cToken", token, "hid", "H0001", "dcode", "TET0001");

        // Starts from the launcher intent, as the app would be opened by hand.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixbetro.smartcam");
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class, launch).setup().get();
        ((TextView) login.findViewById(R.id.login_Acc)).setText("ehome01");
        ((TextView) login.findViewById(R.id.login_Password)).setText("pw123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes once login succeeds, and only then is its next screen read.
        Stage.waitFor(login::isFinishing);
        DeviceList list = next(login, DeviceList.class);
        List<DeviceEntity> rows = new ArrayList<>();
        offMain(() -> rows.addAll(DeviceDatabase.getDatabase(list).getDeviceEntityDao().getAll()));
        // The position is found in Room order, which the test takes as the order of the list.
        int position = 0;
        while (!rows.get(position).getcUID().equals(UID)) position++;
        int row = position;
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        Stage.waitFor(() -> {
            // The list is measured and laid out by hand, 720 by 4000 pixels, on each poll. The
            // poll ends once the adapter has more than row + 1 items and the row has a holder.
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 720, 4000);
            return rv.getAdapter().getItemCount() > row + 1 && rv.findViewHolderForAdapterPosition(row) != null;
        });
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Stage.waitFor(list::isFinishing);
        Activity_main_wh main = next(list, Activity_main_wh.class);
        // The relays are reset here, because this test connects through the screens rather than
        // through connectCamera.
        resetRelays();
        tapGrid(main, "eHome");
        eHomeActivity_tabs tabs = next(main, eHomeActivity_tabs.class);
        View relay1 = tabs.findViewById(R.id.button_relay1);
        relay1.performClick();
        // The wait shows the device switched relay 1, and the tag and background show the button
        // followed it.
        waitRelays(1);
        assertEquals(true, relay1.getTag());
        assertEquals(R.drawable.btn_after, background(relay1));
    }

    static eHomeActivity_tabs tabs() {
        return Robolectric.buildActivity(eHomeActivity_tabs.class).setup().get();
    }

    @Test
    public void relayButtonsSendTheirFramesAndTheTabsRedrawFromTheRelayReply() {
        connectCamera();
        eHomeActivity_tabs tabs = tabs();
        tabs.findViewById(R.id.button_relay2).performClick();
        // Relay 2 alone gives 2, and adding power saving makes 6.
        waitRelays(2);
        tabs.findViewById(R.id.button_relay_SavePower).performClick();
        waitRelays(6);
        for (int id : new int[]{R.id.button_relay3, R.id.button_relay4, R.id.button_relay5, R.id.button_relay6})
            tabs.findViewById(id).performClick();
        // Relays 3 to 6 are checked through the commands logged under tag MySocketThread, not
        // through reply bits.
        Stage.waitFor(() -> replies.stream().filter(r -> r[0] == 0x52).count() >= 4);
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MySocketThread")) sent.add(l.msg);
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList("command--> 043505", "command--> 043507", "command--> 043509", "command--> 04350b")));
        // A fresh screen shows what the device answers, not what was pressed on this one: going
        // back to the control tab asks the device again (the stand-in may answer the query the
        // page sends from onCreate before the screen subscribes in onStart).
        eHomeActivity_tabs again = tabs();
        TabLayout tabLayout = again.findViewById(R.id.tabs);
        // Leaving the control tab and selecting it again makes the page ask the device once more.
        tabLayout.getTabAt(1).select();
        tabLayout.getTabAt(0).select();
        View relay2 = again.findViewById(R.id.button_relay2), save = again.findViewById(R.id.button_relay_SavePower);
        // Nothing was pressed on this screen, so the tags can only turn true from the device's
        // reply.
        Stage.waitFor(() -> Boolean.TRUE.equals(relay2.getTag()) && Boolean.TRUE.equals(save.getTag()));
        assertEquals(false, again.findViewById(R.id.button_relay1).getTag());
        assertEquals(R.drawable.btn_after, background(save));
        // Pressing a lit button turns it off on the device.
        relay2.performClick();
        // Relay 2 off with power saving still on leaves 4.
        waitRelays(4);
    }

    @Test
    public void statusPageLightsThePointsWhoseBitIsClearInTheEsReply() {
        // Opened with no connection, the screen has the application connect and then names the device.
        eHomeActivity_tabs tabs = tabs();
        TextView device = tabs.findViewById(R.id.tv_device_name);
        Stage.waitFor(() -> "Sunrise Tower 5F".contentEquals(device.getText()));
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(1).select();
        // Idling lets the status tab finish showing before the frame is handed in.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An "ES:" frame from the device, as the SDK hands it to the application: points 1, 3 and 5 active.
        ((MyApplication) RuntimeEnvironment.getApplication()).receiveIOCtrlData(MyApplication.getCamera("test"), 0, 7002,
                new byte[]{0x45, 0x53, 0x3A, 0, 0, 0x2A, 0});
        // After "ES:" the frame carries 0, 0, 0x2A. 0x2A is 0b101010, so bits 0, 2 and 4 are
        // clear: points 1, 3 and 5 show main_on, and 2, 4 and 6 main_off.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] points = {R.id.eHome_status_1, R.id.eHome_status_2, R.id.eHome_status_3, R.id.eHome_status_4, R.id.eHome_status_5, R.id.eHome_status_6};
        for (int i = 0; i < 6; i++)
            assertEquals("point " + (i + 1), i % 2 == 0 ? R.drawable.main_on : R.drawable.main_off, background(tabs.findViewById(points[i])));
        // A later frame with every bit set: the points that were active go dark again.
        ((MyApplication) RuntimeEnvironment.getApplication()).receiveIOCtrlData(MyApplication.getCamera("test"), 0, 7002,
                new byte[]{0x45, 0x53, 0x3A, 0, 0, 0x3F, 0});
        // 0x3F sets bits 0 to 5, so all six points show main_off.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < 6; i++)
            assertEquals("point " + (i + 1), R.drawable.main_off, background(tabs.findViewById(points[i])));
    }

    @Test
    public void renamedRelaysAndStatusPointsAreStoredAndShownOnTheTabs() throws Exception {
        eHomeActivity_tabs tabs = tabs();
        tabs.findViewById(R.id.btn_ehome_setting).performClick();
        tap(tabs, "eHOME控制設定");
        eHomeSettingActivity setting = next(tabs, eHomeSettingActivity.class);
        TextView edit1 = setting.findViewById(R.id.eHome_edit_1);
        Stage.waitFor(() -> edit1.getText().length() > 0);
        // The spaces around the name are trimmed before it is stored, as the checks below show.
        edit1.setText(" 客廳燈 ");
        setting.findViewById(R.id.ehome_setting_save).performClick();
        // Saving returns to a new tabs screen, which reads the stored names.
        tabs = next(setting, eHomeActivity_tabs.class);
        TextView name1 = tabs.findViewById(R.id.eHome_textview1);
        Stage.waitFor(() -> "客廳燈".contentEquals(name1.getText()));
        List<eHomeNameEntity> stored = new ArrayList<>();
        offMain(() -> stored.addAll(DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).geteHomeNameEntityDao().geteHomeName("H0001")));
        assertEquals("客廳燈", stored.get(0).getSeHome1());
        // Fields left alone keep their defaults, such as 預留2 for the second.
        assertEquals("預留2", stored.get(0).getSeHome2());
        Context app = RuntimeEnvironment.getApplication();
        // The name is also written to the EHOME_SETTING_1 preference, polled until it appears.
        Stage.waitFor(() -> "客廳燈".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("EHOME_SETTING_1", "")));

        tabs.findViewById(R.id.btn_ehome_setting).performClick();
        tap(tabs, "eHOME狀態點設定");
        setting = next(tabs, eHomeSettingActivity.class);
        TextView edit6 = setting.findViewById(R.id.eHome_edit_6);
        Stage.waitFor(() -> edit6.getText().length() > 0);
        edit6.setText("後門");
        setting.findViewById(R.id.ehome_setting_save).performClick();
        tabs = next(setting, eHomeActivity_tabs.class);
        TextView status6 = tabs.findViewById(R.id.eHome_status_textview6);
        Stage.waitFor(() -> "後門".contentEquals(status6.getText()));
    }

    /** The sixth status-point name stored for house H0001. */
    static String storedStatus6() {
        List<eHomeStatusNameEntity> rows = new ArrayList<>();
        try {
            offMain(() -> rows.addAll(DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).geteHomeStatusEnityDao().geteHomeStatusName("H0001")));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Returns null, not an exception, when the house has no stored status names yet.
        return rows.isEmpty() ? null : rows.get(0).getSeHomeStatus6();
    }

    /** Opens the name settings with this intent and types a name into the sixth field. */
    static eHomeSettingActivity editSixth(Intent intent, String name) {
        eHomeSettingActivity setting = Robolectric.buildActivity(eHomeSettingActivity.class, intent).setup().get();
        TextView edit6 = setting.findViewById(R.id.eHome_edit_6);
        // Waits until the loaded names fill the field, so the load cannot overwrite what is typed.
        Stage.waitFor(() -> edit6.getText().length() > 0);
        edit6.setText(name);
        return setting;
    }

    @Test
    public void backButtonBackKeyAndSaveWithoutATypeStoreTheStatusPointNames() {
        Intent status = new Intent().putExtra("type", "eHomeStatus");
        editSixth(status, "側門").findViewById(R.id.eHome_setting_back).performClick();
        // The back button stores the names too, not only the save button.
        Stage.waitFor(() -> "側門".equals(storedStatus6()));
        // Only a back-key ACTION_DOWN is sent, and it stores the names just as the button does.
        editSixth(status, "車庫").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Stage.waitFor(() -> "車庫".equals(storedStatus6()));
        // Without the type extra the screen edits the status-point names, as it loaded them.
        eHomeSettingActivity setting = editSixth(new Intent(), "陽台");
        setting.findViewById(R.id.ehome_setting_save).performClick();
        // Saving without a type extra also returns to the tabs screen.
        next(setting, eHomeActivity_tabs.class);
        Stage.waitFor(() -> "陽台".equals(storedStatus6()));
    }

    @Test
    public void learnsAPhraseForARelayActionAndClearsAllPhrases() {
        eHomeActivity_tabs tabs = tabs();
        tabs.findViewById(R.id.btn_ehome_setting).performClick();
        tap(tabs, "語音學習");
        eHomeVoiceLearn learn = next(tabs, eHomeVoiceLearn.class);
        // Reads learned phrases from the same database the screen writes.
        DBOperation db = new DBOperation(learn);
        // An empty result stores nothing.
        say(learn, R.id.ehome_voice_1_open, "");
        // The failure dialog must be closed before the next learn.
        tap(learn, "學習失敗...");
        say(learn, R.id.ehome_voice_1_open, "開燈");
        // The phrase is stored only after the confirmation 是.
        tap(learn, "是");
        assertEquals("relay1open", db.getVoiceResult("開燈"));
        // The phrase is also kept in the preference keyed by its action.
        assertEquals("開燈", PreferenceManager.getDefaultSharedPreferences(learn).getString("relay1open", ""));
        // A phrase already stored keeps its first action.
        say(learn, R.id.ehome_voice_2_close, "開燈");
        tap(learn, "是");
        assertEquals("relay1open", db.getVoiceResult("開燈"));

        learn.findViewById(R.id.ehome_voice_AllClear).performClick();
        tap(learn, "是");
        tap(learn, "清除成功...");
        // After clearing, a lookup returns the "finalResultIsNull" marker and the preference reads
        // 未學習.
        assertEquals("finalResultIsNull", db.getVoiceResult("開燈"));
        assertEquals("未學習", PreferenceManager.getDefaultSharedPreferences(learn).getString("relay1open", ""));
    }

    @Test
    public void aSecondResultWithinTheSecondClosesTheFirstDialogAndLeavesTheQuestionUp() {
        eHomeVoiceLearn learn = Robolectric.buildActivity(eHomeVoiceLearn.class).setup().get();
        // Result dialogs close themselves only while this screen is on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Makes this screen the top of the task, so the dialogs can close themselves.
        task.topActivity = learn.getComponentName();
        shadowOf((ActivityManager) learn.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        say(learn, R.id.ehome_voice_3_open, "");
        // Six candidates, more than the screen keeps: the best one is asked about.
        say(learn, R.id.ehome_voice_3_open, "關窗", "觀窗", "關床", "官窗", "關創", "關闖");
        // The second result came within the first second, so the failure dialog is gone.
        assertNull(inDialogs(learn.getSupportFragmentManager(), "學習失敗..."));
        // Two seconds on the main looper's clock pass that window, and the question about the best
        // candidate, 關窗, is still up to answer.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(learn, "是");
        assertEquals("relay3open", new DBOperation(learn).getVoiceResult("關窗"));
    }

    /** Presses a learn button and answers the recogniser it starts with these candidates. */
    static void say(eHomeVoiceLearn learn, int button, String... text) {
        // The click starts the recogniser for a result, and the test answers it directly instead
        // of speaking.
        learn.findViewById(button).performClick();
        Intent asked = shadowOf(learn).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        shadowOf(learn).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text))));
        // Idling runs the screen's handling of the result, such as showing its dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void speechDialogFromTheGridSwitchesSavePowerAndLearnedRelaysAndRejectsTheRest() {
        connectCamera();
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        // 開燈 is learned for relay1open in advance, so the dialog can act on it.
        db.insertArray("開燈", "relay1open");
        Activity_main_wh main = Robolectric.buildActivity(Activity_main_wh.class).setup().get();
        tapGrid(main, "語音控制");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The phrases are Chinese, so the dialog asks the recogniser for Chinese.
        assertEquals("zh-TW", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Fixed phrases switch power saving on (bits 4) and off (bits 0) without being learned.
        hear("我要出門");
        waitRelays(4);
        assertEquals("已開啟節電模式", spoken());
        hear("回家了");
        waitRelays(0);
        assertEquals("已關閉節電模式", spoken());
        // The learned phrase switches relay 1, so after power saving went off the bits read 1.
        hear("開燈");
        waitRelays(1);
        assertEquals("已執行預留1開啟", spoken());
        // This phrase gets a spoken answer, but no relay wait follows it.
        hear("請關窗簾");
        assertEquals("窗簾關閉", spoken());
        hear("唱首歌");
        assertEquals("無相關指令", spoken());
        // The no-command case also leaves a dialog, which is closed here.
        tap(main, "無相關指令...");
    }

    /** The recogniser the dialog listens on hears this text. */
    static void hear(String text) {
        // Builds the results bundle a recogniser hands its listener, holding one candidate.
        android.os.Bundle results = new android.os.Bundle();
        results.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        // Triggers the latest recogniser, the one the dialog listens on.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void olderEhomeScreenWithoutAPairedDeviceOpensTheCameraSettings() {
        // Removes the selected device id, so the older screen finds no paired device.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("DEVICE_ID").apply();
        eHomeActivity old = Robolectric.buildActivity(eHomeActivity.class).setup().get();
        assertEquals(CameraSettingActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        // Closetimer stops the screen's timer so it does not keep running into later tests.
        old.Closetimer();
    }

    @Test
    public void olderEhomeScreenSwitchesRelaysThroughTheSameDevice() {
        connectCamera();
        eHomeActivity old = Robolectric.buildActivity(eHomeActivity.class).setup().get();
        ch.ielse.view.SwitchView relay1 = old.findViewById(R.id.button_relay1), save = old.findViewById(R.id.button_relay_SavePower);
        relay1.performClick();
        waitRelays(1);
        save.performClick();
        // Relay 1 (1) plus power saving (4) give 5.
        waitRelays(5);
        assertTrue(relay1.isOpened() && save.isOpened());
        relay1.performClick();
        // Turning relay 1 off leaves power saving on: 4.
        waitRelays(4);
        assertFalse(relay1.isOpened());
        // A momentary relay springs back by itself.
        ch.ielse.view.SwitchView relay3 = old.findViewById(R.id.button_relay3);
        relay3.performClick();
        // Read right after the click, then polled until it turns off with no second click.
        assertTrue(relay3.isOpened());
        Stage.waitFor(() -> !relay3.isOpened());
        old.Closetimer();
    }
}
