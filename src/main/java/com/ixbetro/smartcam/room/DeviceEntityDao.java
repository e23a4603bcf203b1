/*
 * Room data-access interface for the device table; Room generates each method's SQL call, and
 * lookups return lists, empty when nothing matches.
 */
package com.ixbetro.smartcam.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DeviceEntityDao {
    @Insert
    void insert(DeviceEntity device);


    @Query("SELECT * FROM device")
    List<DeviceEntity> getAll();


    @Query("SELECT * FROM device where uid = :uid")
    List<DeviceEntity> getSelectDevice(int uid);

    @Query("SELECT * FROM device where hid = :hid")
    List<DeviceEntity> getSelectDevice_hid(String hid);

    @Query("SELECT * FROM device where hid = :hid and type = :type")
    List<DeviceEntity> getSelectDevice_hid_type(String hid , String type);

    @Query("SELECT * FROM device where user = :cdata")
    List<DeviceEntity> getSelectDevice_cdata(String cdata);

    /**
     * Same query as getSelectDevice_hid; a non-empty result means that hid is already stored.
     */
    @Query("SELECT * FROM device where hid = :hid")
    List<DeviceEntity> checkRepeat(String hid);


    @Query("DELETE from device where uid = :uid")
    void deleteDevice(int uid);

    /**
     * Room matches the row by the entity's primary key.
     */
    @Update
    void updateDevice(DeviceEntity device);

    /**
     * Sets only hidtatus, on every row with this hid.
     */
    @Query("update device set hidtatus = :status where hid = :hid")
    void updateDeviceStatus(String hid, String status);

    @Query("DELETE from device")
    void deleteAll();
}
