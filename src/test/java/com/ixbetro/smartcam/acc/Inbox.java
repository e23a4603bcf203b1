package com.ixbetro.smartcam.acc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ixbetro.smartcam.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone's SMS inbox (content://sms): the newest text only. */
public class Inbox extends ContentProvider {
    /**
     * Static, so the provider instance Robolectric creates sees what receive stored; it is null
     * until the first receive.
     */
    private static String newest;

    /** A text arrives: the last one the backend stand-in sent to phone. */
    static void receive(String phone) {
        newest = Stage.BACKEND.lastSms(phone);
        Robolectric.setupContentProvider(Inbox.class, "sms");
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        // A condition that is always true still idles the main looper once, which runs whatever
        // the change notification posted.
        Stage.waitFor(() -> true);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri, projection, selection and sort order are ignored, so every query returns
        // exactly one row with a single body column.
        MatrixCursor c = new MatrixCursor(new String[]{"body"});
        c.addRow(new Object[]{newest});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
