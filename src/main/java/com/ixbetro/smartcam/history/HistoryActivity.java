/*
 * Shows a device's notification history in a RecyclerView, with pull-to-refresh and a load-more
 * step when scrolling stops at the last row. On creation or on a new intent, checkNotification
 * decides whether the device is a center-monitor type, from the intent extra or the stored
 * DEVICE_TYPE preference, and starts the first request. Plain devices go through getHistory;
 * center-monitor devices go through getHistory_cm with a "home" or "public" type picked by two tab
 * buttons. Each request runs on ThreadPoolUtil's pool, posts the token, device id and current
 * page, and sends the parsed rows or a status code to MyHandler. On the main thread, the handler
 * stores the rows in values and calls UpdateListView or NextPageListView.
 */
package com.ixbetro.smartcam.history;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.history.utils.DividerItemDecoration;
import com.ixbetro.smartcam.history.utils.RefreshFootAdapter;
import com.ixbetro.smartcam.history.utils.RefreshRecyclerAdater;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.MyApplication;
import com.ixbetro.smartcam.util.ResultCode;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {
    /**
     * Set by checkNotification. It decides everywhere whether getHistory or getHistory_cm is
     * called, and whether the tab buttons are wired or hidden; being static, it is shared by every
     * instance of the activity.
     */
    public static boolean isCmDeviceType = false;
    /**
     * Selects which tab refresh and load-more ask for again; getHistory_cm also resets it from its
     * type argument.
     */
    public static boolean isHomeHistory = true;
    NonScrollListView nonScrollListView;
    /**
     * Written by the worker thread of each request; every request builds a fresh body right before
     * sending.
     */
    private FormBody requestBody;
    private ArrayAdapter<String[]> mAdapter;
    /**
     * values holds one batch of rows as {msg, time, type}; type is "" for plain devices. It is
     * cleared before each request; each worker fills its own list, which message 151 or 153 puts
     * here on the main thread before handing it to the adapter.
     */
    List<String[]> values = new LinkedList<>(), ListUpdate = new LinkedList<>();
    /**
     * MyHandler's implicit Handler() super call binds it to the thread creating the activity, the
     * main thread, so messages sent from worker threads are handled there.
     */
    private final Handler mHandler = new MyHandler(this);
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private RefreshRecyclerAdater sadapter;
    private RefreshFootAdapter adapter;
    /**
     * Page number starting at 1. Refresh and tab clicks reset it to 1 and load-more adds 1; the
     * worker reads it when it builds the request body, not when the request is queued.
     */
    private int page = 1;
    /**
     * Updated in onScrolled and compared with the adapter's item count to detect that the list end
     * is visible.
     */
    private int lastVisibleItem;
    private String TAG = HistoryActivity.class.getSimpleName();
    /**
     * Set when a refresh or load-more starts a request; MyHandler clears it on every message it
     * handles.
     */
    public boolean bl_ASK_NOW = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Runs after setContentView because it recolors the tab buttons. Its request reports back
        // through mHandler, and that message is handled only after onCreate returns, when adapter
        // has been set.
        checkNotification();
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recycler_view);
        // The home/public tabs exist only for center-monitor devices; each click recolors both
        // buttons, resets paging and requests that type.
        if (isCmDeviceType) {
            findViewById(R.id.btn_change_public_msg).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((TextView) findViewById(R.id.btn_change_public_msg)).setTextColor(Color.rgb(39, 180, 132));
                    ((TextView) findViewById(R.id.btn_change_house_msg)).setTextColor(Color.WHITE);
                    // Back to page 1 so the reply comes back as HISTORY_OK, since getHistory_cm
                    // picks the message by page == 1.
                    page = 1;
                    isHomeHistory = false;
                    getHistory_cm("public");
                }
            });
            findViewById(R.id.btn_change_house_msg).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((TextView) findViewById(R.id.btn_change_public_msg)).setTextColor(Color.WHITE);
                    ((TextView) findViewById(R.id.btn_change_house_msg)).setTextColor(Color.rgb(39, 180, 132));
                    page = 1;
                    isHomeHistory = true;
                    getHistory_cm("home");
                }
            });
        } else {
            findViewById(R.id.btn_change_public_msg).setVisibility(View.GONE);
            findViewById(R.id.btn_change_house_msg).setVisibility(View.GONE);
        }
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner's end offset is 24dp converted to pixels for this screen, e.g. 48 px at
        // density 2.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, getResources().getDisplayMetrics()));
        // 创建默认的线性LayoutManager
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new RefreshFootAdapter(this, "HISTORY");
        mRecyclerView.setAdapter(adapter);
        // Shows the "querying" snackbar for the initial load that checkNotification started.
        mHandler.sendEmptyMessage(ResultCode.HISTORY_ASK);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips a second refresh while bl_ASK_NOW is still set.
                if (!bl_ASK_NOW) {
                    bl_ASK_NOW = true;
                    adapter.notifyItemMoved(0, adapter.getItemCount() - 1);
                    adapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessage(ResultCode.HISTORY_ASK);
                    // Must be 1 before the worker builds its body; getHistory(true) then replies
                    // with HISTORY_OK.
                    page = 1;
                    if (!isCmDeviceType) getHistory(true);
                    else {
                        if (isHomeHistory) getHistory_cm("home");
                        else getHistory_cm("public");
                    }
                }

            }
        });
        //监听上拉加载更多
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the last adapter position visible; e.g. 21 items
                // and lastVisibleItem 20 gives 20 + 1 == 21.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    adapter.changeMoreStatus(RefreshFootAdapter.LOADING_MORE);
                    // Waits 1500 ms on the main thread; bl_ASK_NOW is checked when the delay ends,
                    // not at scroll time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!bl_ASK_NOW) {
                                bl_ASK_NOW = true;
                                // Advanced before the request so the worker asks for the next
                                // page. getHistory(false) replies HISTORY_UPDATE_OK, and
                                // getHistory_cm does the same because page is no longer 1.
                                page += 1;
                                adapter.notifyItemMoved(0, adapter.getItemCount() - 1);
                                adapter.notifyDataSetChanged();
                                mHandler.sendEmptyMessage(ResultCode.HISTORY_ASK);
                                if (!isCmDeviceType) getHistory(false);
                                else {
                                    if (isHomeHistory) getHistory_cm("home");
                                    else getHistory_cm("public");
                                }
                            }
                        }
                    }, 1500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept current on every scroll so onScrollStateChanged can compare it when
                // scrolling stops.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true; it opens Activity_main_wh explicitly and finishes
        // this screen instead of popping the stack.
        if (keyCode == event.KEYCODE_BACK) {
            startActivity(new Intent().setClass(this, Activity_main_wh.class));
            finish();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches one page of plain-device history; isFirstPage chooses whether the rows replace the
     * list (HISTORY_OK) or are appended (HISTORY_UPDATE_OK).
     */
    private void getHistory(final boolean isFirstPage) {
        final String cToken = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("USER_TOKEN", "");
        final String did = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DEVICE_ID", "");
        // Cleared on the main thread before the worker starts; the worker fills its own rows list,
        // which the handler later assigns to values.
        values.clear();
        // With an empty token or device id no request is made and no message reaches the handler.
        if (Objects.requireNonNull(cToken).length() > 0 && Objects.requireNonNull(did).length() > 0) {
            //get http request
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                public void run() {
                    List<String[]> rows = new LinkedList<>();
                    try {
                        requestBody = (new FormBody.Builder()).add("cToken", cToken).add("did", did).add("page", String.valueOf(page)).build();
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder().url(com.ixbetro.smartcam.util.HttpUriCollection.NOTIFICATION_HISTORY).post(requestBody).build();
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            String responseData = response.body().string();
                            Log.d(TAG, "歷史紀錄:\t" + responseData);
                            // The body is tested by substring in the order suc, nodata, error, so
                            // a body matching none sends no message. A non-successful HTTP status
                            // sends HISTORY_UPDATE_NG when page is past 1 and HISTORY_NG on page
                            // 1.
                            if (responseData.contains("suc")) {
                                JSONArray jArray = new JSONArray(responseData);
                                // Element 0 of the array is skipped, so a 4-element array yields
                                // at most 3 rows.
                                for (int x = 1; x < jArray.length(); x++) {
                                    JSONObject jObjData = jArray.getJSONObject(x);
                                    String msg = jObjData.getString("msg");
                                    String time = jObjData.getString("time");
                                    // Rows with an empty msg are dropped; a missing msg or time
                                    // key throws JSONException, which the catch below reports as
                                    // HISTORY_ERROR.
                                    if (msg != null && msg.length() > 0) {
                                        rows.add(new String[]{msg, time, ""});
                                    }
                                }
                                if (isFirstPage) mHandler.obtainMessage(ResultCode.HISTORY_OK, rows).sendToTarget();
                                else mHandler.obtainMessage(ResultCode.HISTORY_UPDATE_OK, rows).sendToTarget();
                            } else if (responseData.contains("nodata")) {
                                // The refresh spinner has to be stopped on the UI thread,
                                // separately from the status message sent next.
                                runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                                mHandler.sendEmptyMessage(ResultCode.HISTORY_NODATA);
                            } else if (responseData.contains("error")) {
                                runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                                mHandler.sendEmptyMessage(ResultCode.HISTORY_ERROR);
                            }
                        } else if (page != 1) {
                            //沒有更多的歷史紀錄了
                            mHandler.sendEmptyMessage(ResultCode.HISTORY_UPDATE_NG);
                        } else {
                            //歷史紀錄查詢失敗
                            mHandler.sendEmptyMessage(ResultCode.HISTORY_NG);
                        }
                    } catch (Exception e) {
                        // Network, body-reading and JSON failures all end here and stop the
                        // spinner before reporting HISTORY_ERROR.
                        runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                        mHandler.sendEmptyMessage(ResultCode.HISTORY_ERROR);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 得到家庭和社區的歷史紀錄
    void getHistory_cm(final String type) {
        // Same flow as getHistory, with extra type and HOUSE_ID fields. Only the token and device
        // id are required to be non-empty, so hid may be sent empty.
        final String cToken = PreferenceManager.getDefaultSharedPreferences(this).getString("USER_TOKEN", "");
        final String did = PreferenceManager.getDefaultSharedPreferences(this).getString("DEVICE_ID", "");
        final String hid = PreferenceManager.getDefaultSharedPreferences(this).getString("HOUSE_ID", "");
        // Any type not containing "public" counts as the home tab.
        isHomeHistory = !type.contains("public");
        try {
            values.clear();
            if (Objects.requireNonNull(cToken).length() > 0 && Objects.requireNonNull(did).length() > 0) {
                //get http request
                ThreadPoolUtil.getInstance().execute(new Runnable() {
                    public void run() {
                        List<String[]> rows = new LinkedList<>();
                        requestBody = (new FormBody.Builder()).add("cToken", cToken).add("type", type).add("did", did).add("hid", hid).add("page", String.valueOf(page)).build();
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder().url(com.ixbetro.smartcam.util.HttpUriCollection.NOTIFICATION_HISTORY_CM).post(requestBody).build();
                        try {
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                String responseData = response.body().string();
                                Log.d(TAG, "歷史紀錄:\t" + responseData);
                                if (responseData.contains("suc")) {
                                    JSONArray jArray = new JSONArray(responseData);
                                    for (int x = 1; x < jArray.length(); x++) {
                                        JSONObject jObjData = jArray.getJSONObject(x);
                                        String msg = jObjData.getString("msg");
                                        String time = jObjData.getString("time");
                                        // The third column holds the message type; a row without a
                                        // "type" key throws and is reported as HISTORY_ERROR.
                                        String msg_type = jObjData.getString("type");
                                        if (msg != null && msg.length() > 0)
                                            rows.add(new String[]{msg, time, msg_type});
                                    }
                                    // Replace versus append is chosen from page rather than a
                                    // parameter, so a tab click or refresh (page 1) always
                                    // replaces.
                                    if (page == 1) mHandler.obtainMessage(ResultCode.HISTORY_OK, rows).sendToTarget();
                                    else mHandler.obtainMessage(ResultCode.HISTORY_UPDATE_OK, rows).sendToTarget();
                                } else if (responseData.contains("nodata")) {
                                    runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                                    mHandler.sendEmptyMessage(ResultCode.HISTORY_NODATA);
                                } else if (responseData.contains("error")) {
                                    runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                                    mHandler.sendEmptyMessage(ResultCode.HISTORY_ERROR);
                                } else if (responseData.contains("noMembers")) {
                                    runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                                    mHandler.sendEmptyMessage(ResultCode.HISTORY_NOMEMBER);
                                }
                            } else if (page != 1) {
                                //沒有更多的歷史紀錄了
                                mHandler.sendEmptyMessage(ResultCode.HISTORY_UPDATE_NG);
                            } else {
                                //歷史紀錄查詢失敗
                                mHandler.sendEmptyMessage(ResultCode.HISTORY_NG);
                            }
                        } catch (Exception e1) {
                            runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                            mHandler.sendEmptyMessage(ResultCode.HISTORY_ERROR);
                            e1.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Covers failures before the worker is queued; unlike the inner catch, it does not
            // stop the spinner.
            mHandler.sendEmptyMessage(ResultCode.HISTORY_ERROR);
            e.printStackTrace();
        }
    }

    private void checkNotification() {
        Intent intent = getIntent();
        // When present, this extra forces a center-monitor query of the matching type, regardless
        // of isCmDeviceType.
        String code = intent.getStringExtra("HISTORY_TYPE");
        if (intent.getStringExtra("device_type") != null) {
            // The extra takes priority over the stored DEVICE_TYPE, whose default "HomeTek" does
            // not contain "HomeTek_Center_Monitor" and so means a plain device.
            isCmDeviceType = intent.getStringExtra("device_type").contains("HomeTek_Center_Monitor");
        } else {
            isCmDeviceType = PreferenceManager.getDefaultSharedPreferences(HistoryActivity.this).getString("DEVICE_TYPE", "HomeTek").contains("HomeTek_Center_Monitor");
        }
        if (MyApplication.needChangeDevice) MyApplication.changeDeviceConnection();
        // A code containing "home" opens the home tab; any other non-null code opens the public
        // tab.
        if (code != null) {
            if (code.contains("home")) {
                getHistory_cm("home");
                ((TextView) findViewById(R.id.btn_change_public_msg)).setTextColor(Color.WHITE);
                ((TextView) findViewById(R.id.btn_change_house_msg)).setTextColor(Color.rgb(39, 180, 132));
            } else {
                isHomeHistory = false;
                getHistory_cm("public");
                ((TextView) findViewById(R.id.btn_change_house_msg)).setTextColor(Color.WHITE);
                ((TextView) findViewById(R.id.btn_change_public_msg)).setTextColor(Color.rgb(39, 180, 132));
            }
        } else if (!isCmDeviceType) getHistory(true);
        else getHistory_cm("home");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hands the rows from the last HISTORY_OK or HISTORY_NOMEMBER to adapter.addItem, jumps to the
     * top and stops the spinner.
     */
    public void UpdateListView() {
        adapter.addItem(values);
        mRecyclerView.scrollToPosition(0);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Hands the next page's rows to adapter.addMoreItem with the PULLUP_LOAD_MORE footer state and
     * stops the spinner.
     */
    public void NextPageListView() {
        adapter.addMoreItem(values, RefreshFootAdapter.PULLUP_LOAD_MORE);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The history_back view leaves the same way as the back key.
            case R.id.history_back:
                startActivity(new Intent().setClass(this, Activity_main_wh.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that checkNotification, which reads getIntent(), sees the
        // new extras instead of the ones the activity was started with.
        setIntent(intent);
        checkNotification();
    }
}
