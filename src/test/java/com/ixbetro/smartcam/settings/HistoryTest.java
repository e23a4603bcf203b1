/*
 * Exercises HistoryActivity against the backend's push records for two kinds of device. An
 * ordinary house device pages its records, and a central monitor has public and house tabs. Each
 * test resets the app, writes prefs with Home.select and reads the list through Home.rows, so
 * expected rows are "title|time" strings. Pull-up is made of real touch events, and pull-down
 * calls SwipeRefreshLayout's listener directly. One test makes the record endpoint close
 * connections without a reply.
 */
package com.ixbetro.smartcam.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.history.HistoryActivity;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The notification history (grid cell 通知紀錄): pages, pull to refresh, the central monitor's tabs. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Before
    public void stage() throws Exception {
        Stage.resetApp();
    }

    private static List<String> rows(HistoryActivity a) {
        return Home.rows(a.findViewById(R.id.recycler_view));
    }

    private static boolean shows(HistoryActivity a, String text) {
        // Searches every TextView in the activity's window, not just the list, so status texts
        // outside the rows are found too.
        return Home.texts(a.getWindow().getDecorView()).contains(text);
    }

    /** A slow drag up on the list, to its end: what asks for the next page. */
    private static void pullUp(HistoryActivity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Measuring and laying out first gives the RecyclerView a size; the drag below is
        // dispatched inside that 480x300 frame.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 300);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 290, 0));
        // Forty moves of 100 px at 100 ms steps carry the touch from y=290 to y=-3710, far past
        // the list's height, and the release comes one second after the last move.
        for (int i = 1; i <= 40; i++)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, 290 - i * 100, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 100, 290 - 4000, 0));
        // Running the main looper forward 1.6 s lets the scroll and anything it posted finish
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /** A pull down: SwipeRefreshLayout hands it to the screen's refresh listener. */
    private static void pullDown(HistoryActivity a) throws Exception {
        // The listener is read from SwipeRefreshLayout's private field by reflection, so this
        // depends on the library keeping the field name mListener.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    @Test
    public void aDevicesHistoryPagesOnPullUpAndStartsOverOnPullDown() throws Exception {
        Home.select(Home.account("H0001", "TET0001")[2], "H0001", "D0001", "HomeTek");
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // An ordinary device must hide the public-message tab button.
        assertEquals(View.GONE, a.findViewById(R.id.btn_change_public_msg).getVisibility());
        // The first page holds 11 rows, newest first. One pull-up adds 2 more, and the next
        // pull-up finds none left and must show "沒有更多的紀錄".
        Stage.waitFor(() -> rows(a).size() == 11);
        assertEquals("門鈴通知：大門有訪客|2024-02-04 19:30:00", rows(a).get(0));
        pullUp(a);
        Stage.waitFor(() -> rows(a).size() == 13);
        assertEquals("門鈴通知：大門有訪客|2024-02-01 08:00:00", rows(a).get(11));
        // Each request first shows 紀錄查詢中..., before its answer.
        Stage.awaitAnswerAlone(() -> pullUp(a), () -> shows(a, "沒有更多的紀錄"));
        // Pull-down starts over, so the list drops back to the first page's 11 rows instead of
        // growing.
        pullDown(a);
        Stage.waitFor(() -> rows(a).size() == 11);
    }

    @Test
    public void aCentralMonitorOpensOnThePushedTabAndSwitchesTabs() throws Exception {
        // The monitor opens on the tab that HISTORY_TYPE names: "public" gives 3 rows, and the
        // house button switches to the tab with 4 rows.
        Home.select(Home.account("TNH0002-0501", "CMTNH0002")[2], "TNH0002-0501", "D0002", "HomeTek_Center_Monitor");
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("HISTORY_TYPE", "public").putExtra("device_type", "HomeTek_Center_Monitor")).setup().get();
        Stage.waitFor(() -> rows(a).size() == 3);
        assertEquals("社區公告：停水通知|2024-02-03 14:00:00", rows(a).get(0));
        a.findViewById(R.id.btn_change_house_msg).performClick();
        Stage.waitFor(() -> rows(a).size() == 4);
        assertEquals("呼叫鈴|2024-02-03 17:45:00", rows(a).get(0));
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The second house row must use the history_cm_sos icon, which is checked through the
        // resource its background was created from.
        assertEquals(R.drawable.history_cm_sos, shadowOf(((android.widget.ImageView) rv.getChildAt(1).findViewById(R.id.icon_listimage))
                .getBackground()).getCreatedFromResId());
    }

    @Test
    public void aPushForTheOtherTabWhileTheScreenIsOpenShowsThatTab() throws Exception {
        Home.select(Home.account("TNH0002-0501", "CMTNH0002")[2], "TNH0002-0501", "D0002", "HomeTek_Center_Monitor");
        ActivityController<HistoryActivity> c = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("HISTORY_TYPE", "public").putExtra("device_type", "HomeTek_Center_Monitor")).setup();
        HistoryActivity a = c.get();
        Stage.waitFor(() -> rows(a).size() == 3);
        // A new intent with HISTORY_TYPE "home" reaches the running screen and must switch it to
        // the house tab.
        c.newIntent(new Intent().putExtra("HISTORY_TYPE", "home").putExtra("device_type", "HomeTek_Center_Monitor"));
        Stage.waitFor(() -> rows(a).size() == 4);
        assertEquals("呼叫鈴|2024-02-03 17:45:00", rows(a).get(0));
    }

    @Test
    public void aPullDownThatLosesTheConnectionStopsTheSpinnerAndSaysSo() throws Exception {
        Home.select(Home.account("H0001", "TET0001")[2], "H0001", "D0001", "HomeTek");
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        Stage.waitFor(() -> rows(a).size() == 11);
        SwipeRefreshLayout spinner = a.findViewById(R.id.swipeRefreshLayout);
        // While the try block runs, requests to the record endpoint have their exchange closed
        // with no reply. The finally removes the context again, even if the assertion fails.
        Stage.BACKEND.server().createContext("/FxCloud/SelectCloudPushRecord", HttpExchange::close);
        try {
            // Calling the listener directly does not start the spinner, so it is set spinning by
            // hand; the failed request must stop it.
            spinner.setRefreshing(true);
            Stage.awaitAnswerAlone(() -> pullDown(a), () -> !spinner.isRefreshing() && shows(a, "查詢異常，請檢查當前網路"));
        } finally {
            Stage.BACKEND.server().removeContext("/FxCloud/SelectCloudPushRecord");
        }
    }

    @Test
    public void withoutTheDeviceTheHistoryIsRefusedWithTheCodesMessage() throws Exception {
        // A null dcode skips adding the device, so this account owns none.
        String token = Home.account("H0001", null)[2];
        Home.select(token, "H0001", "D0001", "HomeTek");
        // The activities are kept in an array because the lambdas may only assign through an
        // effectively final reference.
        HistoryActivity[] a = new HistoryActivity[2];
        Stage.awaitAnswerAlone(() -> a[0] = Robolectric.buildActivity(HistoryActivity.class).setup().get(),
                () -> shows(a[0], "查詢異常，請檢查當前網路"));
        Home.select(token, "TNH0002-0501", "D0002", "HomeTek_Center_Monitor");
        Stage.awaitAnswerAlone(() -> a[1] = Robolectric.buildActivity(HistoryActivity.class).setup().get(),
                () -> shows(a[1], "查閱請求拒絕，此帳戶不具管理權限"));
        HistoryActivity cm = a[1];
        assertTrue(rows(cm).toString(), rows(cm).size() == 1);
    }
}
