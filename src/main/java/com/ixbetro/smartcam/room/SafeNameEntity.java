package com.ixbetro.smartcam.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = SafeNameEntity.TABLE_SAFE_NAME)
public class SafeNameEntity {
    /**
     * The DAO's SQL spells this table name as a literal, so any rename has to change those query
     * strings too.
     */
    public static final String TABLE_SAFE_NAME = "SagfeNameBean";

    /**
     * Left at 0, the key is sent to the insert as NULL, and SQLite picks the next id.
     */
    @PrimaryKey(autoGenerate = true)
    int iSafeNameId;

    @ColumnInfo(name = "hID")
    String hID;
    @ColumnInfo(name = "sSafeName1")
    String sSafeName1;
    @ColumnInfo(name = "sSafeName2")
    String sSafeName2;
    @ColumnInfo(name = "sSafeName3")
    String sSafeName3;
    @ColumnInfo(name = "sSafeName4")
    String sSafeName4;
    @ColumnInfo(name = "sSafeName5")
    String sSafeName5;
    @ColumnInfo(name = "sSafeName6")
    String sSafeName6;
    @ColumnInfo(name = "sSafeName7")
    String sSafeName7;
    @ColumnInfo(name = "sSafeName8")
    String sSafeName8;

    /**
     * Used when reading rows: the cursor-mapping loops create an empty entity and then fill each
     * field.
     */
    public SafeNameEntity() {
    }


    /**
     * iSafeNameId is not a parameter, so an entity built here is always inserted as a new row and
     * never replaces an existing one.
     */
    public SafeNameEntity(String hID, String sSafeName1, String sSafeName2, String sSafeName3, String sSafeName4, String sSafeName5, String sSafeName6, String sSafeName7, String sSafeName8) {
        this.hID = hID;
        this.sSafeName1 = sSafeName1;
        this.sSafeName2 = sSafeName2;
        this.sSafeName3 = sSafeName3;
        this.sSafeName4 = sSafeName4;
        this.sSafeName5 = sSafeName5;
        this.sSafeName6 = sSafeName6;
        this.sSafeName7 = sSafeName7;
        this.sSafeName8 = sSafeName8;
    }

    public String gethID() {
        return hID;
    }

    public void sethID(String hID) {
        this.hID = hID;
    }

    public String getsSafeName1() {
        return sSafeName1;
    }

    public void setsSafeName1(String sSafeName1) {
        this.sSafeName1 = sSafeName1;
    }

    public String getsSafeName2() {
        return sSafeName2;
    }

    public void setsSafeName2(String sSafeName2) {
        this.sSafeName2 = sSafeName2;
    }

    public String getsSafeName3() {
        return sSafeName3;
    }

    public void setsSafeName3(String sSafeName3) {
        this.sSafeName3 = sSafeName3;
    }

    public String getsSafeName4() {
        return sSafeName4;
    }

    public void setsSafeName4(String sSafeName4) {
        this.sSafeName4 = sSafeName4;
    }

    public String getsSafeName5() {
        return sSafeName5;
    }

    public void setsSafeName5(String sSafeName5) {
        this.sSafeName5 = sSafeName5;
    }

    public String getsSafeName6() {
        return sSafeName6;
    }

    public void setsSafeName6(String sSafeName6) {
        this.sSafeName6 = sSafeName6;
    }

    public String getsSafeName7() {
        return sSafeName7;
    }

    public void setsSafeName7(String sSafeName7) {
        this.sSafeName7 = sSafeName7;
    }

    public String getsSafeName8() {
        return sSafeName8;
    }

    public void setsSafeName8(String sSafeName8) {
        this.sSafeName8 = sSafeName8;
    }
}
