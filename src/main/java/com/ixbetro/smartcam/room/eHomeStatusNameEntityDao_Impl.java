/*
 * Room data-access implementation over the eHomeStatusNameBean table, whose rows hold an integer
 * id, an hID string and six nullable text slots. Write paths reuse adapters and shared statements
 * built once in the constructor, and each write runs its single statement inside its own
 * transaction. The two read methods differ only in the WHERE filter. Both map cursor rows to
 * entities through the seven-argument constructor, then set the id afterwards because that
 * constructor does not take it. Every method works on the one RoomDatabase passed in at
 * construction.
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
public final class eHomeStatusNameEntityDao_Impl implements eHomeStatusNameEntityDao {
  // Database that every statement below runs against; each public method first asserts it is not
  // being called from inside a suspending transaction before touching it.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement used by insert; created once so the compiled
  // statement can be reused across calls.
  private final EntityInsertionAdapter<eHomeStatusNameEntity> __insertionAdapterOfeHomeStatusNameEntity;

  // Builds and binds the keyed UPDATE used by updateeHomeStatusName; matches rows by
  // ieHomeStatusId only.
  private final EntityDeletionOrUpdateAdapter<eHomeStatusNameEntity> __updateAdapterOfeHomeStatusNameEntity;

  // Reusable statement that empties the whole table; acquired and released around each deleteAll
  // call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable statement deleting every row with a given hID; its single placeholder is rebound on
  // each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteeHomeStatusName;

  public eHomeStatusNameEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfeHomeStatusNameEntity = new EntityInsertionAdapter<eHomeStatusNameEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity with the default id 0 lets the key
        // column supply a value, while any other id is written as given. Because of OR REPLACE,
        // inserting id 7 when row 7 exists replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `eHomeStatusNameBean` (`ieHomeStatusId`,`hID`,`seHomeStatus1`,`seHomeStatus2`,`seHomeStatus3`,`seHomeStatus4`,`seHomeStatus5`,`seHomeStatus6`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, eHomeStatusNameEntity value) {
        // Binding positions follow the column order in the query above: 1 is the id, 2 is hID, and
        // 3 to 8 are the six status slots. Each nullable string goes through bindNull when absent,
        // so it is stored as SQL NULL.
        stmt.bindLong(1, value.ieHomeStatusId);
        if (value.hID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hID);
        }
        if (value.getSeHomeStatus1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSeHomeStatus1());
        }
        if (value.getSeHomeStatus2() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSeHomeStatus2());
        }
        if (value.getSeHomeStatus3() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSeHomeStatus3());
        }
        if (value.getSeHomeStatus4() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeHomeStatus4());
        }
        if (value.getSeHomeStatus5() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSeHomeStatus5());
        }
        if (value.getSeHomeStatus6() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSeHomeStatus6());
        }
      }
    };
    this.__updateAdapterOfeHomeStatusNameEntity = new EntityDeletionOrUpdateAdapter<eHomeStatusNameEntity>(__db) {
      @Override
      public String createQuery() {
        // The id appears both in SET and in WHERE, and both are bound from the same field, so an
        // update never changes a row's key. OR REPLACE makes a constraint conflict delete the
        // clashing row rather than abort.
        return "UPDATE OR REPLACE `eHomeStatusNameBean` SET `ieHomeStatusId` = ?,`hID` = ?,`seHomeStatus1` = ?,`seHomeStatus2` = ?,`seHomeStatus3` = ?,`seHomeStatus4` = ?,`seHomeStatus5` = ?,`seHomeStatus6` = ? WHERE `ieHomeStatusId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, eHomeStatusNameEntity value) {
        stmt.bindLong(1, value.ieHomeStatusId);
        if (value.hID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hID);
        }
        if (value.getSeHomeStatus1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSeHomeStatus1());
        }
        if (value.getSeHomeStatus2() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSeHomeStatus2());
        }
        if (value.getSeHomeStatus3() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSeHomeStatus3());
        }
        if (value.getSeHomeStatus4() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeHomeStatus4());
        }
        if (value.getSeHomeStatus5() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSeHomeStatus5());
        }
        if (value.getSeHomeStatus6() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSeHomeStatus6());
        }
        // Position 9 is the WHERE key. An entity with id 5 rewrites only row 5. If no row has that
        // id, nothing changes and no error is raised.
        stmt.bindLong(9, value.ieHomeStatusId);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM eHomeStatusNameBean";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteeHomeStatusName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM  eHomeStatusNameBean  WHERE hID = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final eHomeStatusNameEntity eHomeStatusNameEntity) {
    // The single insert is wrapped in a transaction. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the work back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row. For an entity whose id was 0, this
      // is how the caller learns the assigned key.
      long _result = __insertionAdapterOfeHomeStatusNameEntity.insertAndReturnId(eHomeStatusNameEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateeHomeStatusName(final eHomeStatusNameEntity eHomeStatusNameEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the update. The count of changed rows is dropped, so
      // callers cannot tell whether the id matched anything.
      __updateAdapterOfeHomeStatusNameEntity.handle(eHomeStatusNameEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction starts and handed back in the finally
    // block. Releasing it after endTransaction keeps it reusable even when the delete throws.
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
  public void deleteeHomeStatusName(final String hID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteeHomeStatusName.acquire();
    int _argIndex = 1;
    // A null hID binds NULL, and in SQL "hID = NULL" is never true. So a null argument deletes
    // nothing, and rows whose hID is NULL cannot be removed through this method.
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
      // Release must stay in the finally block; otherwise a failed delete would leave the shared
      // statement checked out.
      __preparedStmtOfDeleteeHomeStatusName.release(_stmt);
    }
  }

  @Override
  public List<eHomeStatusNameEntity> getAll() {
    final String _sql = "select * from eHomeStatusNameBean";
    // The query has no placeholders, so the pooled query object is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned rather than a copied one, and null means the query has
    // no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. A missing column throws here
      // instead of yielding wrong fields, which matters because select * depends on the table's
      // current columns.
      final int _cursorIndexOfIeHomeStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "ieHomeStatusId");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfSeHomeStatus1 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHomeStatus1");
      final int _cursorIndexOfSeHomeStatus2 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHomeStatus2");
      final int _cursorIndexOfSeHomeStatus3 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHomeStatus3");
      final int _cursorIndexOfSeHomeStatus4 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHomeStatus4");
      final int _cursorIndexOfSeHomeStatus5 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHomeStatus5");
      final int _cursorIndexOfSeHomeStatus6 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHomeStatus6");
      // The list is pre-sized to the cursor's row count. An empty table gives an empty list, never
      // null.
      final List<eHomeStatusNameEntity> _result = new ArrayList<eHomeStatusNameEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final eHomeStatusNameEntity _item;
        final String _tmpHID;
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _tmpHID = null;
        } else {
          _tmpHID = _cursor.getString(_cursorIndexOfHID);
        }
        final String _tmpSeHomeStatus1;
        if (_cursor.isNull(_cursorIndexOfSeHomeStatus1)) {
          _tmpSeHomeStatus1 = null;
        } else {
          _tmpSeHomeStatus1 = _cursor.getString(_cursorIndexOfSeHomeStatus1);
        }
        final String _tmpSeHomeStatus2;
        if (_cursor.isNull(_cursorIndexOfSeHomeStatus2)) {
          _tmpSeHomeStatus2 = null;
        } else {
          _tmpSeHomeStatus2 = _cursor.getString(_cursorIndexOfSeHomeStatus2);
        }
        final String _tmpSeHomeStatus3;
        if (_cursor.isNull(_cursorIndexOfSeHomeStatus3)) {
          _tmpSeHomeStatus3 = null;
        } else {
          _tmpSeHomeStatus3 = _cursor.getString(_cursorIndexOfSeHomeStatus3);
        }
        final String _tmpSeHomeStatus4;
        if (_cursor.isNull(_cursorIndexOfSeHomeStatus4)) {
          _tmpSeHomeStatus4 = null;
        } else {
          _tmpSeHomeStatus4 = _cursor.getString(_cursorIndexOfSeHomeStatus4);
        }
        final String _tmpSeHomeStatus5;
        if (_cursor.isNull(_cursorIndexOfSeHomeStatus5)) {
          _tmpSeHomeStatus5 = null;
        } else {
          _tmpSeHomeStatus5 = _cursor.getString(_cursorIndexOfSeHomeStatus5);
        }
        final String _tmpSeHomeStatus6;
        if (_cursor.isNull(_cursorIndexOfSeHomeStatus6)) {
          _tmpSeHomeStatus6 = null;
        } else {
          _tmpSeHomeStatus6 = _cursor.getString(_cursorIndexOfSeHomeStatus6);
        }
        // The constructor takes hID and the six slots in table order. Swapping arguments here
        // would silently shift status values between slots.
        _item = new eHomeStatusNameEntity(_tmpHID,_tmpSeHomeStatus1,_tmpSeHomeStatus2,_tmpSeHomeStatus3,_tmpSeHomeStatus4,_tmpSeHomeStatus5,_tmpSeHomeStatus6);
        // The id is read with getInt and assigned after construction, because the constructor does
        // not accept it.
        _item.ieHomeStatusId = _cursor.getInt(_cursorIndexOfIeHomeStatusId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned to its pool even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<eHomeStatusNameEntity> geteHomeStatusName(final String hID) {
    final String _sql = "select * from eHomeStatusNameBean WHERE hID = ?";
    // One placeholder is declared so the pooled query reserves a slot for the hID filter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with the delete, a null hID binds NULL and matches no row, so the result is an empty list
    // rather than the rows lacking an hID.
    if (hID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIeHomeStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "ieHomeStatusId");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfSeHomeStatus1 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHomeStatus1");
      final int _cursorIndexOfSeHomeStatus2 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHomeStatus2");
      final int _cursorIndexOfSeHomeStatus3 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHomeStatus3");
      final int _cursorIndexOfSeHomeStatus4 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHomeStatus4");
      final int _cursorIndexOfSeHomeStatus5 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHomeStatus5");
      final int _cursorIndexOfSeHomeStatus6 = CursorUtil.getColumnIndexOrThrow(_cursor, "seHomeStatus6");
      // Rows come back in whatever order SQLite returns them, because the query has no ORDER BY.
      final List<eHomeStatusNameEntity> _result = new ArrayList<eHomeStatusNameEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final eHomeStatusNameEntity _item;
        final String _tmpHID;
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _tmpHID = null;
        } else {
          _tmpHID = _cursor.getString(_cursorIndexOfHID);
        }
        final String _tmpSeHomeStatus1;
        if (_cursor.isNull(_cursorIndexOfSeHomeStatus1)) {
          _tmpSeHomeStatus1 = null;
        } else {
          _tmpSeHomeStatus1 = _cursor.getString(_cursorIndexOfSeHomeStatus1);
        }
        final String _tmpSeHomeStatus2;
        if (_cursor.isNull(_cursorIndexOfSeHomeStatus2)) {
          _tmpSeHomeStatus2 = null;
        } else {
          _tmpSeHomeStatus2 = _cursor.getString(_cursorIndexOfSeHomeStatus2);
        }
        final String _tmpSeHomeStatus3;
        if (_cursor.isNull(_cursorIndexOfSeHomeStatus3)) {
          _tmpSeHomeStatus3 = null;
        } else {
          _tmpSeHomeStatus3 = _cursor.getString(_cursorIndexOfSeHomeStatus3);
        }
        final String _tmpSeHomeStatus4;
        if (_cursor.isNull(_cursorIndexOfSeHomeStatus4)) {
          _tmpSeHomeStatus4 = null;
        } else {
          _tmpSeHomeStatus4 = _cursor.getString(_cursorIndexOfSeHomeStatus4);
        }
        final String _tmpSeHomeStatus5;
        if (_cursor.isNull(_cursorIndexOfSeHomeStatus5)) {
          _tmpSeHomeStatus5 = null;
        } else {
          _tmpSeHomeStatus5 = _cursor.getString(_cursorIndexOfSeHomeStatus5);
        }
        final String _tmpSeHomeStatus6;
        if (_cursor.isNull(_cursorIndexOfSeHomeStatus6)) {
          _tmpSeHomeStatus6 = null;
        } else {
          _tmpSeHomeStatus6 = _cursor.getString(_cursorIndexOfSeHomeStatus6);
        }
        // Mapping matches getAll exactly: nullable columns become null strings, and the id is set
        // after construction.
        _item = new eHomeStatusNameEntity(_tmpHID,_tmpSeHomeStatus1,_tmpSeHomeStatus2,_tmpSeHomeStatus3,_tmpSeHomeStatus4,_tmpSeHomeStatus5,_tmpSeHomeStatus6);
        _item.ieHomeStatusId = _cursor.getInt(_cursorIndexOfIeHomeStatusId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // An empty list indicates that none of this DAO's columns need a type converter; all fields map
  // directly to SQLite integer or text values.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
