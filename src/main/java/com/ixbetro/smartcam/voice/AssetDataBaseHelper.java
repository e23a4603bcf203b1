package com.ixbetro.smartcam.voice;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt SQLite file shipped in the app assets. On first run the file is copied into the
 * database directory. The schema comes from that file, so onCreate and onUpgrade do nothing.
 */
public class AssetDataBaseHelper extends SQLiteOpenHelper {
    private Context mycontext;
    private static String DB_NAME = "assetDB.sqlite";
    private static String DB_PATH = "/data/data/com.ixbetro.smartcam/databases/";
    private Cursor cursor;
    public SQLiteDatabase myDataBase;
    private String TAG = "AssetDataBaseHelper";

    public static final String TABLE_NAME = "WIFIVoiceRecognizer";
    public static final String VOICE_COLUMN = "voice";
    public static final String ACTION_COLUMN = "action";

    public AssetDataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.mycontext = context;
        // The file goes where this helper's getReadableDatabase creates it, the app's database folder.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        // Existence is judged only by the file being present at the path. A present but empty or
        // partial file is opened as it is and is not copied again.
        boolean dbexist = checkdatabase();
        if (dbexist) {
            Log.d(TAG, "exist");
            opendatabase();
        } else {
            Log.d(TAG, "no exist");
            createdatabase();
            opendatabase();
        }
    }

    private boolean checkdatabase() {
        boolean flag = false;
        try
        {
            String myPath=DB_PATH+DB_NAME;
            File dbfile = new File(myPath);
            flag = dbfile.exists();
        }
        catch(SQLiteException e){
            System.out.println("Database doesn't exist");
        }
        return flag;
    }
    public void opendatabase() throws SQLException{
        String mypath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(mypath, null,
                SQLiteDatabase.OPEN_READWRITE);

    }
    public void createdatabase(){
        boolean dbexist = checkdatabase();
        // Lets the helper create an empty database file, and its directory, before the asset bytes
        // are written over it.
        getReadableDatabase();
        try {
            copydatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // dbexist was read before the first copy. When it was false, the copy runs a second time
        // and overwrites the first.
        if (dbexist) {
            System.out.println(" Database exists.");
        } else {
            this.getReadableDatabase();

            try {
                copydatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites any file already at the path with the asset's bytes.
     */
    private void copydatabase() throws IOException {
        //Open your local db as the input stream
        InputStream myinput = mycontext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outfilename = DB_PATH + DB_NAME;
        // Open the empty db as the output stream
        OutputStream myoutput = new FileOutputStream(outfilename);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop. Only the count actually read is
        // written, so the last short block is not padded to 1024 bytes.
        while ((length = myinput.read(buffer)) > 0) {
            myoutput.write(buffer, 0, length);
        }
        //Close the streams
        myoutput.flush();
        myoutput.close();
        myinput.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns column 1 of the first row whose voice matches exactly. When nothing matches it
     * returns the "finalResultIsNull" marker, not null.
     */
    public String getVoiceResult(String voice) {
        String where = VOICE_COLUMN + "=?";
        cursor = myDataBase.query(TABLE_NAME, null, where, new String[]{String.valueOf(voice)},
                null, null, null, null);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {
            return cursor.getString(1);
        }
        cursor.close();
        return "finalResultIsNull";
    }
}
