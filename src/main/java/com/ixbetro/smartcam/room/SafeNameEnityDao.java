/*
 * Declares the Room operations on the SafeName table for SafeNameEntity rows: insert, which
 * replaces on conflict and returns the row id, update, delete all or by hID, and list all or
 * filtered by hID.
 */
package com.ixbetro.smartcam.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface SafeNameEnityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(SafeNameEntity safeNameEntity);

    /**
     * Sets no conflict strategy, unlike the LampName update, so Room's default ABORT applies.
     */
    @Update
    void updateSafeName(SafeNameEntity safeNameEntity);

    @Query("DELETE FROM SafeName")
    void deleteAll();

    @Query("DELETE FROM  SafeName WHERE hID = :hID")
    void deleteSafeName(String hID);

    @Query("select * from SafeName")
    List<SafeNameEntity> getAll();

    @Query("select * from SafeName WHERE hID = :hID")
    List<SafeNameEntity> getSafeName(String hID);
}
