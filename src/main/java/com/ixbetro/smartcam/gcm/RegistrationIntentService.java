/*
 * Runs on the IntentService worker thread to get the current FCM token, hand it to
 * MyInstanceIDListenerService.sendRegistrationToServer and subscribe to the "global" topic. It
 * records the outcome in the SENT_TOKEN_TO_SERVER and DEVICE_TOKEN preferences and ends by sending
 * a local REGISTRATION_COMPLETE broadcast. On API 26 and up the token arrives in an asynchronous
 * callback that sends and subscribes on its own.
 */
package com.ixbetro.smartcam.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.Objects;

import okhttp3.RequestBody;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * The DEVICE_TOKEN write after registration stores this field: the token read below Android 8.
     * From 8 on it stays empty there, and the callback saves the fetched token.
     */
    private String token = "";
    private static final String data = "TOKEN";
    /**
     * Each entry is subscribed once per registration run.
     */
    private static final String[] TOPICS = {"global"};
    private SharedPreferences tokenSave;
    RequestBody requestBody;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try {
            //取得TOKEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    Log.w(TAG, "getInstanceId failed", task.getException());
                                    return;
                                }

                                // Get new Instance ID token
                                Log.d(TAG, "取得新的FCM Token");
                                try {
                                    // requireNonNull throws NullPointerException on a missing
                                    // result, which the IOException catch does not handle.
                                    String token = Objects.requireNonNull(task.getResult()).getToken();
                                    // 將 Token 保存到 Preferences，並發送到 server
                                    sendRegistrationToServer(token);
                                    // 向我們關注的 Topics 訂閱消息
                                    subscribeTopics(token);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                // If getToken() returns null, sendRegistrationToServer skips it, but
                // subscribeTopics still runs.
                token = FirebaseInstanceId.getInstance().getToken();
                sendRegistrationToServer(token);
                subscribeTopics(token);
            }

            // True here only means no exception reached this point; the server upload runs later
            // on a pool thread and its reply is not checked.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
            sharedPreferences.edit().putString(QuickstartPreferences.DEVICE_TOKEN, token).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
            sharedPreferences.edit().putString(QuickstartPreferences.DEVICE_TOKEN, "").apply();
        }
        // Notify that registration has completed.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    /**
     * Saves the token and sends it to the server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String token) {
        // A null token is dropped here; otherwise a new MyInstanceIDListenerService is created
        // only to reuse its upload logic, with this service passed as the preferences context.
        if (token != null) {
            Log.d(TAG, "新的FCM Token-->sendRegistrationToServer");
            new MyInstanceIDListenerService().sendRegistrationToServer(token, this);
        }
    }

    /**
     * Subscribe to the topics defined by the TOPICS constant.
     *
     * @param token FCM token
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            // subscribeToTopic returns a task that is not awaited, so its failures never reach the
            // catch blocks in onHandleIntent.
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

}
