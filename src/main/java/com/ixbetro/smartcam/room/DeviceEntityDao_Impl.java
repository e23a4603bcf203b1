/*
 * Stores and reads DeviceEntity records in the SQLite table DeviceList through Room's
 * RoomDatabase. Writes use statement helpers built once in the constructor: two adapters that bind
 * all nine columns from an entity, and three shared statements that each bind only a key or a
 * single value. Every write runs in its own transaction and commits only if the statement returns
 * without throwing. Every read follows the same path: bind the filter values into a pooled
 * RoomSQLiteQuery, open a cursor, look up column indexes by name, copy each row into a new
 * DeviceEntity, then close the cursor and release the query in a finally block. No state is shared
 * between calls apart from the database and the statement helpers.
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

/**
 * Holds no per-call state. The only fields are the database and the five statement helpers, and
 * each method acquires what it needs from these and gives it back before returning.
 */
public final class DeviceEntityDao_Impl implements DeviceEntityDao {
  /**
   * Every statement and query here runs against this database. Each write also opens, commits and
   * ends its transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Used only by insert. Its SQL is INSERT OR REPLACE, so an entity whose cID is already stored
   * replaces that row instead of failing with a constraint error.
   */
  private final EntityInsertionAdapter<DeviceEntity> __insertionAdapterOfDeviceEntity;

  /**
   * Used only by updateDevice. It rewrites every column of the row whose cID equals the entity's
   * cID.
   */
  private final EntityDeletionOrUpdateAdapter<DeviceEntity> __updateAdapterOfDeviceEntity;

  /**
   * Shared statement with no parameters, used only by deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement with two parameters, used only by updateDeviceStatus. Its placeholder order
   * is dRights first, then hID.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceStatus;

  /**
   * Shared statement with one parameter, used only by deleteDevice.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDevice;

  public DeviceEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceEntity = new EntityInsertionAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a cID of 0 as NULL. For an integer primary key, SQLite then assigns
        // the key itself. For example, cID 0 becomes NULL and gets a new key, while cID 7 is
        // written as 7 and replaces any existing row 7. The column list and the bind indexes 1 to
        // 9 below must stay in the same order.
        return "INSERT OR REPLACE INTO `DeviceList` (`cID`,`cDATA`,`cUID`,`cPW`,`hID`,`dID`,`dWeigent`,`dRights`,`dDeviceType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // cID is bound directly with no null branch, unlike the string columns that follow.
        stmt.bindLong(1, value.cID);
        // bindString does not accept null, so each nullable string column checks first and binds
        // SQL NULL through bindNull. The same pattern repeats for parameters 3 to 9.
        if (value.cDATA == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cDATA);
        }
        if (value.cUID == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cUID);
        }
        if (value.cPW == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.cPW);
        }
        if (value.hID == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.hID);
        }
        if (value.dID == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.dID);
        }
        if (value.dWeigent == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.dWeigent);
        }
        if (value.dRights == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.dRights);
        }
        if (value.dDeviceType == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.dDeviceType);
        }
      }
    };
    this.__updateAdapterOfDeviceEntity = new EntityDeletionOrUpdateAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // The SET list uses parameters 1 to 9 in the same column order as the insert, and
        // parameter 10 is the WHERE key. With OR REPLACE, a unique-constraint clash during the
        // update deletes the conflicting row instead of aborting.
        return "UPDATE OR REPLACE `DeviceList` SET `cID` = ?,`cDATA` = ?,`cUID` = ?,`cPW` = ?,`hID` = ?,`dID` = ?,`dWeigent` = ?,`dRights` = ?,`dDeviceType` = ? WHERE `cID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // Parameters 1 to 9 mirror the insertion binding exactly. Any change to the column list
        // must be made in both adapters.
        stmt.bindLong(1, value.cID);
        if (value.cDATA == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cDATA);
        }
        if (value.cUID == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cUID);
        }
        if (value.cPW == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.cPW);
        }
        if (value.hID == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.hID);
        }
        if (value.dID == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.dID);
        }
        if (value.dWeigent == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.dWeigent);
        }
        if (value.dRights == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.dRights);
        }
        if (value.dDeviceType == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.dDeviceType);
        }
        // The WHERE key is the same cID that parameter 1 writes back, so a row's key never changes
        // through this path. An entity whose cID matches no row updates nothing.
        stmt.bindLong(10, value.cID);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row in DeviceList is removed.
        final String _query = "DELETE FROM DeviceList";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeviceStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the dRights column, and changes it in every row whose hID matches, not just
        // one.
        final String _query = "update DeviceList SET dRights = ? WHERE hID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most the rows whose cID equals the bound value. If no row matches, nothing is
        // removed and no error is raised.
        final String _query = "DELETE FROM  DeviceList  WHERE cID = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one entity inside a transaction. If the adapter throws,
   * setTransactionSuccessful is skipped, so endTransaction rolls the write back and the exception
   * reaches the caller.
   */
  @Override
  public void insert(final DeviceEntity deviceEntity) {
    // Room's guard against running a blocking DAO call inside a suspending transaction from the
    // wrong thread. Every method in this class calls it first.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceEntity.insert(deviceEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row with the same cID, using the update adapter in its own transaction.
   * handle returns a count of changed rows, but this method discards it, so callers cannot tell
   * whether a row matched.
   */
  @Override
  public void updateDevice(final DeviceEntity deviceEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDeviceEntity.handle(deviceEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table in one transaction.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. The finally block ends the
    // transaction first and only then releases the statement, so the statement goes back to the
    // helper even when the delete throws.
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

  /**
   * The arguments arrive as (hID, dRights) but are bound in the SQL's order. For example,
   * updateDeviceStatus("H1", "0") binds "0" to ?1 and "H1" to ?2, which runs SET dRights = '0'
   * WHERE hID = 'H1'.
   */
  @Override
  public void updateDeviceStatus(final String hID, final String dRights) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceStatus.acquire();
    int _argIndex = 1;
    if (dRights == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dRights);
    }
    _argIndex = 2;
    // A null hID is bound as NULL, and hID = NULL is never true in SQL. So a null hID updates zero
    // rows rather than every row.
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
      __preparedStmtOfUpdateDeviceStatus.release(_stmt);
    }
  }

  /**
   * Deletes by cID in a single transaction. The int argument is widened to a long for binding.
   */
  @Override
  public void deleteDevice(final int cID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDevice.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, cID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, in the finally block, which matches the
      // order used in the other write methods.
      __preparedStmtOfDeleteDevice.release(_stmt);
    }
  }

  /**
   * Returns every stored device. The SQL has no ORDER BY, so callers must not depend on the row
   * order.
   */
  @Override
  public List<DeviceEntity> getAll() {
    final String _sql = "select * from DeviceList";
    // Queries come from a shared pool sized by argument count, here zero. The finally block must
    // release this query, or the pooled object is never returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used as returned, without copying, and with no cancellation signal. It stays
    // open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name before the loop. A missing column throws here,
      // before any row is read, instead of in the middle of the list.
      final int _cursorIndexOfCID = CursorUtil.getColumnIndexOrThrow(_cursor, "cID");
      final int _cursorIndexOfCDATA = CursorUtil.getColumnIndexOrThrow(_cursor, "cDATA");
      final int _cursorIndexOfCUID = CursorUtil.getColumnIndexOrThrow(_cursor, "cUID");
      final int _cursorIndexOfCPW = CursorUtil.getColumnIndexOrThrow(_cursor, "cPW");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfDID = CursorUtil.getColumnIndexOrThrow(_cursor, "dID");
      final int _cursorIndexOfDWeigent = CursorUtil.getColumnIndexOrThrow(_cursor, "dWeigent");
      final int _cursorIndexOfDRights = CursorUtil.getColumnIndexOrThrow(_cursor, "dRights");
      final int _cursorIndexOfDDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "dDeviceType");
      // The list is presized to the cursor's row count. An empty table gives an empty list, never
      // null.
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceEntity _item;
        final String _tmpCDATA;
        // Each string column is checked with isNull first, so SQL NULL becomes a Java null instead
        // of being read through getString.
        if (_cursor.isNull(_cursorIndexOfCDATA)) {
          _tmpCDATA = null;
        } else {
          _tmpCDATA = _cursor.getString(_cursorIndexOfCDATA);
        }
        final String _tmpCUID;
        if (_cursor.isNull(_cursorIndexOfCUID)) {
          _tmpCUID = null;
        } else {
          _tmpCUID = _cursor.getString(_cursorIndexOfCUID);
        }
        final String _tmpCPW;
        if (_cursor.isNull(_cursorIndexOfCPW)) {
          _tmpCPW = null;
        } else {
          _tmpCPW = _cursor.getString(_cursorIndexOfCPW);
        }
        final String _tmpHID;
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _tmpHID = null;
        } else {
          _tmpHID = _cursor.getString(_cursorIndexOfHID);
        }
        final String _tmpDID;
        if (_cursor.isNull(_cursorIndexOfDID)) {
          _tmpDID = null;
        } else {
          _tmpDID = _cursor.getString(_cursorIndexOfDID);
        }
        final String _tmpDWeigent;
        if (_cursor.isNull(_cursorIndexOfDWeigent)) {
          _tmpDWeigent = null;
        } else {
          _tmpDWeigent = _cursor.getString(_cursorIndexOfDWeigent);
        }
        final String _tmpDRights;
        if (_cursor.isNull(_cursorIndexOfDRights)) {
          _tmpDRights = null;
        } else {
          _tmpDRights = _cursor.getString(_cursorIndexOfDRights);
        }
        final String _tmpDDeviceType;
        if (_cursor.isNull(_cursorIndexOfDDeviceType)) {
          _tmpDDeviceType = null;
        } else {
          _tmpDDeviceType = _cursor.getString(_cursorIndexOfDDeviceType);
        }
        // The constructor takes the eight string columns in table order but not cID. That is why
        // cID is read and assigned separately right after.
        _item = new DeviceEntity(_tmpCDATA,_tmpCUID,_tmpCPW,_tmpHID,_tmpDID,_tmpDWeigent,_tmpDRights,_tmpDDeviceType);
        final int _tmpCID;
        // cID is read as an int. The table stores it through bindLong, so a stored value outside
        // the int range would not round-trip.
        _tmpCID = _cursor.getInt(_cursorIndexOfCID);
        _item.cID = _tmpCID;
        _result.add(_item);
      }
      // Returned only after every row has been copied. The cursor is closed in the finally block
      // immediately afterwards, so the entities must not depend on it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one cID, but only returns it when its dRights equals 1. The result is a list: it is
   * empty when the row is missing or its dRights is anything other than 1.
   */
  @Override
  public List<DeviceEntity> getSelectDevice(final int cID) {
    final String _sql = "select * from DeviceList WHERE cID = ? and dRights = 1";
    // One placeholder, so the query is acquired with an argument count of 1 and the cID is bound
    // at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCID = CursorUtil.getColumnIndexOrThrow(_cursor, "cID");
      final int _cursorIndexOfCDATA = CursorUtil.getColumnIndexOrThrow(_cursor, "cDATA");
      final int _cursorIndexOfCUID = CursorUtil.getColumnIndexOrThrow(_cursor, "cUID");
      final int _cursorIndexOfCPW = CursorUtil.getColumnIndexOrThrow(_cursor, "cPW");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfDID = CursorUtil.getColumnIndexOrThrow(_cursor, "dID");
      final int _cursorIndexOfDWeigent = CursorUtil.getColumnIndexOrThrow(_cursor, "dWeigent");
      final int _cursorIndexOfDRights = CursorUtil.getColumnIndexOrThrow(_cursor, "dRights");
      final int _cursorIndexOfDDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "dDeviceType");
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceEntity _item;
        final String _tmpCDATA;
        if (_cursor.isNull(_cursorIndexOfCDATA)) {
          _tmpCDATA = null;
        } else {
          _tmpCDATA = _cursor.getString(_cursorIndexOfCDATA);
        }
        final String _tmpCUID;
        if (_cursor.isNull(_cursorIndexOfCUID)) {
          _tmpCUID = null;
        } else {
          _tmpCUID = _cursor.getString(_cursorIndexOfCUID);
        }
        final String _tmpCPW;
        if (_cursor.isNull(_cursorIndexOfCPW)) {
          _tmpCPW = null;
        } else {
          _tmpCPW = _cursor.getString(_cursorIndexOfCPW);
        }
        final String _tmpHID;
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _tmpHID = null;
        } else {
          _tmpHID = _cursor.getString(_cursorIndexOfHID);
        }
        final String _tmpDID;
        if (_cursor.isNull(_cursorIndexOfDID)) {
          _tmpDID = null;
        } else {
          _tmpDID = _cursor.getString(_cursorIndexOfDID);
        }
        final String _tmpDWeigent;
        if (_cursor.isNull(_cursorIndexOfDWeigent)) {
          _tmpDWeigent = null;
        } else {
          _tmpDWeigent = _cursor.getString(_cursorIndexOfDWeigent);
        }
        final String _tmpDRights;
        if (_cursor.isNull(_cursorIndexOfDRights)) {
          _tmpDRights = null;
        } else {
          _tmpDRights = _cursor.getString(_cursorIndexOfDRights);
        }
        final String _tmpDDeviceType;
        if (_cursor.isNull(_cursorIndexOfDDeviceType)) {
          _tmpDDeviceType = null;
        } else {
          _tmpDDeviceType = _cursor.getString(_cursorIndexOfDDeviceType);
        }
        _item = new DeviceEntity(_tmpCDATA,_tmpCUID,_tmpCPW,_tmpHID,_tmpDID,_tmpDWeigent,_tmpDRights,_tmpDDeviceType);
        final int _tmpCID;
        _tmpCID = _cursor.getInt(_cursorIndexOfCID);
        _item.cID = _tmpCID;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing the query in the finally block returns it to the pool even if row mapping threw.
      _statement.release();
    }
  }

  @Override
  public List<DeviceEntity> getSelectDevice_cdata(final String cDATA) {
    // The lowercase cdata in the SQL still matches the cDATA column, because SQLite column names
    // are case-insensitive. As with the other filters, only rows with dRights = 1 are returned.
    final String _sql = "select * from DeviceList WHERE cdata = ? and dRights = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null cDATA is bound as NULL, and cdata = NULL matches no row, so the result is an empty
    // list.
    if (cDATA == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cDATA);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCID = CursorUtil.getColumnIndexOrThrow(_cursor, "cID");
      final int _cursorIndexOfCDATA = CursorUtil.getColumnIndexOrThrow(_cursor, "cDATA");
      final int _cursorIndexOfCUID = CursorUtil.getColumnIndexOrThrow(_cursor, "cUID");
      final int _cursorIndexOfCPW = CursorUtil.getColumnIndexOrThrow(_cursor, "cPW");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfDID = CursorUtil.getColumnIndexOrThrow(_cursor, "dID");
      final int _cursorIndexOfDWeigent = CursorUtil.getColumnIndexOrThrow(_cursor, "dWeigent");
      final int _cursorIndexOfDRights = CursorUtil.getColumnIndexOrThrow(_cursor, "dRights");
      final int _cursorIndexOfDDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "dDeviceType");
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceEntity _item;
        final String _tmpCDATA;
        if (_cursor.isNull(_cursorIndexOfCDATA)) {
          _tmpCDATA = null;
        } else {
          _tmpCDATA = _cursor.getString(_cursorIndexOfCDATA);
        }
        final String _tmpCUID;
        if (_cursor.isNull(_cursorIndexOfCUID)) {
          _tmpCUID = null;
        } else {
          _tmpCUID = _cursor.getString(_cursorIndexOfCUID);
        }
        final String _tmpCPW;
        if (_cursor.isNull(_cursorIndexOfCPW)) {
          _tmpCPW = null;
        } else {
          _tmpCPW = _cursor.getString(_cursorIndexOfCPW);
        }
        final String _tmpHID;
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _tmpHID = null;
        } else {
          _tmpHID = _cursor.getString(_cursorIndexOfHID);
        }
        final String _tmpDID;
        if (_cursor.isNull(_cursorIndexOfDID)) {
          _tmpDID = null;
        } else {
          _tmpDID = _cursor.getString(_cursorIndexOfDID);
        }
        final String _tmpDWeigent;
        if (_cursor.isNull(_cursorIndexOfDWeigent)) {
          _tmpDWeigent = null;
        } else {
          _tmpDWeigent = _cursor.getString(_cursorIndexOfDWeigent);
        }
        final String _tmpDRights;
        if (_cursor.isNull(_cursorIndexOfDRights)) {
          _tmpDRights = null;
        } else {
          _tmpDRights = _cursor.getString(_cursorIndexOfDRights);
        }
        final String _tmpDDeviceType;
        if (_cursor.isNull(_cursorIndexOfDDeviceType)) {
          _tmpDDeviceType = null;
        } else {
          _tmpDDeviceType = _cursor.getString(_cursorIndexOfDDeviceType);
        }
        _item = new DeviceEntity(_tmpCDATA,_tmpCUID,_tmpCPW,_tmpHID,_tmpDID,_tmpDWeigent,_tmpDRights,_tmpDDeviceType);
        final int _tmpCID;
        _tmpCID = _cursor.getInt(_cursorIndexOfCID);
        _item.cID = _tmpCID;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row for one hID that also has dRights = 1. A null hID yields an empty list
   * because NULL never compares equal.
   */
  @Override
  public List<DeviceEntity> getSelectDevice_hid(final String hID) {
    final String _sql = "select * from DeviceList WHERE hID = ? and dRights = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCID = CursorUtil.getColumnIndexOrThrow(_cursor, "cID");
      final int _cursorIndexOfCDATA = CursorUtil.getColumnIndexOrThrow(_cursor, "cDATA");
      final int _cursorIndexOfCUID = CursorUtil.getColumnIndexOrThrow(_cursor, "cUID");
      final int _cursorIndexOfCPW = CursorUtil.getColumnIndexOrThrow(_cursor, "cPW");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfDID = CursorUtil.getColumnIndexOrThrow(_cursor, "dID");
      final int _cursorIndexOfDWeigent = CursorUtil.getColumnIndexOrThrow(_cursor, "dWeigent");
      final int _cursorIndexOfDRights = CursorUtil.getColumnIndexOrThrow(_cursor, "dRights");
      final int _cursorIndexOfDDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "dDeviceType");
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceEntity _item;
        final String _tmpCDATA;
        if (_cursor.isNull(_cursorIndexOfCDATA)) {
          _tmpCDATA = null;
        } else {
          _tmpCDATA = _cursor.getString(_cursorIndexOfCDATA);
        }
        final String _tmpCUID;
        if (_cursor.isNull(_cursorIndexOfCUID)) {
          _tmpCUID = null;
        } else {
          _tmpCUID = _cursor.getString(_cursorIndexOfCUID);
        }
        final String _tmpCPW;
        if (_cursor.isNull(_cursorIndexOfCPW)) {
          _tmpCPW = null;
        } else {
          _tmpCPW = _cursor.getString(_cursorIndexOfCPW);
        }
        final String _tmpHID;
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _tmpHID = null;
        } else {
          _tmpHID = _cursor.getString(_cursorIndexOfHID);
        }
        final String _tmpDID;
        if (_cursor.isNull(_cursorIndexOfDID)) {
          _tmpDID = null;
        } else {
          _tmpDID = _cursor.getString(_cursorIndexOfDID);
        }
        final String _tmpDWeigent;
        if (_cursor.isNull(_cursorIndexOfDWeigent)) {
          _tmpDWeigent = null;
        } else {
          _tmpDWeigent = _cursor.getString(_cursorIndexOfDWeigent);
        }
        final String _tmpDRights;
        if (_cursor.isNull(_cursorIndexOfDRights)) {
          _tmpDRights = null;
        } else {
          _tmpDRights = _cursor.getString(_cursorIndexOfDRights);
        }
        final String _tmpDDeviceType;
        if (_cursor.isNull(_cursorIndexOfDDeviceType)) {
          _tmpDDeviceType = null;
        } else {
          _tmpDDeviceType = _cursor.getString(_cursorIndexOfDDeviceType);
        }
        _item = new DeviceEntity(_tmpCDATA,_tmpCUID,_tmpCPW,_tmpHID,_tmpDID,_tmpDWeigent,_tmpDRights,_tmpDDeviceType);
        final int _tmpCID;
        _tmpCID = _cursor.getInt(_cursorIndexOfCID);
        _item.cID = _tmpCID;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Adds a dDeviceType filter to the hID and dRights filter. Arguments are bound in the SQL's
   * order: hID at index 1, deviceType at index 2.
   */
  @Override
  public List<DeviceEntity> getSelectDevice_hid_type(final String hID, final String deviceType) {
    final String _sql = "select * from DeviceList WHERE hID = ? and dRights = 1 and dDeviceType = ?";
    // Two placeholders, so the pooled query is acquired with an argument count of 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (hID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hID);
    }
    _argIndex = 2;
    // A null deviceType binds NULL, which makes the whole query match nothing even when hID is
    // valid.
    if (deviceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCID = CursorUtil.getColumnIndexOrThrow(_cursor, "cID");
      final int _cursorIndexOfCDATA = CursorUtil.getColumnIndexOrThrow(_cursor, "cDATA");
      final int _cursorIndexOfCUID = CursorUtil.getColumnIndexOrThrow(_cursor, "cUID");
      final int _cursorIndexOfCPW = CursorUtil.getColumnIndexOrThrow(_cursor, "cPW");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfDID = CursorUtil.getColumnIndexOrThrow(_cursor, "dID");
      final int _cursorIndexOfDWeigent = CursorUtil.getColumnIndexOrThrow(_cursor, "dWeigent");
      final int _cursorIndexOfDRights = CursorUtil.getColumnIndexOrThrow(_cursor, "dRights");
      final int _cursorIndexOfDDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "dDeviceType");
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceEntity _item;
        final String _tmpCDATA;
        if (_cursor.isNull(_cursorIndexOfCDATA)) {
          _tmpCDATA = null;
        } else {
          _tmpCDATA = _cursor.getString(_cursorIndexOfCDATA);
        }
        final String _tmpCUID;
        if (_cursor.isNull(_cursorIndexOfCUID)) {
          _tmpCUID = null;
        } else {
          _tmpCUID = _cursor.getString(_cursorIndexOfCUID);
        }
        final String _tmpCPW;
        if (_cursor.isNull(_cursorIndexOfCPW)) {
          _tmpCPW = null;
        } else {
          _tmpCPW = _cursor.getString(_cursorIndexOfCPW);
        }
        final String _tmpHID;
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _tmpHID = null;
        } else {
          _tmpHID = _cursor.getString(_cursorIndexOfHID);
        }
        final String _tmpDID;
        if (_cursor.isNull(_cursorIndexOfDID)) {
          _tmpDID = null;
        } else {
          _tmpDID = _cursor.getString(_cursorIndexOfDID);
        }
        final String _tmpDWeigent;
        if (_cursor.isNull(_cursorIndexOfDWeigent)) {
          _tmpDWeigent = null;
        } else {
          _tmpDWeigent = _cursor.getString(_cursorIndexOfDWeigent);
        }
        final String _tmpDRights;
        if (_cursor.isNull(_cursorIndexOfDRights)) {
          _tmpDRights = null;
        } else {
          _tmpDRights = _cursor.getString(_cursorIndexOfDRights);
        }
        final String _tmpDDeviceType;
        if (_cursor.isNull(_cursorIndexOfDDeviceType)) {
          _tmpDDeviceType = null;
        } else {
          _tmpDDeviceType = _cursor.getString(_cursorIndexOfDDeviceType);
        }
        _item = new DeviceEntity(_tmpCDATA,_tmpCUID,_tmpCPW,_tmpHID,_tmpDID,_tmpDWeigent,_tmpDRights,_tmpDDeviceType);
        final int _tmpCID;
        _tmpCID = _cursor.getInt(_cursorIndexOfCID);
        _item.cID = _tmpCID;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds rows with the given cUID whose dDeviceType equals 1. Unlike the getSelectDevice methods,
   * it does not filter on dRights. An empty list means no such row is stored.
   */
  @Override
  public List<DeviceEntity> checkRepeat(final String cUID) {
    final String _sql = "select * from DeviceList WHERE cUID = ? and dDeviceType = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null cUID binds NULL and therefore matches no row, so the call returns an empty list.
    if (cUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cUID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCID = CursorUtil.getColumnIndexOrThrow(_cursor, "cID");
      final int _cursorIndexOfCDATA = CursorUtil.getColumnIndexOrThrow(_cursor, "cDATA");
      final int _cursorIndexOfCUID = CursorUtil.getColumnIndexOrThrow(_cursor, "cUID");
      final int _cursorIndexOfCPW = CursorUtil.getColumnIndexOrThrow(_cursor, "cPW");
      final int _cursorIndexOfHID = CursorUtil.getColumnIndexOrThrow(_cursor, "hID");
      final int _cursorIndexOfDID = CursorUtil.getColumnIndexOrThrow(_cursor, "dID");
      final int _cursorIndexOfDWeigent = CursorUtil.getColumnIndexOrThrow(_cursor, "dWeigent");
      final int _cursorIndexOfDRights = CursorUtil.getColumnIndexOrThrow(_cursor, "dRights");
      final int _cursorIndexOfDDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "dDeviceType");
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceEntity _item;
        final String _tmpCDATA;
        if (_cursor.isNull(_cursorIndexOfCDATA)) {
          _tmpCDATA = null;
        } else {
          _tmpCDATA = _cursor.getString(_cursorIndexOfCDATA);
        }
        final String _tmpCUID;
        if (_cursor.isNull(_cursorIndexOfCUID)) {
          _tmpCUID = null;
        } else {
          _tmpCUID = _cursor.getString(_cursorIndexOfCUID);
        }
        final String _tmpCPW;
        if (_cursor.isNull(_cursorIndexOfCPW)) {
          _tmpCPW = null;
        } else {
          _tmpCPW = _cursor.getString(_cursorIndexOfCPW);
        }
        final String _tmpHID;
        if (_cursor.isNull(_cursorIndexOfHID)) {
          _tmpHID = null;
        } else {
          _tmpHID = _cursor.getString(_cursorIndexOfHID);
        }
        final String _tmpDID;
        if (_cursor.isNull(_cursorIndexOfDID)) {
          _tmpDID = null;
        } else {
          _tmpDID = _cursor.getString(_cursorIndexOfDID);
        }
        final String _tmpDWeigent;
        if (_cursor.isNull(_cursorIndexOfDWeigent)) {
          _tmpDWeigent = null;
        } else {
          _tmpDWeigent = _cursor.getString(_cursorIndexOfDWeigent);
        }
        final String _tmpDRights;
        if (_cursor.isNull(_cursorIndexOfDRights)) {
          _tmpDRights = null;
        } else {
          _tmpDRights = _cursor.getString(_cursorIndexOfDRights);
        }
        final String _tmpDDeviceType;
        if (_cursor.isNull(_cursorIndexOfDDeviceType)) {
          _tmpDDeviceType = null;
        } else {
          _tmpDDeviceType = _cursor.getString(_cursorIndexOfDDeviceType);
        }
        _item = new DeviceEntity(_tmpCDATA,_tmpCUID,_tmpCPW,_tmpHID,_tmpDID,_tmpDWeigent,_tmpDRights,_tmpDDeviceType);
        final int _tmpCID;
        _tmpCID = _cursor.getInt(_cursorIndexOfCID);
        _item.cID = _tmpCID;
        _result.add(_item);
      }
      // The list can hold more than one entity, since the shown code has no constraint limiting
      // rows per cUID.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list: every column in this class is bound and read directly as a string or an
   * integer, so no converter classes are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
