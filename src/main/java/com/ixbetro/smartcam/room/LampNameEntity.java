package com.ixbetro.smartcam.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The annotation uses the constant, but the queries in LampNameEntityDao spell LampName literally,
 * so renaming the table means changing both.
 */
@Entity(tableName = LampNameEntity.TABLE_LAMP_NAME)
public class LampNameEntity {
    public static final String TABLE_LAMP_NAME = "LampName";

    /**
     * The constructor leaves this at 0. The generated insert binds it through nullif(?, 0), so 0
     * lets SQLite assign the next rowid. A non-zero id with INSERT OR REPLACE overwrites the row
     * that has that id.
     */
    @PrimaryKey(autoGenerate = true)
    int sLampId;

    /**
     * Every column name matches its field name, and the generated code in LampNameEntityDao_Impl
     * looks the columns up by these exact strings.
     */
    @ColumnInfo(name = "hID")
    String hID;
    @ColumnInfo(name = "sLamp1")
    String sLamp1;
    @ColumnInfo(name = "sLamp2")
    String sLamp2;
    @ColumnInfo(name = "sLamp3")
    String sLamp3;
    @ColumnInfo(name = "sLamp4")
    String sLamp4;
    @ColumnInfo(name = "sLamp5")
    String sLamp5;
    @ColumnInfo(name = "sLamp6")
    String sLamp6;
    @ColumnInfo(name = "sLamp7")
    String sLamp7;
    @ColumnInfo(name = "sLamp8")
    String sLamp8;
    @ColumnInfo(name = "sLamp9")
    String sLamp9;
    @ColumnInfo(name = "sLamp10")
    String sLamp10;
    @ColumnInfo(name = "sLamp11")
    String sLamp11;
    @ColumnInfo(name = "sLamp12")
    String sLamp12;

    /**
     * The id is not a parameter, so a new instance has sLampId 0, which the insert treats as
     * "assign a new key".
     */
    public LampNameEntity(String hID, String sLamp1, String sLamp2, String sLamp3, String sLamp4, String sLamp5, String sLamp6, String sLamp7, String sLamp8, String sLamp9, String sLamp10, String sLamp11, String sLamp12) {
        this.hID = hID;
        this.sLamp1 = sLamp1;
        this.sLamp2 = sLamp2;
        this.sLamp3 = sLamp3;
        this.sLamp4 = sLamp4;
        this.sLamp5 = sLamp5;
        this.sLamp6 = sLamp6;
        this.sLamp7 = sLamp7;
        this.sLamp8 = sLamp8;
        this.sLamp9 = sLamp9;
        this.sLamp10 = sLamp10;
        this.sLamp11 = sLamp11;
        this.sLamp12 = sLamp12;
    }
    /**
     * Joins the twelve slots in order with eleven "/" separators. The leading "" turns a null slot
     * into the text null. For example, sLamp1 "A" with the rest null gives
     * "A/null/null/null/null/null/null/null/null/null/null/null".
     */
    public String getALL (){
        return "" + sLamp1+"/"+sLamp2+"/"+sLamp3+"/"+sLamp4+"/"+sLamp5+"/"+sLamp6+"/"+sLamp7+"/"+sLamp8+"/"+sLamp9+"/"
                +sLamp10+"/"+sLamp11+"/"+sLamp12;
    }

    public int getsLampId() {
        return sLampId;
    }

    public void setsLampId(int sLampId) {
        this.sLampId = sLampId;
    }

    public String gethID() {
        return hID;
    }

    public void sethID(String hID) {
        this.hID = hID;
    }

    public String getsLamp1() {
        return sLamp1;
    }

    public void setsLamp1(String sLamp1) {
        this.sLamp1 = sLamp1;
    }

    public String getsLamp2() {
        return sLamp2;
    }

    public void setsLamp2(String sLamp2) {
        this.sLamp2 = sLamp2;
    }

    public String getsLamp3() {
        return sLamp3;
    }

    public void setsLamp3(String sLamp3) {
        this.sLamp3 = sLamp3;
    }

    public String getsLamp4() {
        return sLamp4;
    }

    public void setsLamp4(String sLamp4) {
        this.sLamp4 = sLamp4;
    }

    public String getsLamp5() {
        return sLamp5;
    }

    public void setsLamp5(String sLamp5) {
        this.sLamp5 = sLamp5;
    }

    public String getsLamp6() {
        return sLamp6;
    }

    public void setsLamp6(String sLamp6) {
        this.sLamp6 = sLamp6;
    }

    public String getsLamp7() {
        return sLamp7;
    }

    public void setsLamp7(String sLamp7) {
        this.sLamp7 = sLamp7;
    }

    public String getsLamp8() {
        return sLamp8;
    }

    public void setsLamp8(String sLamp8) {
        this.sLamp8 = sLamp8;
    }

    public String getsLamp9() {
        return sLamp9;
    }

    public void setsLamp9(String sLamp9) {
        this.sLamp9 = sLamp9;
    }

    public String getsLamp10() {
        return sLamp10;
    }

    public void setsLamp10(String sLamp10) {
        this.sLamp10 = sLamp10;
    }

    public String getsLamp11() {
        return sLamp11;
    }

    public void setsLamp11(String sLamp11) {
        this.sLamp11 = sLamp11;
    }

    public String getsLamp12() {
        return sLamp12;
    }

    public void setsLamp12(String sLamp12) {
        this.sLamp12 = sLamp12;
    }
}
