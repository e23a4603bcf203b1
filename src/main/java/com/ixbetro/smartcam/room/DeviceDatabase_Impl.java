/*
 * Defines the SQLite schema behind DeviceDatabase and the open-time checks on it. The schema has
 * five tables, each with an autoincrement integer key and a unique index: DeviceList on cUID and
 * hID together, the other four on hID. createOpenHelper passes a RoomOpenHelper delegate to the
 * configured helper factory. The delegate creates or drops the tables, and on open it checks that
 * the live schema matches the expected columns and indexes before it hands the connection to the
 * invalidation tracker and the registered callbacks. DAO getters each build one implementation
 * bound to this database on first use, and clearAllTables empties all five tables in one
 * transaction and then compacts the file.
 */
package com.ixbetro.smartcam.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDatabase_Impl extends DeviceDatabase {
  // Each DAO field stays null until its getter first runs; volatile lets the getters' unlocked
  // first read see an instance that another thread fully built under the lock.
  private volatile DeviceEntityDao _deviceEntityDao;

  private volatile LampNameEntityDao _lampNameEntityDao;

  private volatile eHomeNameEntityDao _eHomeNameEntityDao;

  private volatile eHomeStatusNameEntityDao _eHomeStatusNameEntityDao;

  private volatile SafeNameEnityDao _safeNameEnityDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 15, and the two trailing strings are the identity and
    // legacy hashes that RoomOpenHelper compares with the hash stored in the database file. On a
    // version change it runs the supplied migrations, or drops and recreates the tables when the
    // configuration allows a destructive fallback.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and the single primary key here must match the TableInfo built in
        // onValidateSchema; changing one side alone makes the next open fail validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceList` (`cID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cDATA` TEXT, `cUID` TEXT, `cPW` TEXT, `hID` TEXT, `dID` TEXT, `dWeigent` TEXT, `dRights` TEXT, `dDeviceType` TEXT)");
        // SQLite treats NULLs as distinct in a unique index, so rows with a null cUID or hID never
        // collide, while two rows with the same non-null cUID and hID pair are rejected.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DeviceList_cUID_hID` ON `DeviceList` (`cUID`, `hID`)");
        // Each of the four name tables keeps at most one row per non-null hID through its unique
        // index; their numbered columns are plain nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LampName` (`sLampId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hID` TEXT, `sLamp1` TEXT, `sLamp2` TEXT, `sLamp3` TEXT, `sLamp4` TEXT, `sLamp5` TEXT, `sLamp6` TEXT, `sLamp7` TEXT, `sLamp8` TEXT, `sLamp9` TEXT, `sLamp10` TEXT, `sLamp11` TEXT, `sLamp12` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_LampName_hID` ON `LampName` (`hID`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `eHomeNameBean` (`ieHomeNameId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hID` TEXT, `seHome1` TEXT, `seHome2` TEXT, `seHome3` TEXT, `seHome4` TEXT, `seHome5` TEXT, `seHome6` TEXT, `seHome7` TEXT, `seHome8` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_eHomeNameBean_hID` ON `eHomeNameBean` (`hID`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `eHomeStatusNameBean` (`ieHomeStatusId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hID` TEXT, `seHomeStatus1` TEXT, `seHomeStatus2` TEXT, `seHomeStatus3` TEXT, `seHomeStatus4` TEXT, `seHomeStatus5` TEXT, `seHomeStatus6` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_eHomeStatusNameBean_hID` ON `eHomeStatusNameBean` (`hID`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SagfeNameBean` (`iSafeNameId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hID` TEXT, `sSafeName1` TEXT, `sSafeName2` TEXT, `sSafeName3` TEXT, `sSafeName4` TEXT, `sSafeName5` TEXT, `sSafeName6` TEXT, `sSafeName7` TEXT, `sSafeName8` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SagfeNameBean_hID` ON `SagfeNameBean` (`hID`)");
        // The master table holds the identity hash that RoomOpenHelper reads back on later opens
        // to reject a file built for a different schema. INSERT OR REPLACE keeps a single row when
        // createAllTables runs again after a destructive drop.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bb85ded100682db8f236ea9218e89b4d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the five entity tables are dropped, not room_master_table; the callbacks are told
        // afterwards so they can react to the lost data before the tables are rebuilt.
        _db.execSQL("DROP TABLE IF EXISTS `DeviceList`");
        _db.execSQL("DROP TABLE IF EXISTS `LampName`");
        _db.execSQL("DROP TABLE IF EXISTS `eHomeNameBean`");
        _db.execSQL("DROP TABLE IF EXISTS `eHomeStatusNameBean`");
        _db.execSQL("DROP TABLE IF EXISTS `SagfeNameBean`");
        // mCallbacks is null when the configuration supplied none; otherwise callbacks run by
        // index in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class's mDatabase is assigned first, and the invalidation tracker is then
        // initialised on the same connection. Registered callbacks get onOpen only after both
        // steps.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // FTS sync triggers are removed before any migration runs. This schema declares no FTS
        // tables, which matches the empty shadow-table map below.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDeviceList = new HashMap<String, TableInfo.Column>(9);
        // Column arguments are name, type affinity, not-null flag, primary-key position (1 for the
        // sole key, 0 otherwise), no default value, and the source marker. Only the key column is
        // not-null.
        _columnsDeviceList.put("cID", new TableInfo.Column("cID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceList.put("cDATA", new TableInfo.Column("cDATA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceList.put("cUID", new TableInfo.Column("cUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceList.put("cPW", new TableInfo.Column("cPW", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceList.put("hID", new TableInfo.Column("hID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceList.put("dID", new TableInfo.Column("dID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceList.put("dWeigent", new TableInfo.Column("dWeigent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceList.put("dRights", new TableInfo.Column("dRights", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceList.put("dDeviceType", new TableInfo.Column("dDeviceType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are declared; the empty set must still equal what read finds on the live
        // table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceList = new HashSet<TableInfo.Index>(1);
        // The index name, uniqueness, column order and ASC orders must equal the CREATE UNIQUE
        // INDEX above, or equals fails.
        _indicesDeviceList.add(new TableInfo.Index("index_DeviceList_cUID_hID", true, Arrays.asList("cUID", "hID"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoDeviceList = new TableInfo("DeviceList", _columnsDeviceList, _foreignKeysDeviceList, _indicesDeviceList);
        final TableInfo _existingDeviceList = TableInfo.read(_db, "DeviceList");
        // For example, a DeviceList table that lacks dDeviceType reads back without that column,
        // so equals is false and the open stops with this message.
        if (! _infoDeviceList.equals(_existingDeviceList)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceList(com.ixbetro.smartcam.room.DeviceEntity).\n"
                  + " Expected:\n" + _infoDeviceList + "\n"
                  + " Found:\n" + _existingDeviceList);
        }
        // LampName uses the same pattern: key sLampId, hID and the twelve lamp columns, fourteen
        // in all, matching the map's initial capacity.
        final HashMap<String, TableInfo.Column> _columnsLampName = new HashMap<String, TableInfo.Column>(14);
        _columnsLampName.put("sLampId", new TableInfo.Column("sLampId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("hID", new TableInfo.Column("hID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("sLamp1", new TableInfo.Column("sLamp1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("sLamp2", new TableInfo.Column("sLamp2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("sLamp3", new TableInfo.Column("sLamp3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("sLamp4", new TableInfo.Column("sLamp4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("sLamp5", new TableInfo.Column("sLamp5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("sLamp6", new TableInfo.Column("sLamp6", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("sLamp7", new TableInfo.Column("sLamp7", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("sLamp8", new TableInfo.Column("sLamp8", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("sLamp9", new TableInfo.Column("sLamp9", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("sLamp10", new TableInfo.Column("sLamp10", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("sLamp11", new TableInfo.Column("sLamp11", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLampName.put("sLamp12", new TableInfo.Column("sLamp12", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLampName = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLampName = new HashSet<TableInfo.Index>(1);
        _indicesLampName.add(new TableInfo.Index("index_LampName_hID", true, Arrays.asList("hID"), Arrays.asList("ASC")));
        final TableInfo _infoLampName = new TableInfo("LampName", _columnsLampName, _foreignKeysLampName, _indicesLampName);
        final TableInfo _existingLampName = TableInfo.read(_db, "LampName");
        if (! _infoLampName.equals(_existingLampName)) {
          return new RoomOpenHelper.ValidationResult(false, "LampName(com.ixbetro.smartcam.room.LampNameEntity).\n"
                  + " Expected:\n" + _infoLampName + "\n"
                  + " Found:\n" + _existingLampName);
        }
        // eHomeNameBean: key, hID and eight name columns, ten in all.
        final HashMap<String, TableInfo.Column> _columnseHomeNameBean = new HashMap<String, TableInfo.Column>(10);
        _columnseHomeNameBean.put("ieHomeNameId", new TableInfo.Column("ieHomeNameId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeNameBean.put("hID", new TableInfo.Column("hID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeNameBean.put("seHome1", new TableInfo.Column("seHome1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeNameBean.put("seHome2", new TableInfo.Column("seHome2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeNameBean.put("seHome3", new TableInfo.Column("seHome3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeNameBean.put("seHome4", new TableInfo.Column("seHome4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeNameBean.put("seHome5", new TableInfo.Column("seHome5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeNameBean.put("seHome6", new TableInfo.Column("seHome6", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeNameBean.put("seHome7", new TableInfo.Column("seHome7", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeNameBean.put("seHome8", new TableInfo.Column("seHome8", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeyseHomeNameBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indiceseHomeNameBean = new HashSet<TableInfo.Index>(1);
        _indiceseHomeNameBean.add(new TableInfo.Index("index_eHomeNameBean_hID", true, Arrays.asList("hID"), Arrays.asList("ASC")));
        final TableInfo _infoeHomeNameBean = new TableInfo("eHomeNameBean", _columnseHomeNameBean, _foreignKeyseHomeNameBean, _indiceseHomeNameBean);
        final TableInfo _existingeHomeNameBean = TableInfo.read(_db, "eHomeNameBean");
        if (! _infoeHomeNameBean.equals(_existingeHomeNameBean)) {
          return new RoomOpenHelper.ValidationResult(false, "eHomeNameBean(com.ixbetro.smartcam.room.eHomeNameEntity).\n"
                  + " Expected:\n" + _infoeHomeNameBean + "\n"
                  + " Found:\n" + _existingeHomeNameBean);
        }
        // eHomeStatusNameBean: key, hID and six status columns, eight in all.
        final HashMap<String, TableInfo.Column> _columnseHomeStatusNameBean = new HashMap<String, TableInfo.Column>(8);
        _columnseHomeStatusNameBean.put("ieHomeStatusId", new TableInfo.Column("ieHomeStatusId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeStatusNameBean.put("hID", new TableInfo.Column("hID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeStatusNameBean.put("seHomeStatus1", new TableInfo.Column("seHomeStatus1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeStatusNameBean.put("seHomeStatus2", new TableInfo.Column("seHomeStatus2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeStatusNameBean.put("seHomeStatus3", new TableInfo.Column("seHomeStatus3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeStatusNameBean.put("seHomeStatus4", new TableInfo.Column("seHomeStatus4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeStatusNameBean.put("seHomeStatus5", new TableInfo.Column("seHomeStatus5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnseHomeStatusNameBean.put("seHomeStatus6", new TableInfo.Column("seHomeStatus6", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeyseHomeStatusNameBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indiceseHomeStatusNameBean = new HashSet<TableInfo.Index>(1);
        _indiceseHomeStatusNameBean.add(new TableInfo.Index("index_eHomeStatusNameBean_hID", true, Arrays.asList("hID"), Arrays.asList("ASC")));
        final TableInfo _infoeHomeStatusNameBean = new TableInfo("eHomeStatusNameBean", _columnseHomeStatusNameBean, _foreignKeyseHomeStatusNameBean, _indiceseHomeStatusNameBean);
        final TableInfo _existingeHomeStatusNameBean = TableInfo.read(_db, "eHomeStatusNameBean");
        if (! _infoeHomeStatusNameBean.equals(_existingeHomeStatusNameBean)) {
          return new RoomOpenHelper.ValidationResult(false, "eHomeStatusNameBean(com.ixbetro.smartcam.room.eHomeStatusNameEntity).\n"
                  + " Expected:\n" + _infoeHomeStatusNameBean + "\n"
                  + " Found:\n" + _existingeHomeStatusNameBean);
        }
        // SagfeNameBean: key, hID and eight name columns. The table name differs from its entity
        // class name in the message, so search by the table name when changing it.
        final HashMap<String, TableInfo.Column> _columnsSagfeNameBean = new HashMap<String, TableInfo.Column>(10);
        _columnsSagfeNameBean.put("iSafeNameId", new TableInfo.Column("iSafeNameId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSagfeNameBean.put("hID", new TableInfo.Column("hID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSagfeNameBean.put("sSafeName1", new TableInfo.Column("sSafeName1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSagfeNameBean.put("sSafeName2", new TableInfo.Column("sSafeName2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSagfeNameBean.put("sSafeName3", new TableInfo.Column("sSafeName3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSagfeNameBean.put("sSafeName4", new TableInfo.Column("sSafeName4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSagfeNameBean.put("sSafeName5", new TableInfo.Column("sSafeName5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSagfeNameBean.put("sSafeName6", new TableInfo.Column("sSafeName6", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSagfeNameBean.put("sSafeName7", new TableInfo.Column("sSafeName7", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSagfeNameBean.put("sSafeName8", new TableInfo.Column("sSafeName8", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSagfeNameBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSagfeNameBean = new HashSet<TableInfo.Index>(1);
        _indicesSagfeNameBean.add(new TableInfo.Index("index_SagfeNameBean_hID", true, Arrays.asList("hID"), Arrays.asList("ASC")));
        final TableInfo _infoSagfeNameBean = new TableInfo("SagfeNameBean", _columnsSagfeNameBean, _foreignKeysSagfeNameBean, _indicesSagfeNameBean);
        final TableInfo _existingSagfeNameBean = TableInfo.read(_db, "SagfeNameBean");
        if (! _infoSagfeNameBean.equals(_existingSagfeNameBean)) {
          return new RoomOpenHelper.ValidationResult(false, "SagfeNameBean(com.ixbetro.smartcam.room.SafeNameEntity).\n"
                  + " Expected:\n" + _infoSagfeNameBean + "\n"
                  + " Found:\n" + _existingSagfeNameBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bb85ded100682db8f236ea9218e89b4d", "10407dfadeb1d81a616cbe90e991bfbc");
    // The database file name comes from configuration.name, and the callback is what routes
    // create, upgrade and open events to the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS or view tables. Observers can watch only the
    // tables named in the varargs list, so any table added to createAllTables must be listed here
    // too.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DeviceList","LampName","eHomeNameBean","eHomeStatusNameBean","SagfeNameBean");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes commit together, or none of them do.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DeviceList`");
      _db.execSQL("DELETE FROM `LampName`");
      _db.execSQL("DELETE FROM `eHomeNameBean`");
      _db.execSQL("DELETE FROM `eHomeStatusNameBean`");
      _db.execSQL("DELETE FROM `SagfeNameBean`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete throws, so the transaction is never left open; the
      // checkpoint and VACUUM are still attempted after a failure.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file; the returned cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when the caller holds an outer transaction the
      // deletes stand but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports, so the base
    // class can check that every required converter was supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DeviceEntityDao.class, DeviceEntityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LampNameEntityDao.class, LampNameEntityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(eHomeNameEntityDao.class, eHomeNameEntityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(eHomeStatusNameEntityDao.class, eHomeStatusNameEntityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SafeNameEnityDao.class, SafeNameEnityDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist, so version changes rely only on migrations
    // passed in through the configuration.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public DeviceEntityDao getDeviceEntityDao() {
    // Double-checked locking: a non-null volatile read returns without locking; otherwise the lock
    // on this and the second null check ensure that concurrent first calls create exactly one
    // instance.
    if (_deviceEntityDao != null) {
      return _deviceEntityDao;
    } else {
      synchronized(this) {
        if(_deviceEntityDao == null) {
          _deviceEntityDao = new DeviceEntityDao_Impl(this);
        }
        return _deviceEntityDao;
      }
    }
  }

  @Override
  public LampNameEntityDao getLampNameEntityDao() {
    // The same pattern locks on the database object shared by all five getters, so first calls to
    // different getters briefly wait on each other.
    if (_lampNameEntityDao != null) {
      return _lampNameEntityDao;
    } else {
      synchronized(this) {
        if(_lampNameEntityDao == null) {
          _lampNameEntityDao = new LampNameEntityDao_Impl(this);
        }
        return _lampNameEntityDao;
      }
    }
  }

  @Override
  public eHomeNameEntityDao geteHomeNameEntityDao() {
    if (_eHomeNameEntityDao != null) {
      return _eHomeNameEntityDao;
    } else {
      synchronized(this) {
        if(_eHomeNameEntityDao == null) {
          _eHomeNameEntityDao = new eHomeNameEntityDao_Impl(this);
        }
        return _eHomeNameEntityDao;
      }
    }
  }

  @Override
  public eHomeStatusNameEntityDao geteHomeStatusEnityDao() {
    if (_eHomeStatusNameEntityDao != null) {
      return _eHomeStatusNameEntityDao;
    } else {
      synchronized(this) {
        if(_eHomeStatusNameEntityDao == null) {
          _eHomeStatusNameEntityDao = new eHomeStatusNameEntityDao_Impl(this);
        }
        return _eHomeStatusNameEntityDao;
      }
    }
  }

  @Override
  public SafeNameEnityDao getSafeNameEnityDao() {
    if (_safeNameEnityDao != null) {
      return _safeNameEnityDao;
    } else {
      synchronized(this) {
        if(_safeNameEnityDao == null) {
          _safeNameEnityDao = new SafeNameEnityDao_Impl(this);
        }
        return _safeNameEnityDao;
      }
    }
  }
}
