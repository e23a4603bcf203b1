/*
 * Receives FCM token updates and forwards each new token to the app's cloud server. onNewToken
 * obtains the token, then sendRegistrationToServer saves it under DEVICE_TOKEN in the default
 * SharedPreferences. If a user token longer than six characters is stored, it posts both tokens as
 * a form on a ThreadPoolUtil thread. The server reply is only logged by matching keywords.
 * RegistrationIntentService reuses sendRegistrationToServer through a new instance of this class.
 */
package com.ixbetro.smartcam.gcm;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.util.MyApplication;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Firebase Cloud Messaging
 */
public class MyInstanceIDListenerService extends FirebaseMessagingService {
    private static final String TAG = "MyInstanceIDLS";
    /**
     * Rebuilt on every upload inside the pool task; it only holds the most recent form body.
     */
    private FormBody requestBody;

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // On API 26 and up the token is fetched again through the asynchronous getInstanceId task,
        // and the inner local token shadows the parameter; below that, the synchronous getToken()
        // result is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // A failed fetch only logs, so nothing is saved or uploaded for this
                            // update.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }
                            // Get new Instance ID token
                            String token = Objects.requireNonNull(task.getResult()).getToken();
                            sendRegistrationToServer(token, MyInstanceIDListenerService.this);
                        }
                    });
        } else {
            // Get updated InstanceID token.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "Refreshed token received");
            sendRegistrationToServer(refreshedToken, MyInstanceIDListenerService.this);
        }
    }

    /**
     * Returns as soon as the upload is queued; success or failure of the upload is never reported
     * back to the caller.
     */
    public void sendRegistrationToServer(final String token, Context context) {
        // A null context falls back to the application context so the preference reads and writes
        // below still have a target.
        if (context == null) {
            context = MyApplication.getContext();
        }
        try {
            Log.d(TAG, "sendRegistrationToServer-->Server");
            // The token is written before the null check, so a null token is stored and the thrown
            // NullPointerException is caught by the outer catch, which only prints it and skips
            // the upload.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(QuickstartPreferences.DEVICE_TOKEN, token).apply();
            if (token == null) {
                throw new NullPointerException("token");
            }
            Log.d("Refreshed:[TOKEN]", "token saved");
            // With no stored user token the default "" has length 0 and no request is sent; a
            // six-character value also fails, since the length must exceed 6.
            if (PreferenceManager.getDefaultSharedPreferences(context).getString(QuickstartPreferences.USER_TOKEN, "").length() > 6) {
                // The anonymous Runnable can capture only effectively final locals, and context
                // may be reassigned above, so a final copy is taken.
                final Context finalContext = context;
                ThreadPoolUtil.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestBody = new FormBody.Builder()
                                    .add("online", "on")
                                    .add("pushToken", token)
                                    .add("crToken", Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(finalContext).getString(QuickstartPreferences.USER_TOKEN, "")))
                                    .build();
                            // execute() is synchronous and blocks the pool thread until the server
                            // replies or an IOException is thrown.
                            Response response = new OkHttpClient().newCall(new Request.Builder()
                                    .url(com.ixbetro.smartcam.util.HttpUriCollection.FCM_TOKEN_UPDATA_CLOUD)
                                    .post(requestBody)
                                    .build()).execute();
                            // The body is read before checking the status. The keyword checks run
                            // in order, so a reply containing both "suc" and "error" is logged as
                            // success.
                            String result = response.body().string();
                            if (response.isSuccessful()) {
                                Log.d(TAG, "" + result);
                                if (result.contains("suc")) {
                                    Log.d(TAG, "更新推播Token成功" + result);
                                } else if (result.contains("norights")) {
                                    Log.d(TAG, "帳號權限未開通" + result);
                                } else if (result.contains("nosms")) {
                                    Log.d(TAG, "帳號未經過簡訊驗證" + result);
                                } else if (result.contains("nodata")) {
                                    Log.d(TAG, "查無帳號" + result);
                                } else if (result.contains("error")) {
                                    Log.d(TAG, "系統錯誤" + result);
                                }
                            }
                        } catch (Exception e) {
                            // Network errors and a missing body end here; they are printed and not
                            // retried.
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
