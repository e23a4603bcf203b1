/*
 * Plain Serializable holder for an int id, an hID string and twelve strings sLamp1 to sLamp12, the
 * same field set that LampNameEntity stores as a database row. It has no logic: each getter
 * returns its field and each setter overwrites it with no checks, so null is accepted for every
 * string. All fields are an int or String, so java.io serialization of an instance needs nothing
 * extra.
 */
package com.ixbetro.smartcam.room;

import java.io.Serializable;

public class LampNameBean implements Serializable {
    /**
     * Starts at 0 until setsLampId is called; nothing in this class assigns or generates it.
     */
    private int sLampId;
    private String hID;
    /**
     * The twelve slots are separate fields rather than an array, so a thirteenth slot means a new
     * field plus its own getter and setter.
     */
    private String sLamp1;
    private String sLamp2;
    private String sLamp3;
    private String sLamp4;
    private String sLamp5;
    private String sLamp6;
    private String sLamp7;
    private String sLamp8;
    private String sLamp9;
    private String sLamp10;
    private String sLamp11;
    private String sLamp12;

    /**
     * Accessor names keep the field's lowercase first letter (getsLampId, setsLamp1), and any code
     * that finds properties by name sees them in that form.
     */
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
