/*
 * Stores, updates, deletes and reads eHomeNameEntity rows in the eHomeNameBean table through
 * Room's RoomDatabase. The constructor only builds reusable statement objects: an insertion
 * adapter, an update adapter and two shared DELETE statements. Each write method runs its
 * statement inside a transaction that commits only if no exception escapes. The two read methods
 * turn cursor rows into eHomeNameEntity objects column by column. Each of the six DAO methods
 * first asserts that the caller is not inside a suspending transaction, and String fields that are
 * null travel as SQL NULL in both directions.
 */
package com.ixbetro.smartcam.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class eHomeNameEntityDao_Impl implements eHomeNameEntityDao {
  // Database that every statement below is bound to; all transactions begin and end on it.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE SQL and the binding of one entity to its ten placeholders; used by
  // insert().
  private final EntityInsertionAdapter<eHomeNameEntity> __insertionAdapterOfeHomeNameEntity;

  // Holds the UPDATE OR REPLACE SQL and the binding of an entity to its eleven placeholders; used
  // by updateeHomeName().
  private final EntityDeletionOrUpdateAdapter<eHomeNameEntity> __updateAdapterOfeHomeNameEntity;

  // Reusable statement that empties the table; it is acquired and released around each deleteAll()
  // call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable statement that deletes by hID; it has one placeholder, bound on each
  // deleteeHomeName() call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteeHomeName;

  // Only defines the SQL text and the binding code for each statement; nothing runs against the
  // database here.
  public eHomeNameEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfeHomeNameEntity = new EntityInsertionAdapter<eHomeNameEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new key. For example, id 0
        // inserts a fresh row, while id 5 replaces any existing row with key 5.
        return "INSERT OR REPLACE INTO `eHomeNameBean` (`ieHomeNameId`,`hID`,`seHome1`,`seHome2`,`seHome3`,`seHome4`,`seHome5`,`seHome6`,`seHome7`,`seHome8`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, eHomeNameEntity value) {
        // Placeholder positions follow the column list in createQuery: 1 is the id, 2 is hID and 3
        // to 10 are seHome1 to seHome8. Reordering either side breaks the mapping.
        stmt.bindLong(1, value.ieHomeNameId);
        // Null Strings go through bindNull rather than bindString, which does not take null.
        if (value.hID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hID);
        }
        if (value.getSeHome1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSeHome1());
        }
        if (value.getSeHome2() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSeHome2());
        }
        if (value.getSeHome3() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSeHome3());
        }
        if (value.getSeHome4() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeHome4());
        }
        if (value.getSeHome5() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSeHome5());
        }
        if (value.getSeHome6() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSeHome6());
        }
        if (value.getSeHome7() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSeHome7());
        }
        if (value.getSeHome8() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSeHome8());
        }
      }
    };
    this.__updateAdapterOfeHomeNameEntity = new EntityDeletionOrUpdateAdapter<eHomeNameEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is both written (placeholder 1) and matched (placeholder 11). An entity whose id
        // has no row updates nothing, and no row is inserted.
        return "UPDATE OR REPLACE `eHomeNameBean` SET `ieHomeNameId` = ?,`hID` = ?,`seHome1` = ?,`seHome2` = ?,`seHome3` = ?,`seHome4` = ?,`seHome5` = ?,`seHome6` = ?,`seHome7` = ?,`seHome8` = ? WHERE `ieHomeNameId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, eHomeNameEntity value) {
        // Positions 1 to 10 are bound in the same order as the insertion adapter.
        stmt.bindLong(1, value.ieHomeNameId);
        if (value.hID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hID);
        }
        if (value.getSeHome1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSeHome1());
        }
        if (value.getSeHome2() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSeHome2());
        }
        if (value.getSeHome3() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSeHome3());
        }
        if (value.getSeHome4() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeHome4());
        }
        if (value.getSeHome5() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSeHome5());
        }
        if (value.getSeHome6() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSeHome6());
        }
        if (value.getSeHome7() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSeHome7());
        }
        if (value.getSeHome8() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSeHome8());
        }
        // Binds the WHERE key to the same id as the SET value, so an update never moves a row to
        // another key.
        stmt.bindLong(11, value.ieHomeNameId);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM eHomeNameBean";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteeHomeName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a NULL argument, "hID = ?" is never true in SQL, so deleting with a null hID
        // removes no rows.
        final String _query = "DELETE FROM  eHomeNameBean  WHERE hID = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final eHomeNameEntity eHomeNameEntity) {
    // setTransactionSuccessful is reached only if the insert does not throw. endTransaction in
    // finally then commits on success or rolls back on an exception, and the row id from
    // insertAndReturnId is returned.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfeHomeNameEntity.insertAndReturnId(eHomeNameEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateeHomeName(final eHomeNameEntity eHomeNameEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() returns the number of rows changed, but that count is discarded here, so the
      // caller cannot tell whether a row matched.
      __updateAdapterOfeHomeNameEntity.handle(eHomeNameEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteeHomeName(final String hID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteeHomeName.acquire();
    // Index 1 is the only placeholder in the shared DELETE statement.
    int _argIndex = 1;
    if (hID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, hID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteeHomeName.release(_stmt);
    }
  }

  @Override
  public List<eHomeNameEntity> getAll() {
    final String _sql = "select * from eHomeNameBean";
    // Zero arguments are needed because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once before the loop, so the column order produced by
      // "select *" does not matter. A missing column throws before any row is read.
      final int _cursorIndexOfIeHomeNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "ieHomeNameId");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfSeHome1 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome1");
      final int _cursorIndexOfSeHome2 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome2");
      final int _cursorIndexOfSeHome3 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome3");
      final int _cursorIndexOfSeHome4 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome4");
      final int _cursorIndexOfSeHome5 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome5");
      final int _cursorIndexOfSeHome6 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome6");
      final int _cursorIndexOfSeHome7 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome7");
      final int _cursorIndexOfSeHome8 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome8");
      // The capacity comes from the row count; an empty table yields an empty list, never null.
      final List<eHomeNameEntity> _result = new ArrayList<eHomeNameEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final eHomeNameEntity _item;
        _item = new eHomeNameEntity();
        // The id is assigned straight to the field, while seHome1 to seHome8 below go through
        // their setters.
        _item.ieHomeNameId = _cursor.getInt(_cursorIndexOfIeHomeNameId);
        // Each nullable column is checked with isNull first, so SQL NULL comes back as a Java null
        // rather than a converted value.
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _item.hID = null;
        } else {
          _item.hID = _cursor.getString(_cursorIndexOfHID);
        }
        final String _tmpSeHome1;
        if (_cursor.isNull(_cursorIndexOfSeHome1)) {
          _tmpSeHome1 = null;
        } else {
          _tmpSeHome1 = _cursor.getString(_cursorIndexOfSeHome1);
        }
        _item.setSeHome1(_tmpSeHome1);
        final String _tmpSeHome2;
        if (_cursor.isNull(_cursorIndexOfSeHome2)) {
          _tmpSeHome2 = null;
        } else {
          _tmpSeHome2 = _cursor.getString(_cursorIndexOfSeHome2);
        }
        _item.setSeHome2(_tmpSeHome2);
        final String _tmpSeHome3;
        if (_cursor.isNull(_cursorIndexOfSeHome3)) {
          _tmpSeHome3 = null;
        } else {
          _tmpSeHome3 = _cursor.getString(_cursorIndexOfSeHome3);
        }
        _item.setSeHome3(_tmpSeHome3);
        final String _tmpSeHome4;
        if (_cursor.isNull(_cursorIndexOfSeHome4)) {
          _tmpSeHome4 = null;
        } else {
          _tmpSeHome4 = _cursor.getString(_cursorIndexOfSeHome4);
        }
        _item.setSeHome4(_tmpSeHome4);
        final String _tmpSeHome5;
        if (_cursor.isNull(_cursorIndexOfSeHome5)) {
          _tmpSeHome5 = null;
        } else {
          _tmpSeHome5 = _cursor.getString(_cursorIndexOfSeHome5);
        }
        _item.setSeHome5(_tmpSeHome5);
        final String _tmpSeHome6;
        if (_cursor.isNull(_cursorIndexOfSeHome6)) {
          _tmpSeHome6 = null;
        } else {
          _tmpSeHome6 = _cursor.getString(_cursorIndexOfSeHome6);
        }
        _item.setSeHome6(_tmpSeHome6);
        final String _tmpSeHome7;
        if (_cursor.isNull(_cursorIndexOfSeHome7)) {
          _tmpSeHome7 = null;
        } else {
          _tmpSeHome7 = _cursor.getString(_cursorIndexOfSeHome7);
        }
        _item.setSeHome7(_tmpSeHome7);
        final String _tmpSeHome8;
        if (_cursor.isNull(_cursorIndexOfSeHome8)) {
          _tmpSeHome8 = null;
        } else {
          _tmpSeHome8 = _cursor.getString(_cursorIndexOfSeHome8);
        }
        _item.setSeHome8(_tmpSeHome8);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<eHomeNameEntity> geteHomeName(final String hID) {
    final String _sql = "select * from eHomeNameBean WHERE hID = ?";
    // The 1 reserves a single argument slot for the hID placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null hID is bound as NULL. Since "hID = NULL" is never true, the call then returns an
    // empty list.
    if (hID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The row mapping below is the same as in getAll(); only the query and its argument differ.
      final int _cursorIndexOfIeHomeNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "ieHomeNameId");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfSeHome1 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome1");
      final int _cursorIndexOfSeHome2 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome2");
      final int _cursorIndexOfSeHome3 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome3");
      final int _cursorIndexOfSeHome4 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome4");
      final int _cursorIndexOfSeHome5 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome5");
      final int _cursorIndexOfSeHome6 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome6");
      final int _cursorIndexOfSeHome7 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome7");
      final int _cursorIndexOfSeHome8 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHome8");
      final List<eHomeNameEntity> _result = new ArrayList<eHomeNameEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final eHomeNameEntity _item;
        _item = new eHomeNameEntity();
        _item.ieHomeNameId = _cursor.getInt(_cursorIndexOfIeHomeNameId);
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _item.hID = null;
        } else {
          _item.hID = _cursor.getString(_cursorIndexOfHID);
        }
        final String _tmpSeHome1;
        if (_cursor.isNull(_cursorIndexOfSeHome1)) {
          _tmpSeHome1 = null;
        } else {
          _tmpSeHome1 = _cursor.getString(_cursorIndexOfSeHome1);
        }
        _item.setSeHome1(_tmpSeHome1);
        final String _tmpSeHome2;
        if (_cursor.isNull(_cursorIndexOfSeHome2)) {
          _tmpSeHome2 = null;
        } else {
          _tmpSeHome2 = _cursor.getString(_cursorIndexOfSeHome2);
        }
        _item.setSeHome2(_tmpSeHome2);
        final String _tmpSeHome3;
        if (_cursor.isNull(_cursorIndexOfSeHome3)) {
          _tmpSeHome3 = null;
        } else {
          _tmpSeHome3 = _cursor.getString(_cursorIndexOfSeHome3);
        }
        _item.setSeHome3(_tmpSeHome3);
        final String _tmpSeHome4;
        if (_cursor.isNull(_cursorIndexOfSeHome4)) {
          _tmpSeHome4 = null;
        } else {
          _tmpSeHome4 = _cursor.getString(_cursorIndexOfSeHome4);
        }
        _item.setSeHome4(_tmpSeHome4);
        final String _tmpSeHome5;
        if (_cursor.isNull(_cursorIndexOfSeHome5)) {
          _tmpSeHome5 = null;
        } else {
          _tmpSeHome5 = _cursor.getString(_cursorIndexOfSeHome5);
        }
        _item.setSeHome5(_tmpSeHome5);
        final String _tmpSeHome6;
        if (_cursor.isNull(_cursorIndexOfSeHome6)) {
          _tmpSeHome6 = null;
        } else {
          _tmpSeHome6 = _cursor.getString(_cursorIndexOfSeHome6);
        }
        _item.setSeHome6(_tmpSeHome6);
        final String _tmpSeHome7;
        if (_cursor.isNull(_cursorIndexOfSeHome7)) {
          _tmpSeHome7 = null;
        } else {
          _tmpSeHome7 = _cursor.getString(_cursorIndexOfSeHome7);
        }
        _item.setSeHome7(_tmpSeHome7);
        final String _tmpSeHome8;
        if (_cursor.isNull(_cursorIndexOfSeHome8)) {
          _tmpSeHome8 = null;
        } else {
          _tmpSeHome8 = _cursor.getString(_cursorIndexOfSeHome8);
        }
        _item.setSeHome8(_tmpSeHome8);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column is read and written as an int or a String, so no
  // type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
