package com.ixbetro.smartcam.acc;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.util.ResultCode;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the SMS inbox. When the newest message carries a bracketed code ("...[123456]"), its
 * body is posted as Event.VerifyEvent type CONTROL_EVENT_SMS_CODE, which the SMS screens parse into
 * the code field. The SMS screens (Activity_SMS, Activity_ForgotPw) register it on content://sms/
 * with notifyForDescendants true while they are started.
 */
public class SMSContentObserver extends ContentObserver {
    private static final String TAG = "SMSContentObserver";
    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    private final Context context;
    /** The last body posted, so one message is not posted again on each change notice. */
    private String lastBody;

    public SMSContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try (Cursor cursor = context.getContentResolver().query(INBOX, new String[]{"body"}, null, null, "date desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String body = cursor.getString(0);
            if (body != null && body.matches("(?s).*\\[\\w+\\].*") && !body.equals(lastBody)) {
                lastBody = body;
                EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_SMS_CODE, body));
            }
        } catch (SecurityException e) {
            Log.d(TAG, "no permission to read SMS");
        }
    }
}
