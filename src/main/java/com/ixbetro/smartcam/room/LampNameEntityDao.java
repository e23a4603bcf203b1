/*
 * Declares the Room operations on the LampName table: insert returning the row id, update by key,
 * delete all or by hID, and list all or filtered by hID.
 */
package com.ixbetro.smartcam.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface LampNameEntityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(LampNameEntity lampNameEntity);

    /**
     * Room matches the row by the primary key sLampId, so the entity must carry an id read back
     * from the table.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateLampName(LampNameEntity lampNameEntity);

    @Query("DELETE FROM LampName")
    void deleteAll();

    @Query("DELETE FROM  LampName  WHERE hID = :hID")
    void deleteLampName(String hID);

    @Query("select * from LampName")
    List<LampNameEntity> getAll();

    @Query("select * from LampName WHERE hID = :hID")
    List<LampNameEntity> getLampName(String hID);
}
