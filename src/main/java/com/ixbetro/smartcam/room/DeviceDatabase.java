/*
 * Provides one shared Room database, kept in the file DeviceList.db and opened through SafeRoom's
 * SQLCipher helper factory, which hands out five DAOs. getDatabase first asks SQLCipherUtils for
 * the file's state and, if the file is still plaintext, encrypts it in place with the same
 * passphrase the factory uses. Only then does it build the singleton, once, with the migration
 * chain from schema 9 upward and two logging callbacks. The instance stays in a static field until
 * onDestroy clears it, and the next getDatabase call then builds a new one.
 */
package com.ixbetro.smartcam.room;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.commonsware.cwac.saferoom.SQLCipherUtils;
import com.commonsware.cwac.saferoom.SafeHelperFactory;

import java.io.IOException;

public abstract class DeviceDatabase extends RoomDatabase {
    public abstract DeviceEntityDao getDeviceEntityDao();

    public abstract eHomeNameEntityDao geteHomeNameEntityDao();

    public abstract eHomeStatusNameEntityDao geteHomeStatusEnityDao();

    public abstract SafeNameEnityDao getSafeNameEnityDao();

    public abstract LampNameEntityDao getLampNameEntityDao();

    private static DeviceDatabase sInstance;
    private static String TAG = "DeviceDatabase";
    /**
     * Adds two nullable text columns to eHomeNameBean, and Room applies it only to a file at
     * version 9.
     */
    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE eHomeNameBean  ADD COLUMN seHome7 Text ");
            database.execSQL("ALTER TABLE eHomeNameBean  ADD COLUMN seHome8 Text ");
        }
    };

    private static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE DeviceList  ADD COLUMN dWeigent Text ");

        }
    };
    /**
     * Covers 11 to 13 in a single step, so a version 11 file reaches 13 by adding dDeviceType
     * alone.
     */
    private static final Migration MIGRATION_11_13 = new Migration(11, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE DeviceList  ADD COLUMN dDeviceType Text ");

        }
    };
    // No schema changes between these versions.
    private static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

        }
    };
    /**
     * Swaps the single-column hID index for a unique index on the (cUID, hID) pair, so existing
     * rows that share both values make the CREATE fail and abort the upgrade.
     */
    private static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("DROP INDEX index_DeviceList_hID");
            database.execSQL("CREATE UNIQUE INDEX index_DeviceList_cUID_hID ON  DeviceList (cUID, hID)");
        }
    };


    public static DeviceDatabase getDatabase(final Context context) {
        // The same characters are passed to encrypt below, so a file encrypted there can then be
        // opened by this factory.
        final char[] passphrase = "PLACEHOLDER_DB_PASSPHRASE".toCharArray();
        SafeHelperFactory factory = new SafeHelperFactory(passphrase);
        // The state is checked on every call, even when sInstance already exists, so encryption of
        // a plaintext file happens before the singleton test.
        SQLCipherUtils.State state = SQLCipherUtils.getDatabaseState(context.getApplicationContext(), "DeviceList.db");

        // Matches on the enum constant's name, so a state with any other name skips every branch.
        switch (state.toString()) {
            case "DOES_NOT_EXIST":
                Log.d(TAG, "DB is DOES_NOT_EXIST");
                break;
            case "ENCRYPTED":
                Log.d(TAG, "DB is ENCRYPTED");
                break;
            case "UNENCRYPTED":
                Log.d(TAG, "DB is UNENCRYPTED");
                // Encrypt an existing plaintext database in place; uses a fresh array
                // because the helper factory may clear the one it was given.
                try {
                    SQLCipherUtils.encrypt(context.getApplicationContext(), "DeviceList.db",
                            "PLACEHOLDER_DB_PASSPHRASE".toCharArray());
                } catch (IOException e) {
                    // A failure here is only printed, and the method still goes on to open the
                    // file through the encrypting factory.
                    e.printStackTrace();
                }
                break;
        }
        // Built only once, so later calls return the first instance whatever context they pass.
        if (sInstance == null) {
            // No destructive fallback is set, so Room throws when it opens a file older than
            // version 9, which has no migration path.
            sInstance = Room.databaseBuilder(context.getApplicationContext(), DeviceDatabase.class, "DeviceList.db")
                    .openHelperFactory(factory)
                    .addMigrations(MIGRATION_9_10)
                    .addMigrations(MIGRATION_10_11)
                    .addMigrations(MIGRATION_11_13)
                    .addMigrations(MIGRATION_13_14)
                    .addMigrations(MIGRATION_14_15)
                    .addCallback(new Callback() {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            // Runs only when Room creates a fresh database file, while onOpen runs
                            // each time the database is opened.
                            super.onCreate(db);
                            Log.d(TAG, "DB onCreate");
                        }

                        @Override
                        public void onOpen(SupportSQLiteDatabase db) {
                            super.onOpen(db);
                            Log.d(TAG, "DB onOpen");
                        }
                    }).build();
        }
        return sInstance;
    }

    public static void onDestroy() {
        // Only clears the reference, so the next getDatabase call rebuilds the instance with the
        // same factory and migrations.
        sInstance = null;
    }
}
