/*
 * Posts a call request carrying the user token and room number to the VideoCallbyClient endpoint.
 * The server's reply text is used to report whether the call may go ahead.
 */
package com.ixbetro.smartcam.gcm;

import android.content.Intent;
import android.util.Log;

import com.ixbetro.smartcam.util.HttpUriCollection;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SendFCM {

    private static final String TAG = "SendFCM";
    private String call;
    private Intent intent;
    private String RoomNum = "", UserToken, title = "", body = "";
    private RequestBody message;
    Map<String, String> login_map;

    public SendFCM(){

    }
    /**
     * CallToManagerRequest reads the intent extras, so it needs this constructor; the no-argument
     * one leaves intent null.
     */
    public SendFCM(String RoomNum, String UserToken, Intent intent) {

        this.intent = intent;
        this.RoomNum = RoomNum;
        this.UserToken = UserToken;
    }


    //推播寄出
    public boolean CallToManagerRequest() {
        Log.d(TAG, "/**********推播請求送出**********/");

        // A missing "video" extra reads as false, so a room "302" is sent as "OnlySound:302".
        if (!intent.getExtras().getBoolean("video")) {
            RoomNum = "OnlySound:" + RoomNum;
        }
        if (RoomNum.length() > 0) {
            title = "有用戶要求呼叫";
            body = RoomNum;
        }
        try {
            message = new FormBody.Builder()
                    .add("UserToken", UserToken)
                    .add("RoomNum",RoomNum)
                    .build();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, "JSONException:" + ex.toString());
        }

        // execute() blocks the calling thread until the server answers.
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder()
                    .url((HttpUriCollection.VideoCallbyClient))
                    .post(message)
                    .build()).execute();
            if (!response.isSuccessful()) {
                Log.d(TAG, "Respone: Fail\t" + response.body().toString());
                return false;
            } else {
                Log.d(TAG, " Respone:Successful\t");

                call = response.body().string();
                Log.d(TAG, "目前管理室通話狀態\t" + call);
                // Any body other than "calling" counts as success: "idle" returns true, "calling"
                // returns false, and an HTTP error or IOException also gives false.
                return call != null && !call.equals("calling");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "IOException:" + e.toString());
        }
        return false;
    }

}
