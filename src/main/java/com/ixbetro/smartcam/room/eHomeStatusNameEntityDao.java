/*
 * Declares the Room operations on eHomeStatusNameBean: reading all rows or those with one hID,
 * inserting or updating with replace on conflict, and deleting all rows or those with one hID.
 */
package com.ixbetro.smartcam.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface eHomeStatusNameEntityDao {
    @Query("select * from eHomeStatusNameBean")
    List<eHomeStatusNameEntity> getAll();

    /**
     * A null hID matches nothing, since "hID = NULL" is never true in SQL.
     */
    @Query("select * from eHomeStatusNameBean WHERE hID = :hID")
    List<eHomeStatusNameEntity> geteHomeStatusName(String hID);

    /**
     * Returns the row id of the inserted or replacing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(eHomeStatusNameEntity eHomeStatusNameEntity);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateeHomeStatusName(eHomeStatusNameEntity eHomeStatusNameEntity);

    @Query("DELETE FROM eHomeStatusNameBean")
    void deleteAll();

    @Query("DELETE FROM  eHomeStatusNameBean  WHERE hID = :hID")
    void deleteeHomeStatusName(String hID);
}
