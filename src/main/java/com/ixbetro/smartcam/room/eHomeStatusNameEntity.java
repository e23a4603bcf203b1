package com.ixbetro.smartcam.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "eHomeStatusNameBean")
public class eHomeStatusNameEntity {
    public final static String TABLE_EHOME_STATUS_NAME = "eHomeStatusNameBean";
    /**
     * With autoGenerate, a key of 0 counts as unset on insert, so SQLite assigns a new one.
     */
    @PrimaryKey(autoGenerate = true)
    int ieHomeStatusId;

    String hID;
    String seHomeStatus1;
    String seHomeStatus2;
    String seHomeStatus3;
    String seHomeStatus4;
    String seHomeStatus5;
    String seHomeStatus6;


    /**
     * Leaves ieHomeStatusId at 0, so inserting an object built here creates a new row instead of
     * replacing one.
     */
    public eHomeStatusNameEntity(String hID, String seHomeStatus1, String seHomeStatus2, String seHomeStatus3, String seHomeStatus4, String seHomeStatus5, String seHomeStatus6) {
        this.hID = hID;
        this.seHomeStatus1 = seHomeStatus1;
        this.seHomeStatus2 = seHomeStatus2;
        this.seHomeStatus3 = seHomeStatus3;
        this.seHomeStatus4 = seHomeStatus4;
        this.seHomeStatus5 = seHomeStatus5;
        this.seHomeStatus6 = seHomeStatus6;
    }

    public String gethID() {
        return hID;
    }

    public void sethID(String hID) {
        this.hID = hID;
    }

    public String getSeHomeStatus1() {
        return seHomeStatus1;
    }

    public void setSeHomeStatus1(String seHomeStatus1) {
        this.seHomeStatus1 = seHomeStatus1;
    }

    public String getSeHomeStatus2() {
        return seHomeStatus2;
    }

    public void setSeHomeStatus2(String seHomeStatus2) {
        this.seHomeStatus2 = seHomeStatus2;
    }

    public String getSeHomeStatus3() {
        return seHomeStatus3;
    }

    public void setSeHomeStatus3(String seHomeStatus3) {
        this.seHomeStatus3 = seHomeStatus3;
    }

    public String getSeHomeStatus4() {
        return seHomeStatus4;
    }

    public void setSeHomeStatus4(String seHomeStatus4) {
        this.seHomeStatus4 = seHomeStatus4;
    }

    public String getSeHomeStatus5() {
        return seHomeStatus5;
    }

    public void setSeHomeStatus5(String seHomeStatus5) {
        this.seHomeStatus5 = seHomeStatus5;
    }

    public String getSeHomeStatus6() {
        return seHomeStatus6;
    }

    public void setSeHomeStatus6(String seHomeStatus6) {
        this.seHomeStatus6 = seHomeStatus6;
    }
}
