/*
 * Shows the members of the stored house as a scrolling list. init sets up the list and its footer
 * adapter and starts one fetch. A pool thread posts the stored token, house ID and device ID to
 * the member list endpoint, fills values from the JSON reply, then posts an ASK_DATA_GET_OK event.
 * onEvent receives that event on the main thread and calls UpdateListView, which hands values to
 * the adapter. Both back paths open Activity_Setting and finish this screen.
 */
package com.ixbetro.smartcam.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.history.NonScrollListView;
import com.ixbetro.smartcam.history.utils.DividerItemDecoration;
import com.ixbetro.smartcam.history.utils.RefreshFootAdapter;
import com.ixbetro.smartcam.history.utils.RefreshRecyclerAdater;
import com.ixbetro.smartcam.util.ResultCode;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HouseMember extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows as {user, platform, time}: cleared on the caller's thread, filled on a pool thread,
     * then read on the main thread once ASK_DATA_GET_OK arrives.
     */
    List<String[]> values = new LinkedList<String[]>();
    List<String[]> ListUpdate = new LinkedList<String[]>();
    private ArrayAdapter<String[]> mAdapter;
    private RecyclerView mRecyclerView;
    private RefreshRecyclerAdater sadapter;
    NonScrollListView nonScrollListView;
    private FormBody requestBody;

    private RefreshFootAdapter adapter;
    /**
     * Adapter position of the last visible row, refreshed on every scroll and compared with the
     * item count when scrolling stops.
     */
    private int lastVisibleItem;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Starts at 1 and grows by one each time the list comes to rest with its last item in view.
     */
    private int page = 1;
    private String TAG = "HouseMember";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housemember);
        init();

    }
    private void init() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Offsets the refresh spinner's resting position by 24dp converted to pixels; at a density
        // of 2.0 that is 48 pixels.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(HouseMember.this, DividerItemDecoration.VERTICAL));

        adapter = new RefreshFootAdapter(this,"HouseMember");
        mRecyclerView.setAdapter(adapter);
        //自己定制一个onScrollListener
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once scrolling stops with the final adapter item on screen: with 10 items
                // at positions 0 to 9, a lastVisibleItem of 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    //change adapter state
                    adapter.changeMoreStatus(RefreshFootAdapter.LOADING_MORE);
                    page++;
                    //1.5秒后执行
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 1500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        // Runs the first fetch only after the adapter is set, because the ASK_DATA_GET_OK handler
        // passes the rows straight to adapter.
        getHouseMemberList("");
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The check keeps a repeated onStart from registering twice. The matching unregister is in
        // onDestroy, so events still arrive while the screen is stopped.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void getHouseMemberList(String page){
        // Emptied before the worker starts, so a new fetch never appends to rows from an earlier
        // one.
        values.clear();
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String base_url = com.ixbetro.smartcam.util.HttpUriCollection.HOUSEMEMBER_GET_LIST;

                try {
                    // Each preference read falls back to an empty string, so a missing token or ID
                    // is still sent as a field.
                    requestBody = new FormBody.Builder()
                            .add("cToken", PreferenceManager.getDefaultSharedPreferences(HouseMember.this).
                                    getString("USER_TOKEN", ""))
                            .add("hid", PreferenceManager.getDefaultSharedPreferences(HouseMember.this).
                                    getString("HOUSE_ID", ""))
                            .add("did", PreferenceManager.getDefaultSharedPreferences(HouseMember.this).
                                    getString("DEVICE_ID", ""))
                            .build();

                    Request request = new Request.Builder().url(base_url).post(requestBody).build();
                    OkHttpClient httpClient = new OkHttpClient();
                    Call call = httpClient.newCall(request);
                    Response response = call.execute();

                    // A non-2xx status ends the fetch with no event and no change to the spinner.
                    if (response.isSuccessful()) {
                        String rev = response.body().string();
                        Log.d(TAG, "紀錄:\t" + rev);
                        // Replies are matched by substring, and only a body containing suc is
                        // parsed as a JSON array.
                        if (rev.contains("suc")) {
                            JSONArray array = new JSONArray(rev);
                            // Index 0 is skipped, so an array of three elements yields at most two
                            // rows. A missing platform, user or time key throws JSONException,
                            // which lands in the catch below.
                            for (int i = 1; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String platform = jsonObject.getString("platform");
                                String user = jsonObject.getString("user");
                                String time = jsonObject.getString("time");
                                // Entries with an empty user are dropped; for example, an element
                                // whose user is "" adds no row.
                                if (user != null && user.length() > 0) {
                                    values.add(new String[]{user, platform, time});
                                }
                            }
                            // Posted from the pool thread; onEvent's MAIN thread mode moves the
                            // list update onto the UI thread.
                            EventBus.getDefault().post(new Event.EventType(ResultCode.ASK_DATA_GET_OK));
                        } else if (rev.contains("nouser")) {
                            // This and each later failure marker only stop the spinner. dataerror
                            // is tested before the broader error, though both lead to the same
                            // result.
                            swipeRefreshLayout.setRefreshing(false);
                        } else if (rev.contains("wrong")) {
                            swipeRefreshLayout.setRefreshing(false);
                        } else if (rev.contains("dataerror")) {
                            swipeRefreshLayout.setRefreshing(false);
                        } else if(rev.contains("error")) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } catch (Exception e) {
                    // Network, I/O and JSON failures all end here and only stop the spinner,
                    // leaving the adapter's rows unchanged.
                    swipeRefreshLayout.setRefreshing(false);
                    e.printStackTrace();
                }
            }
        });

    }

    public void UpdateListView() {
        // Passes the whole values list, then stops the spinner and jumps to the top so the new
        // first row is shown.
        adapter.addItem(values);
        swipeRefreshLayout.setRefreshing(false);

        mRecyclerView.scrollToPosition(0);
    }

    public void NextPageListView(){
        // Hands values to the adapter's addMoreItem with 0 as its second argument, then stops the
        // spinner without scrolling, unlike UpdateListView.
        adapter.addMoreItem(values,0);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void onClick(View view){
        switch (view.getId()){
            // The layout's back control returns to Activity_Setting and closes this screen rather
            // than popping the back stack.
            case R.id.housemember_back:
                startActivity(new Intent().setClass(this, Activity_Setting.class));
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.EventType msg) {
        // Only ASK_DATA_GET_OK is handled; other event types delivered here are ignored.
        switch (msg.type){

            case ResultCode.ASK_DATA_GET_OK://Device Data
                UpdateListView();
                break;
        }
    }
    //攔截back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key and stops the default finish, so Activity_Setting
        // is started first. Other keys keep their default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            startActivity(new Intent().setClass(this, Activity_Setting.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
