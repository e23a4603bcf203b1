/*
 * Shows one chat room's messages in a list and lets the user post new ones over HTTP form POSTs.
 * onCreate reads the login values from preferences, then starts a background fetch of the whole
 * thread and a repeating poll for newer messages. Network calls run on ThreadPoolUtil threads.
 * Each parsed message is added to messageArrayList on the UI thread, and a what-code is sent to
 * MyHandler, which refreshes the list and scrolls. The poll depends on two fields the other calls
 * fill in: chatroomID, set by the full fetch, and lasttime, which the fetch, the poll and a send
 * all advance. The send button has two jobs: with text in the box it sends the message, and with
 * an empty box it leaves the screen.
 */
package com.ixbetro.smartcam.Chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRoomActivity extends AppCompatActivity {

    private String TAG = ChatRoomActivity.class.getSimpleName();
    private String chatRoomId;

    public EditText inputMessage;
    private ImageButton btnSend;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    RecyclerView recyclerView;
    ChatRoomThreadAdapter mAdapter;
    private ArrayList<Message> messageArrayList;

    /**
     * Filled once in onCreate from readData. cToken identifies this user to the server and lets
     * the adapter pick the self layout.
     */
    private String cToken, cName, cID, HouseID;

    private SharedPreferences login;
    Map<String, String> login_map;

    /**
     * True while the input box holds at least one character, as set by setBtnSendType. It decides
     * whether the send button sends or leaves.
     */
    private boolean type;

    /**
     * Shared by sendMessage and fetchChatThread, which both build their form into it on pool
     * threads.
     */
    RequestBody requestBody;

    /**
     * Date string of the newest message seen so far. The poll sends it as chDate so that the
     * server can answer with later rows.
     */
    String lasttime = "";

    // 跑圖中的dialog
    DialogFragment dialogFragment = new DialogFragment();

    /**
     * Created during construction on the main thread, so it handles messages on the main looper.
     * All adapter and view updates from the worker threads go through it.
     */
    private final Handler mHandler = new MyHandler(this);

    /**
     * Used only by the poll. sendMessage and fetchChatThread each build their own client.
     */
    OkHttpClient client = new OkHttpClient();

    /**
     * Taken from the rows of the full fetch. The poll sends it as ChatroomID.
     */
    private String chatroomID;

    /**
     * what-codes for MyHandler's switch. Each constant selects one branch there.
     */
    static final int Loading_Success = 1;
    static final int Loading_Fail = 2;
    static final int MESSAGE_SEND = 3;
    static final int MESSAGE_NULL = 4;
    static final int MESSAGE_UPdate = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_chat_room);


        inputMessage = findViewById(R.id.message);
        btnSend = findViewById(R.id.btn_send);
        recyclerView = findViewById(R.id.recycler_view);

        // The same list instance is handed to the adapter, so an add followed by
        // notifyDataSetChanged shows the new row. Adds are posted to the UI thread.
        messageArrayList = new ArrayList<>();

        // Read from Preference
        Map<String, String> map = readData();
        cID = map.get("cID");
        HouseID = map.get("HouseID");
        cToken = map.get("cToken");
        cName = map.get("cName");

        // 辨識使用者，管理員及其他人
        mAdapter = new ChatRoomThreadAdapter(this, messageArrayList, cToken);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        // Sends on a pool thread because sendMessage makes a blocking network call.
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type) {
                    ThreadPoolUtil.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendMessage();
                        }
                    });
                } else {
                    // The empty-box path writes RTC_FROM as CHAT into the default preferences
                    // before closing the activity.
                    SharedPreferences Prefer = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    Prefer.edit().putString("RTC_FROM", "CHAT").apply();
                    ChatRoomActivity.this.finish();
                }
            }
        });
        // Only afterTextChanged acts. It re-evaluates the button icon and type after every edit.
        inputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setBtnSendType();
            }
        });
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fetchChatThread();
            }
        });
        // Starts the poll right away. Its first round comes 1.5 s later, while the full fetch may
        // still be running.
        try {
            upMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs AskNewMessge first after 1500 ms and then every 3000 ms. The future goes into the
     * static ThreadPoolUtil.scheduledFuture, which onDestroy and the back key cancel.
     */
    private void upMessage() {
        Runnable task = new Runnable() {
            public void run() {
                Log.d("最後一筆", lasttime);
                AskNewMessge();
            }
        };
        ThreadPoolUtil.scheduledFuture = ThreadPoolUtil.getScheduledExecutorService().scheduleAtFixedRate(task, 1500, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Posts ChatroomID and chDate (lasttime) and appends any rows returned. If the form cannot be
     * built, the catch ends this round without a request.
     */
    private void AskNewMessge() {
        String url = com.ixbetro.smartcam.util.HttpUriCollection.Chat_UpDate_MESSAGE;
        RequestBody requestBody;
        try {
            requestBody = new FormBody.Builder()
                    .add("ChatroomID", chatroomID)
                    .add("chDate", lasttime)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception:" + e.toString());
            return;
        }
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                Log.d(TAG, " Respone:" + "Successful" + "\n");
                String SBody = response.body().string();
                Log.d(TAG, String.valueOf(SBody.length()));
                // A body of 10 characters or fewer counts as no new messages. For example, an
                // empty JSON array "[]" has length 2 and takes the else branch.
                if (SBody.length()>10) {
                    JSONArray jsonArray = new JSONArray(SBody);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String sender = jsonObject.getString("chSender");
                        String message = jsonObject.getString("chMessage");
                        String timestamp = jsonObject.getString("chDate");
                        String name = jsonObject.getString("chName");
                        Log.d("JSON:", sender + "/" + message + "/" + timestamp + "/" + name);
                        User user = new User(sender, name);
                        Message messages = new Message();
                        messages.setId(sender);
                        messages.setMessage(message);
                        messages.setCreatedAt(timestamp);
                        // After the loop, lasttime holds the chDate of the last row in the array.
                        // The next poll uses it as its lower bound.
                        lasttime = timestamp;
                        messages.setUser(user);
                        // runOnUiThread and the handler message both queue on the main looper in
                        // order. So the add runs before MESSAGE_UPdate refreshes the adapter.
                        runOnUiThread(() -> messageArrayList.add(messages));
                        mHandler.sendEmptyMessage(MESSAGE_UPdate);
                        response.body().close();
                    }
                } else {
                    Log.d(TAG, "目前沒有新訊息");
                    response.body().close();
                }
            } else {
                String SBody = response.body().string();
                Log.d(TAG, "Respone: " + "Fail" + "\t" + SBody + response.message());
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "IOException:" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the send icon and sets type when the box has any text. Otherwise it shows the phone
     * icon and clears type.
     */
    public void setBtnSendType() {
        if (inputMessage.getText().toString().length() > 0) {
            btnSend.setBackgroundResource(R.drawable.btn_send);
            type = true;
        } else {
            btnSend.setBackgroundResource(R.drawable.btn_phone);
            type = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops queued what-codes and delayed runnables first. cancel(false) stops future poll
        // rounds but lets a round already running finish.
        mHandler.removeCallbacksAndMessages(null);
        ThreadPoolUtil.scheduledFuture.cancel(false);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Appends a Message taken from the intent extras only when both it and chat_room_id are
     * present. It then refreshes and scrolls to the last row.
     */
    private void handlePushNotification(Intent intent) {
        Message message = (Message) intent.getSerializableExtra("message");
        String chatRoomId = intent.getStringExtra("chat_room_id");

        if (message != null && chatRoomId != null) {
            messageArrayList.add(message);
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getItemCount() > 1) {
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Sending a new message to the chat server
     */
    private void sendMessage() {

        // Because of the trim, text of only spaces still counts as empty. For example, "   " has
        // length 3, so type is true and the click reaches here, but it trims to "" and only the
        // MESSAGE_NULL toast appears.
        String sendMessage = inputMessage.getText().toString().trim();

        if (TextUtils.isEmpty(sendMessage)) {
            android.os.Message msg = new android.os.Message();
            msg.what = MESSAGE_NULL;
            mHandler.sendMessage(msg);
        } else {
            String endPoint = "http://192.168.0.101/gcm_chat/v1/chat_rooms/_ID_/message";
            endPoint = endPoint.replace("_ID_", "測試用房間");
            // lasttime is set from the local clock before the request is made, so it changes even
            // when the send fails.
            String CreatedAt = (String) DateFormat.format("yyyy/MM/dd HH:mm:ss", Calendar.getInstance().getTime());
            lasttime = CreatedAt;
            Log.e(TAG, "endpoint: " + endPoint);

            try {
                // The form carries the token, the trimmed text, the local time and the display
                // name.
                requestBody = new FormBody.Builder()
                        .add("userToken", cToken)
                        .add("sendMessage", sendMessage)
                        .add("CreatedAt", CreatedAt)
                        .add("cName", cName)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Exception:" + e.toString());
            }

            try {
                Request request = new Request.Builder()
                        .url(com.ixbetro.smartcam.util.HttpUriCollection.Chat_SEND_MESSAGE)
                        .post(requestBody)
                        .build();
                OkHttpClient client = new OkHttpClient();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String SBody = response.body().string();
                    Log.d(TAG, " Respone:" + "Successful" + "\n" + SBody);
                    // The local copy uses cToken as its user token, so the adapter shows it with
                    // the self layout.
                    User user = new User(cToken, cName);
                    Message messages = new Message();
                    messages.setId(cToken);
                    messages.setMessage(sendMessage);
                    messages.setCreatedAt(CreatedAt);
                    Log.d(TAG, Calendar.getInstance().getTime().toString());
                    messages.setUser(user);
                    runOnUiThread(() -> messageArrayList.add(messages));
                    // MESSAGE_SEND makes MyHandler refresh the list, clear the input box and
                    // scroll.
                    android.os.Message msg = new android.os.Message();
                    msg.what = MESSAGE_SEND;
                    mHandler.sendMessage(msg);
                    response.body().close();
                } else {
                    // On a failed response the status is only logged. No row is added and the
                    // input keeps its text.
                    String SBody = response.body().string();
                    Log.d(TAG, "Respone: " + "Fail" + "\t" + SBody + response.message());
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "IOException:" + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetching all the messages of a single chat room
     */
    private void fetchChatThread() {

        try {
            requestBody = new FormBody.Builder()
                    .add("userToken", cToken)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception:" + e.toString());
        }

        try {
            Request request = new Request.Builder()
                    .url(com.ixbetro.smartcam.util.HttpUriCollection.Chat_GET_ALLMESSAGE)
                    .post(requestBody)
                    .build();
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                Log.d(TAG, " Respone:" + "Successful" + "\n");
                String SBody = response.body().string();
                JSONArray jsonArray = new JSONArray(SBody);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Overwritten on every row, so the value from the last row is the one the poll
                    // uses.
                    chatroomID = jsonObject.getString("ChatroomID");
                    String sender = jsonObject.getString("chSender");
                    String message = jsonObject.getString("chMessage");
                    String timestamp = jsonObject.getString("chDate");
                    String name = jsonObject.getString("chName");
                    Log.d("JSON:", chatroomID + "/" + sender + "/" + message + "/" + timestamp + "/" + name);
                    User user = new User(sender, name);
                    Message messages = new Message();
                    messages.setId(sender);
                    messages.setMessage(message);
                    messages.setCreatedAt(timestamp);
                    lasttime = timestamp;
                    messages.setUser(user);
                    runOnUiThread(() -> messageArrayList.add(messages));
                    // One Loading_Success is sent per row, not per response. Three rows give three
                    // loading dialogs in MyHandler, and an empty array gives none.
                    android.os.Message msg = new android.os.Message();
                    msg.what = Loading_Success;
                    mHandler.sendMessage(msg);
                    response.body().close();
                }
            } else {
                String SBody = response.body().string();
                Log.d(TAG, "Respone: " + "Fail" + "\t" + SBody + response.message());
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "IOException:" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The login values as the app keeps them: the selected device row, house and login token in
     * the default preferences; the name is the selected device's house label (cDATA).
     */
    public Map<String, String> readData() {
        // getString falls back to "", so a missing key yields an empty string rather than null.
        // The login and login_map fields are set as a side effect.
        login = PreferenceManager.getDefaultSharedPreferences(this);
        login_map = new HashMap<String, String>();
        login_map.put("cID", login.getString("DEVICE_SELECT", ""));
        login_map.put("HouseID", login.getString("HOUSE_ID", ""));
        login_map.put("cToken", login.getString("USER_TOKEN", ""));
        login_map.put("cName", MyApplication.getDeviceEntity() == null ? "" : MyApplication.getDeviceEntity().getcDATA());
        return login_map;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the handler and the poll the same way onDestroy does, then opens
        // Activity_main_wh and closes this screen. Returning true consumes the key so the default
        // back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mHandler.removeCallbacksAndMessages(null);
            ThreadPoolUtil.scheduledFuture.cancel(false);
            startActivity(new Intent(this, Activity_main_wh.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
