/*
 * Keeps user-taught voice phrases and their mapped actions in the WIFIVoiceRecognizer table of the
 * database MyDBHelper opens. The constructor takes that helper's writable handle once. Every
 * insert, update, delete or query then runs against it, and close releases it. getVoiceResult
 * returns the action for a phrase or the marker "finalResultIsNull". insertArray uses that marker
 * to add a phrase only when no row holds it yet.
 */
package com.ixbetro.smartcam.voice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBOperation {

    public static final String TABLE_NAME = "WIFIVoiceRecognizer";
    public static final String KEY_ID = "_ID";
    public static final String VOICE_COLUMN = "voice";
    public static final String ACTION_COLUMN = "action";
    public static final String SELECT_ACTION =
            "selectaction" + "where" + TABLE_NAME;
    MyDBHelper helper;
    private SQLiteDatabase db;
    private Cursor cursor;
    private String TAG = "DBOperation";
    /**
     * Schema run by MyDBHelper.onCreate: an autoincrement _ID key plus voice and action text
     * columns, both NOT NULL, so a row with a null voice or action is rejected.
     */
    public static final String CREATE_TABLE =
            "create table " +TABLE_NAME + " (" + KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + VOICE_COLUMN
                    + " TEXT NOT NULL, " + ACTION_COLUMN + " TEXT NOT NULL) ";

    public DBOperation(Context context) {
        helper = new MyDBHelper(context);
        db = helper.getDatabase();
    }

    public void close() {
        db.close();
    }

    /**
     * Rewrites voice and action of the row with the given _ID and reports whether any row changed;
     * the id is a long, so concatenating it yields a plain numeric where clause.
     */
    public boolean update(long id, int volume, String action, String voice) {
        ContentValues item = new ContentValues();
        item.put(VOICE_COLUMN, voice);
        item.put(ACTION_COLUMN, action);
        String where = KEY_ID + "=" + id;
        return db.update(TABLE_NAME, item, where, null) > 0;
    }

    public boolean delete(long id) {
        String where = KEY_ID + "=" + id;
        return db.delete(TABLE_NAME, where, null) > 0;
    }

    /**
     * Removes every row in the table; true when at least one row was removed.
     */
    public boolean delete() {
        return db.delete(TABLE_NAME, null, null) > 0;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails, for example
     * on a NOT NULL violation.
     */
    public long insert(String voice, String action) {
        ContentValues cv = new ContentValues();
        cv.put(VOICE_COLUMN, voice);
        cv.put(ACTION_COLUMN, action);
        Log.d(TAG, "insert " + voice + " Action is " + action);
        return db.insert(TABLE_NAME, null, cv);
    }

    /**
     * Only the first element of the array is used; a "finalResultIsNull" lookup means no row has
     * that phrase yet, so an existing phrase is never inserted twice.
     */
    public void insertArray(String[] voice, String action) {
        if (getVoiceResult(voice[0]).equals("finalResultIsNull") && voice[0] != null) {
            insert(voice[0], action);
        }
    }
    public void insertArray(String voice, String action) {
        if (getVoiceResult(voice).equals("finalResultIsNull") && voice != null) {
            insert(voice, action);
        }
    }

    /**
     * Column index 2 is action in the CREATE_TABLE order (_ID, voice, action), so a matched phrase
     * yields its mapped action.
     */
    public String getVoiceResult(String voice) {
        try {
            String where = VOICE_COLUMN + "=?";
            cursor = db.query(TABLE_NAME, null, where, new String[]{String.valueOf(voice)},
                    null, null, null, null);
            cursor.moveToFirst();
            if (cursor != null && cursor.getCount() > 0) {
                Log.d("語音學習資料庫", "成功");
                return cursor.getString(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return "finalResultIsNull";
    }

    /**
     * Returns the voice text of the first row the unordered SELECT yields.
     */
    public String getResult() {
        Cursor c = db.rawQuery("SELECT voice FROM " + TABLE_NAME, null);
        if (c.moveToFirst()) {
            return c.getString(0);
        }
        c.close();
        db.close();
        return "finalResultIsNull";
    }

}
