/*
 * Room entity for the DeviceList table, one row per device record with an auto-assigned cID and
 * nullable text fields. A unique index over cUID and hID allows at most one row for each pair of
 * non-null values. The fields are package-private and exposed through plain getters and setters.
 */
package com.ixbetro.smartcam.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = DeviceEntity.TABLE_DEVICE_LIST, indices = {@Index(value = {"cUID", "hID"}, unique = true)})
public class DeviceEntity {

    public DeviceEntity(String cDATA, String cUID, String cPW, String hID, String dID, String dWeigent, String dRights, String dDeviceType) {
        this.cDATA = cDATA;
        this.cUID = cUID;
        this.cPW = cPW;
        this.hID = hID;
        this.dID = dID;
        this.dWeigent = dWeigent;
        this.dRights = dRights;
        this.dDeviceType = dDeviceType;
    }

    // The constructor leaves cID at 0, which Room treats as unset for an autoGenerate key, so
    // SQLite assigns the next id on insert.
    @PrimaryKey(autoGenerate = true)
    @NonNull
    int cID;


    @ColumnInfo
    String cDATA;

    // Returns one tab-separated line of all fields for display or logging; null fields print as
    // "null".
    public String getAll() {
        return String.format("cID:%d\tcDATA:%s\tcUID:%s\tcPW:%s\thID:%s\tdID:%s\tdWeigent:%s\tdRgiht:%s\tdDeviceType:%s", cID, cDATA
                , cUID, cPW, hID, dID, dWeigent, dRights, dDeviceType);
    }


    // The @Entity annotation reads this constant, so it must equal the table name in the database
    // schema.
    public static final String TABLE_DEVICE_LIST = "DeviceList";

    public int getcID() {
        return cID;
    }

    public void setcID(int cID) {
        this.cID = cID;
    }

    public String getcDATA() {
        return cDATA;
    }

    public void setcDATA(String cDATA) {
        this.cDATA = cDATA;
    }

    public String getcUID() {
        return cUID;
    }

    public void setcUID(String cUID) {
        this.cUID = cUID;
    }

    public String getcPW() {
        return cPW;
    }

    public void setcPW(String cPW) {
        this.cPW = cPW;
    }

    public String gethID() {
        return hID;
    }

    public void sethID(String hID) {
        this.hID = hID;
    }

    public String getdID() {
        return dID;
    }

    public String getdRights() {
        return dRights;
    }

    public void setdRights(String dRights) {
        this.dRights = dRights;
    }

    public void setdID(String dID) {
        this.dID = dID;
    }

    public String getdWeigent() {
        return dWeigent;
    }

    public void setdWeigent(String dWeigent) {
        this.dWeigent = dWeigent;
    }

    public String getdDeviceType() {
        // A null type is replaced with "cu" and written back to the field, so this getter changes
        // the object, and every later read returns "cu".
        if (dDeviceType == null) {
            dDeviceType = "cu";
        }
        return dDeviceType;
    }

    public void setdDeviceType(String dDeviceType) {
        this.dDeviceType = dDeviceType;
    }

    String cUID;
    String cPW;
    String hID;
    String dID;
    String dWeigent; //权重
    String dRights;//权限
    String dDeviceType;
}
