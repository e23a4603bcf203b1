// Stand-in for SafeRoom's SafeHelperFactory (com.commonsware.cwac.saferoom). NO ENCRYPTION: SQLCipher's
// native code cannot load on the JVM, so the database is opened with the framework's plain SQLite
// (androidx FrameworkSQLiteOpenHelperFactory) and the passphrase is not used.
package com.commonsware.cwac.saferoom;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SafeHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final SupportSQLiteOpenHelper.Factory plain = new FrameworkSQLiteOpenHelperFactory();

    public SafeHelperFactory(char[] passphrase) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return plain.create(configuration);
    }
}
