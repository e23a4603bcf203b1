package com.ixbetro.smartcam.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = eHomeNameEntity.TABLE_EHOME_NAME)
public class eHomeNameEntity {
    /**
     * The DAO's query strings spell this table name as a literal, so any rename must be made in
     * those strings too.
     */
    public static final String TABLE_EHOME_NAME = "eHomeNameBean";
    /**
     * The key has no accessor. It stays 0 on new entities, and Room then treats it as unset on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    int ieHomeNameId;

    @ColumnInfo(name = "hID")
    String hID;
    @ColumnInfo(name = "seHome1")
    String seHome1;
    @ColumnInfo(name = "seHome2")
    String seHome2;
    @ColumnInfo(name = "seHome3")
    String seHome3;
    @ColumnInfo(name = "seHome4")
    String seHome4;
    @ColumnInfo(name = "seHome5")
    String seHome5;
    @ColumnInfo(name = "seHome6")
    String seHome6;
    @ColumnInfo(name = "seHome7")
    String seHome7;
    @ColumnInfo(name = "seHome8")
    String seHome8;

    /**
     * No-argument constructor, which Room uses when turning query rows into entities.
     */
    public eHomeNameEntity() {
    }

    /**
     * Seven-argument form: seHome7 and seHome8 stay null, so inserting such an entity stores NULL
     * in those columns.
     */
    public eHomeNameEntity(String hID, String seHome1, String seHome2, String seHome3, String seHome4, String seHome5, String seHome6) {
        this.hID = hID;
        this.seHome1 = seHome1;
        this.seHome2 = seHome2;
        this.seHome3 = seHome3;
        this.seHome4 = seHome4;
        this.seHome5 = seHome5;
        this.seHome6 = seHome6;
    }

    /**
     * Full form, setting every column except the key.
     */
    public eHomeNameEntity(String hID, String seHome1, String seHome2, String seHome3, String seHome4, String seHome5, String seHome6, String seHome7, String seHome8) {
        this.hID = hID;
        this.seHome1 = seHome1;
        this.seHome2 = seHome2;
        this.seHome3 = seHome3;
        this.seHome4 = seHome4;
        this.seHome5 = seHome5;
        this.seHome6 = seHome6;
        this.seHome7 = seHome7;
        this.seHome8 = seHome8;
    }

    public String gethID() {
        return hID;
    }

    public void sethID(String hID) {
        this.hID = hID;
    }

    public String getSeHome1() {
        return seHome1;
    }

    public void setSeHome1(String seHome1) {
        this.seHome1 = seHome1;
    }

    public String getSeHome2() {
        return seHome2;
    }

    public void setSeHome2(String seHome2) {
        this.seHome2 = seHome2;
    }

    public String getSeHome3() {
        return seHome3;
    }

    public void setSeHome3(String seHome3) {
        this.seHome3 = seHome3;
    }

    public String getSeHome4() {
        return seHome4;
    }

    public void setSeHome4(String seHome4) {
        this.seHome4 = seHome4;
    }

    public String getSeHome5() {
        return seHome5;
    }

    public void setSeHome5(String seHome5) {
        this.seHome5 = seHome5;
    }

    public String getSeHome6() {
        return seHome6;
    }

    public void setSeHome6(String seHome6) {
        this.seHome6 = seHome6;
    }

    public String getSeHome7() {
        return seHome7;
    }

    public void setSeHome7(String seHome7) {
        this.seHome7 = seHome7;
    }

    public String getSeHome8() {
        return seHome8;
    }

    public void setSeHome8(String seHome8) {
        this.seHome8 = seHome8;
    }
}
