/*
 * Stores and reads SafeNameEntity rows in the SQLite table SagfeNameBean through Room, where each
 * row holds an integer key, a hID string and eight name strings. The constructor builds four
 * statement holders on the shared RoomDatabase: two entity adapters that bind all ten columns, and
 * two shared delete statements. insert and updateSafeName hand an entity to an adapter, while the
 * two deletes borrow a compiled statement and must give it back. getAll and getSafeName map each
 * cursor row into a new entity. Every write runs in its own transaction, and every method first
 * checks that it is not called inside a suspending transaction.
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

@SuppressWarnings("unchecked")
public final class SafeNameEnityDao_Impl implements SafeNameEnityDao {
  /**
   * The database that all adapters and statements are bound to; every transaction, query and
   * statement compile in this class goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Inserts use INSERT OR REPLACE, so an entity whose key already exists overwrites that row
   * instead of failing.
   */
  private final EntityInsertionAdapter<SafeNameEntity> __insertionAdapterOfSafeNameEntity;

  /**
   * Writes every column of the row whose key equals the entity's iSafeNameId.
   */
  private final EntityDeletionOrUpdateAdapter<SafeNameEntity> __updateAdapterOfSafeNameEntity;

  /**
   * Compiled once and reused across calls; deleteAll must acquire it before use and release it
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared like the delete-all statement, but it takes one hID argument, which deleteSafeName
   * binds on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSafeName;

  public SafeNameEnityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSafeNameEntity = new EntityInsertionAdapter<SafeNameEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound key of 0 into NULL, and SQLite then assigns the next row id.
        // For example, an entity built with the nine-string constructor keeps iSafeNameId 0 and
        // gets a fresh key, while an entity with id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `SagfeNameBean` (`iSafeNameId`,`hID`,`sSafeName1`,`sSafeName2`,`sSafeName3`,`sSafeName4`,`sSafeName5`,`sSafeName6`,`sSafeName7`,`sSafeName8`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafeNameEntity value) {
        // The key is a primitive int, so it is never null and is always bound as a number.
        stmt.bindLong(1, value.iSafeNameId);
        // Nullable strings are bound as SQL NULL explicitly. Positions 2 to 10 must follow the
        // column order of the INSERT list above.
        if (value.hID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hID);
        }
        if (value.sSafeName1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sSafeName1);
        }
        if (value.sSafeName2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sSafeName2);
        }
        if (value.sSafeName3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.sSafeName3);
        }
        if (value.sSafeName4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sSafeName4);
        }
        if (value.sSafeName5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sSafeName5);
        }
        if (value.sSafeName6 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.sSafeName6);
        }
        if (value.sSafeName7 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sSafeName7);
        }
        if (value.sSafeName8 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sSafeName8);
        }
      }
    };
    this.__updateAdapterOfSafeNameEntity = new EntityDeletionOrUpdateAdapter<SafeNameEntity>(__db) {
      @Override
      public String createQuery() {
        // The ten SET values are bound first, and the last placeholder is the WHERE key. OR
        // REPLACE means that a unique-constraint conflict caused by the new values deletes the
        // conflicting row instead of aborting.
        return "UPDATE OR REPLACE `SagfeNameBean` SET `iSafeNameId` = ?,`hID` = ?,`sSafeName1` = ?,`sSafeName2` = ?,`sSafeName3` = ?,`sSafeName4` = ?,`sSafeName5` = ?,`sSafeName6` = ?,`sSafeName7` = ?,`sSafeName8` = ? WHERE `iSafeNameId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafeNameEntity value) {
        // Binding is the same as in the insert adapter for positions 1 to 10, so the SET list must
        // keep the same column order.
        stmt.bindLong(1, value.iSafeNameId);
        if (value.hID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hID);
        }
        if (value.sSafeName1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sSafeName1);
        }
        if (value.sSafeName2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sSafeName2);
        }
        if (value.sSafeName3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.sSafeName3);
        }
        if (value.sSafeName4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sSafeName4);
        }
        if (value.sSafeName5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sSafeName5);
        }
        if (value.sSafeName6 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.sSafeName6);
        }
        if (value.sSafeName7 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sSafeName7);
        }
        if (value.sSafeName8 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sSafeName8);
        }
        // Parameter 11 reuses the entity's own id as the match key. An entity whose id is not in
        // the table updates zero rows; it is not inserted.
        stmt.bindLong(11, value.iSafeNameId);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SagfeNameBean";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSafeName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A NULL argument never matches, because in SQL "hID = NULL" is not true. A call with a
        // null hID therefore deletes nothing.
        final String _query = "DELETE FROM  SagfeNameBean  WHERE hID = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SafeNameEntity safeNameEnity) {
    // Room's guard against running this blocking call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite gave the inserted row, which is the resulting iSafeNameId.
      long _result = __insertionAdapterOfSafeNameEntity.insertAndReturnId(safeNameEnity);
      // The commit happens only when this flag is set before endTransaction. If the insert throws,
      // the finally block ends the transaction without the flag, and the change is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSafeName(final SafeNameEntity safeNameEnity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE for this one entity; the count of changed rows is dropped.
      __updateAdapterOfSafeNameEntity.handle(safeNameEnity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire lends out the shared compiled statement. The outer finally releases it even when the
    // transaction throws, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every row. The autoincrement counter is not part of this statement.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteSafeName(final String hID) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction starts. Because acquire can return the same
    // compiled statement as before, each call rebinds position 1.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSafeName.acquire();
    int _argIndex = 1;
    if (hID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, hID);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteSafeName.release(_stmt);
    }
  }

  @Override
  public List<SafeNameEntity> getAll() {
    // The statement is pooled: it is acquired with zero argument slots here and released in the
    // finally block.
    final String _sql = "select * from SagfeNameBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found by name once, before the loop. getColumnIndexOrThrow fails here
      // if the table lacks one of these columns, rather than reading the wrong data.
      final int _cursorIndexOfISafeNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "iSafeNameId");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfSSafeName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName1");
      final int _cursorIndexOfSSafeName2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName2");
      final int _cursorIndexOfSSafeName3 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName3");
      final int _cursorIndexOfSSafeName4 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName4");
      final int _cursorIndexOfSSafeName5 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName5");
      final int _cursorIndexOfSSafeName6 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName6");
      final int _cursorIndexOfSSafeName7 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName7");
      final int _cursorIndexOfSSafeName8 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName8");
      // The list is presized to the row count. An empty table gives an empty list, never null.
      final List<SafeNameEntity> _result = new ArrayList<SafeNameEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SafeNameEntity _item;
        _item = new SafeNameEntity();
        _item.iSafeNameId = _cursor.getInt(_cursorIndexOfISafeNameId);
        // NULL cells stay null in the entity rather than becoming empty strings.
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _item.hID = null;
        } else {
          _item.hID = _cursor.getString(_cursorIndexOfHID);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName1)) {
          _item.sSafeName1 = null;
        } else {
          _item.sSafeName1 = _cursor.getString(_cursorIndexOfSSafeName1);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName2)) {
          _item.sSafeName2 = null;
        } else {
          _item.sSafeName2 = _cursor.getString(_cursorIndexOfSSafeName2);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName3)) {
          _item.sSafeName3 = null;
        } else {
          _item.sSafeName3 = _cursor.getString(_cursorIndexOfSSafeName3);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName4)) {
          _item.sSafeName4 = null;
        } else {
          _item.sSafeName4 = _cursor.getString(_cursorIndexOfSSafeName4);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName5)) {
          _item.sSafeName5 = null;
        } else {
          _item.sSafeName5 = _cursor.getString(_cursorIndexOfSSafeName5);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName6)) {
          _item.sSafeName6 = null;
        } else {
          _item.sSafeName6 = _cursor.getString(_cursorIndexOfSSafeName6);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName7)) {
          _item.sSafeName7 = null;
        } else {
          _item.sSafeName7 = _cursor.getString(_cursorIndexOfSSafeName7);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName8)) {
          _item.sSafeName8 = null;
        } else {
          _item.sSafeName8 = _cursor.getString(_cursorIndexOfSSafeName8);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SafeNameEntity> getSafeName(final String hID) {
    final String _sql = "select * from SagfeNameBean WHERE hID = ?";
    // One argument slot, filled just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null hID binds NULL, which matches no row in "hID = ?", so the result is an empty list.
    if (hID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfISafeNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "iSafeNameId");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfSSafeName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName1");
      final int _cursorIndexOfSSafeName2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName2");
      final int _cursorIndexOfSSafeName3 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName3");
      final int _cursorIndexOfSSafeName4 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName4");
      final int _cursorIndexOfSSafeName5 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName5");
      final int _cursorIndexOfSSafeName6 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName6");
      final int _cursorIndexOfSSafeName7 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName7");
      final int _cursorIndexOfSSafeName8 = CursorUtil.getColumnIndexOrThrow(_cursor, "sSafeName8");
      // Row mapping is the same as in getAll; any column change has to be made in both methods.
      final List<SafeNameEntity> _result = new ArrayList<SafeNameEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SafeNameEntity _item;
        _item = new SafeNameEntity();
        _item.iSafeNameId = _cursor.getInt(_cursorIndexOfISafeNameId);
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _item.hID = null;
        } else {
          _item.hID = _cursor.getString(_cursorIndexOfHID);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName1)) {
          _item.sSafeName1 = null;
        } else {
          _item.sSafeName1 = _cursor.getString(_cursorIndexOfSSafeName1);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName2)) {
          _item.sSafeName2 = null;
        } else {
          _item.sSafeName2 = _cursor.getString(_cursorIndexOfSSafeName2);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName3)) {
          _item.sSafeName3 = null;
        } else {
          _item.sSafeName3 = _cursor.getString(_cursorIndexOfSSafeName3);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName4)) {
          _item.sSafeName4 = null;
        } else {
          _item.sSafeName4 = _cursor.getString(_cursorIndexOfSSafeName4);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName5)) {
          _item.sSafeName5 = null;
        } else {
          _item.sSafeName5 = _cursor.getString(_cursorIndexOfSSafeName5);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName6)) {
          _item.sSafeName6 = null;
        } else {
          _item.sSafeName6 = _cursor.getString(_cursorIndexOfSSafeName6);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName7)) {
          _item.sSafeName7 = null;
        } else {
          _item.sSafeName7 = _cursor.getString(_cursorIndexOfSSafeName7);
        }
        if (_cursor.isNull(_cursorIndexOfSSafeName8)) {
          _item.sSafeName8 = null;
        } else {
          _item.sSafeName8 = _cursor.getString(_cursorIndexOfSSafeName8);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, because every column is an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
