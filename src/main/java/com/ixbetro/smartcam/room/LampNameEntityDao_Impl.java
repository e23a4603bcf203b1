/*
 * Implements LampNameEntityDao against one RoomDatabase by running SQL on the LampName table. The
 * constructor prepares four reusable statement holders from the same db: an insertion adapter, an
 * update adapter and two shared delete statements. Write methods run inside a db transaction that
 * is marked successful only after the statement has executed, so an exception means endTransaction
 * rolls the change back. Read methods bind arguments into a pooled RoomSQLiteQuery, walk the
 * cursor to build one LampNameEntity per row, then close the cursor and release the query in
 * finally. Each interface method first asserts that it is not running inside a suspending
 * transaction.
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
public final class LampNameEntityDao_Impl implements LampNameEntityDao {
  // Every adapter, shared statement, transaction and query below goes through this one database.
  private final RoomDatabase db;

  // Created once in the constructor and reused for each insert; its bind fills 14 placeholders in
  // column order.
  private final EntityInsertionAdapter<LampNameEntity> __insertionAdapterOfLampNameEntity;

  private final EntityDeletionOrUpdateAdapter<LampNameEntity> __updateAdapterOfLampNameEntity;

  // A SharedSQLiteStatement compiles its SQL once and returns the same statement from acquire
  // while that statement is free, so each acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLampName;

  public LampNameEntityDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfLampNameEntity = new EntityInsertionAdapter<LampNameEntity>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, and SQLite then picks the next rowid. For
        // example, a fresh entity with id 0 gets a new row, while id 5 with OR REPLACE removes row
        // 5 and writes the new values under id 5.
        return "INSERT OR REPLACE INTO `LampName` (`sLampId`,`hID`,`sLamp1`,`sLamp2`,`sLamp3`,`sLamp4`,`sLamp5`,`sLamp6`,`sLamp7`,`sLamp8`,`sLamp9`,`sLamp10`,`sLamp11`,`sLamp12`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LampNameEntity value) {
        // Placeholder 1 is sLampId, 2 is hID, and 3 to 14 are sLamp1 to sLamp12, matching the
        // column list. Each string is checked so that a Java null is stored as SQL NULL through
        // bindNull.
        stmt.bindLong(1, value.sLampId);
        if (value.hID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hID);
        }
        if (value.sLamp1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sLamp1);
        }
        if (value.sLamp2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sLamp2);
        }
        if (value.sLamp3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.sLamp3);
        }
        if (value.sLamp4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sLamp4);
        }
        if (value.sLamp5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sLamp5);
        }
        if (value.sLamp6 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.sLamp6);
        }
        if (value.sLamp7 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sLamp7);
        }
        if (value.sLamp8 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sLamp8);
        }
        if (value.sLamp9 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.sLamp9);
        }
        if (value.sLamp10 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.sLamp10);
        }
        if (value.sLamp11 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.sLamp11);
        }
        if (value.sLamp12 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.sLamp12);
        }
      }
    };
    this.__updateAdapterOfLampNameEntity = new EntityDeletionOrUpdateAdapter<LampNameEntity>(db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders: 1 to 14 set every column, which writes sLampId back to itself, and
        // 15 is the WHERE key. The row changed is therefore the one whose id equals the entity's
        // sLampId.
        return "UPDATE OR REPLACE `LampName` SET `sLampId` = ?,`hID` = ?,`sLamp1` = ?,`sLamp2` = ?,`sLamp3` = ?,`sLamp4` = ?,`sLamp5` = ?,`sLamp6` = ?,`sLamp7` = ?,`sLamp8` = ?,`sLamp9` = ?,`sLamp10` = ?,`sLamp11` = ?,`sLamp12` = ? WHERE `sLampId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LampNameEntity value) {
        stmt.bindLong(1, value.sLampId);
        if (value.hID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hID);
        }
        if (value.sLamp1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sLamp1);
        }
        if (value.sLamp2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sLamp2);
        }
        if (value.sLamp3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.sLamp3);
        }
        if (value.sLamp4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sLamp4);
        }
        if (value.sLamp5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sLamp5);
        }
        if (value.sLamp6 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.sLamp6);
        }
        if (value.sLamp7 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sLamp7);
        }
        if (value.sLamp8 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sLamp8);
        }
        if (value.sLamp9 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.sLamp9);
        }
        if (value.sLamp10 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.sLamp10);
        }
        if (value.sLamp11 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.sLamp11);
        }
        if (value.sLamp12 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.sLamp12);
        }
        // The same id is bound again for the WHERE clause. An entity whose id matches no row
        // changes nothing and raises no error.
        stmt.bindLong(15, value.sLampId);
      }
    };
    // Has no parameters, so the statement is reused as is for every deleteAll call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LampName";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLampName = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // hID is the only placeholder; deleteLampName binds it again on each call before
        // executing.
        final String _query = "DELETE FROM  LampName  WHERE hID = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final LampNameEntity lampNameEntity) {
    // Order is begin, run, mark successful, end. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls back.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the rowid of the written row, for example the key SQLite assigned when sLampId was
      // 0.
      final long _result = __insertionAdapterOfLampNameEntity.insertAndReturnId(lampNameEntity);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateLampName(final LampNameEntity lampNameEntity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle binds and executes the UPDATE. The affected-row count it returns is discarded, so a
      // caller cannot tell whether any row matched.
      __updateAdapterOfLampNameEntity.handle(lampNameEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only after endTransaction in finally, so the
    // shared statement goes back to its holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteLampName(final String hID) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLampName.acquire();
    // A null hID binds SQL NULL. Because hID = NULL is never true in SQL, that call deletes no
    // rows.
    if (hID == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, hID);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteLampName.release(_stmt);
    }
  }

  @Override
  public List<LampNameEntity> getAll() {
    final String _sql = "select * from LampName";
    // Zero argument slots. The pooled query must be released, which the finally block does after
    // the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, so it stays open on the database
    // until the finally block closes it.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop. A missing column throws here
      // instead of partway through a row.
      final int _cursorIndexOfSLampId = CursorUtil.getColumnIndexOrThrow(_cursor, "sLampId");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfSLamp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp1");
      final int _cursorIndexOfSLamp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp2");
      final int _cursorIndexOfSLamp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp3");
      final int _cursorIndexOfSLamp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp4");
      final int _cursorIndexOfSLamp5 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp5");
      final int _cursorIndexOfSLamp6 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp6");
      final int _cursorIndexOfSLamp7 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp7");
      final int _cursorIndexOfSLamp8 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp8");
      final int _cursorIndexOfSLamp9 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp9");
      final int _cursorIndexOfSLamp10 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp10");
      final int _cursorIndexOfSLamp11 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp11");
      final int _cursorIndexOfSLamp12 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp12");
      // The cursor count presizes the list. An empty table returns an empty list, never null.
      final List<LampNameEntity> _result = new ArrayList<LampNameEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpHID;
        // Each string column checks isNull first and maps SQL NULL to Java null, so empty text and
        // NULL stay distinct.
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _tmpHID = null;
        } else {
          _tmpHID = _cursor.getString(_cursorIndexOfHID);
        }
        final String _tmpSLamp1;
        if (_cursor.isNull(_cursorIndexOfSLamp1)) {
          _tmpSLamp1 = null;
        } else {
          _tmpSLamp1 = _cursor.getString(_cursorIndexOfSLamp1);
        }
        final String _tmpSLamp2;
        if (_cursor.isNull(_cursorIndexOfSLamp2)) {
          _tmpSLamp2 = null;
        } else {
          _tmpSLamp2 = _cursor.getString(_cursorIndexOfSLamp2);
        }
        final String _tmpSLamp3;
        if (_cursor.isNull(_cursorIndexOfSLamp3)) {
          _tmpSLamp3 = null;
        } else {
          _tmpSLamp3 = _cursor.getString(_cursorIndexOfSLamp3);
        }
        final String _tmpSLamp4;
        if (_cursor.isNull(_cursorIndexOfSLamp4)) {
          _tmpSLamp4 = null;
        } else {
          _tmpSLamp4 = _cursor.getString(_cursorIndexOfSLamp4);
        }
        final String _tmpSLamp5;
        if (_cursor.isNull(_cursorIndexOfSLamp5)) {
          _tmpSLamp5 = null;
        } else {
          _tmpSLamp5 = _cursor.getString(_cursorIndexOfSLamp5);
        }
        final String _tmpSLamp6;
        if (_cursor.isNull(_cursorIndexOfSLamp6)) {
          _tmpSLamp6 = null;
        } else {
          _tmpSLamp6 = _cursor.getString(_cursorIndexOfSLamp6);
        }
        final String _tmpSLamp7;
        if (_cursor.isNull(_cursorIndexOfSLamp7)) {
          _tmpSLamp7 = null;
        } else {
          _tmpSLamp7 = _cursor.getString(_cursorIndexOfSLamp7);
        }
        final String _tmpSLamp8;
        if (_cursor.isNull(_cursorIndexOfSLamp8)) {
          _tmpSLamp8 = null;
        } else {
          _tmpSLamp8 = _cursor.getString(_cursorIndexOfSLamp8);
        }
        final String _tmpSLamp9;
        if (_cursor.isNull(_cursorIndexOfSLamp9)) {
          _tmpSLamp9 = null;
        } else {
          _tmpSLamp9 = _cursor.getString(_cursorIndexOfSLamp9);
        }
        final String _tmpSLamp10;
        if (_cursor.isNull(_cursorIndexOfSLamp10)) {
          _tmpSLamp10 = null;
        } else {
          _tmpSLamp10 = _cursor.getString(_cursorIndexOfSLamp10);
        }
        final String _tmpSLamp11;
        if (_cursor.isNull(_cursorIndexOfSLamp11)) {
          _tmpSLamp11 = null;
        } else {
          _tmpSLamp11 = _cursor.getString(_cursorIndexOfSLamp11);
        }
        final String _tmpSLamp12;
        if (_cursor.isNull(_cursorIndexOfSLamp12)) {
          _tmpSLamp12 = null;
        } else {
          _tmpSLamp12 = _cursor.getString(_cursorIndexOfSLamp12);
        }
        // The constructor takes every column except the key, so the id is read afterwards and
        // applied with setsLampId; skipping that step would leave every returned entity at id 0.
        final LampNameEntity _item = new LampNameEntity(_tmpHID,_tmpSLamp1,_tmpSLamp2,_tmpSLamp3,_tmpSLamp4,_tmpSLamp5,_tmpSLamp6,_tmpSLamp7,_tmpSLamp8,_tmpSLamp9,_tmpSLamp10,_tmpSLamp11,_tmpSLamp12);
        final int _tmpSLampId;
        _tmpSLampId = _cursor.getInt(_cursorIndexOfSLampId);
        _item.setsLampId(_tmpSLampId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LampNameEntity> getLampName(final String hID) {
    final String _sql = "select * from LampName WHERE hID = ?";
    // One argument slot, filled at index 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null hID binds SQL NULL, and hID = NULL matches no row, so the result is an empty list.
    if (hID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hID);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfSLampId = CursorUtil.getColumnIndexOrThrow(_cursor, "sLampId");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfSLamp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp1");
      final int _cursorIndexOfSLamp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp2");
      final int _cursorIndexOfSLamp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp3");
      final int _cursorIndexOfSLamp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp4");
      final int _cursorIndexOfSLamp5 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp5");
      final int _cursorIndexOfSLamp6 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp6");
      final int _cursorIndexOfSLamp7 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp7");
      final int _cursorIndexOfSLamp8 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp8");
      final int _cursorIndexOfSLamp9 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp9");
      final int _cursorIndexOfSLamp10 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp10");
      final int _cursorIndexOfSLamp11 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp11");
      final int _cursorIndexOfSLamp12 = CursorUtil.getColumnIndexOrThrow(_cursor, "sLamp12");
      // Row mapping repeats getAll exactly, so a change to the entity's columns must be made in
      // both loops.
      final List<LampNameEntity> _result = new ArrayList<LampNameEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpHID;
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _tmpHID = null;
        } else {
          _tmpHID = _cursor.getString(_cursorIndexOfHID);
        }
        final String _tmpSLamp1;
        if (_cursor.isNull(_cursorIndexOfSLamp1)) {
          _tmpSLamp1 = null;
        } else {
          _tmpSLamp1 = _cursor.getString(_cursorIndexOfSLamp1);
        }
        final String _tmpSLamp2;
        if (_cursor.isNull(_cursorIndexOfSLamp2)) {
          _tmpSLamp2 = null;
        } else {
          _tmpSLamp2 = _cursor.getString(_cursorIndexOfSLamp2);
        }
        final String _tmpSLamp3;
        if (_cursor.isNull(_cursorIndexOfSLamp3)) {
          _tmpSLamp3 = null;
        } else {
          _tmpSLamp3 = _cursor.getString(_cursorIndexOfSLamp3);
        }
        final String _tmpSLamp4;
        if (_cursor.isNull(_cursorIndexOfSLamp4)) {
          _tmpSLamp4 = null;
        } else {
          _tmpSLamp4 = _cursor.getString(_cursorIndexOfSLamp4);
        }
        final String _tmpSLamp5;
        if (_cursor.isNull(_cursorIndexOfSLamp5)) {
          _tmpSLamp5 = null;
        } else {
          _tmpSLamp5 = _cursor.getString(_cursorIndexOfSLamp5);
        }
        final String _tmpSLamp6;
        if (_cursor.isNull(_cursorIndexOfSLamp6)) {
          _tmpSLamp6 = null;
        } else {
          _tmpSLamp6 = _cursor.getString(_cursorIndexOfSLamp6);
        }
        final String _tmpSLamp7;
        if (_cursor.isNull(_cursorIndexOfSLamp7)) {
          _tmpSLamp7 = null;
        } else {
          _tmpSLamp7 = _cursor.getString(_cursorIndexOfSLamp7);
        }
        final String _tmpSLamp8;
        if (_cursor.isNull(_cursorIndexOfSLamp8)) {
          _tmpSLamp8 = null;
        } else {
          _tmpSLamp8 = _cursor.getString(_cursorIndexOfSLamp8);
        }
        final String _tmpSLamp9;
        if (_cursor.isNull(_cursorIndexOfSLamp9)) {
          _tmpSLamp9 = null;
        } else {
          _tmpSLamp9 = _cursor.getString(_cursorIndexOfSLamp9);
        }
        final String _tmpSLamp10;
        if (_cursor.isNull(_cursorIndexOfSLamp10)) {
          _tmpSLamp10 = null;
        } else {
          _tmpSLamp10 = _cursor.getString(_cursorIndexOfSLamp10);
        }
        final String _tmpSLamp11;
        if (_cursor.isNull(_cursorIndexOfSLamp11)) {
          _tmpSLamp11 = null;
        } else {
          _tmpSLamp11 = _cursor.getString(_cursorIndexOfSLamp11);
        }
        final String _tmpSLamp12;
        if (_cursor.isNull(_cursorIndexOfSLamp12)) {
          _tmpSLamp12 = null;
        } else {
          _tmpSLamp12 = _cursor.getString(_cursorIndexOfSLamp12);
        }
        final LampNameEntity _item = new LampNameEntity(_tmpHID,_tmpSLamp1,_tmpSLamp2,_tmpSLamp3,_tmpSLamp4,_tmpSLamp5,_tmpSLamp6,_tmpSLamp7,_tmpSLamp8,_tmpSLamp9,_tmpSLamp10,_tmpSLamp11,_tmpSLamp12);
        final int _tmpSLampId;
        _tmpSLampId = _cursor.getInt(_cursorIndexOfSLampId);
        _item.setsLampId(_tmpSLampId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the normal path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty list because every column is an int or a String, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
