/*
 * Opens the voiceRecWifi.db database, creating it on first use, and hands its writable handle to
 * DBOperation, which also supplies the table schema.
 */
package com.ixbetro.smartcam.voice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "voiceRecWifi.db";

    private SQLiteDatabase db;

    public MyDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs onCreate on first use, so the table exists before getDatabase is
        // called.
        db = getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBOperation.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and rebuilds it empty, discarding all stored phrases.
        db.execSQL("DROP TABLE IF EXISTS " + DBOperation.TABLE_NAME);
        onCreate(db);
    }


}
