/*
 * Room DAO for eHomeNameEntity rows in eHomeNameBean: read all or by hID, insert with replace,
 * update by key, and delete all or by hID. Its methods mirror those of the SafeName DAO.
 */
package com.ixbetro.smartcam.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface eHomeNameEntityDao {

    @Query("select * from eHomeNameBean")
    List<eHomeNameEntity> getAll();

    /**
     * A null hID matches no row, since "hID = NULL" is never true.
     */
    @Query("select * from eHomeNameBean WHERE hID = :hID")
    List<eHomeNameEntity> geteHomeName(String hID);

    /**
     * REPLACE overwrites a row with the same key. The return value is the new row's id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(eHomeNameEntity eHomeNameEnity);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateeHomeName(eHomeNameEntity eHomeNameEnity);

    @Query("DELETE FROM eHomeNameBean")
    void deleteAll();

    /**
     * Like the lookup above, a null hID deletes nothing.
     */
    @Query("DELETE FROM  eHomeNameBean  WHERE hID = :hID")
    void deleteeHomeName(String hID);
}
