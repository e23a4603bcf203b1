// Stand-in for SafeRoom's SQLCipherUtils (com.commonsware.cwac.saferoom). NO ENCRYPTION: the stand-in
// SafeHelperFactory keeps databases as plain SQLite, so encrypt leaves the file as it is.
package com.commonsware.cwac.saferoom;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SQLCipherUtils {

    public enum State {DOES_NOT_EXIST, UNENCRYPTED, ENCRYPTED}

    /** A file that starts with the plain SQLite header is UNENCRYPTED, any other file ENCRYPTED. */
    public static State getDatabaseState(Context context, String dbName) {
        File file = context.getDatabasePath(dbName);
        if (!file.exists()) return State.DOES_NOT_EXIST;
        byte[] header = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);
        byte[] head = new byte[header.length];
        try (FileInputStream in = new FileInputStream(file)) {
            if (in.read(head) == head.length && Arrays.equals(head, header)) return State.UNENCRYPTED;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return State.ENCRYPTED;
    }

    public static void encrypt(Context context, String dbName, char[] passphrase) throws IOException {
    }
}
