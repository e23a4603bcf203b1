/*
 * Plain holder for a hID and six home strings, with public getters and setters. It has no Room
 * annotations, so it maps to no table itself, and it stops at seHome6, unlike eHomeNameEntity,
 * which goes up to seHome8.
 */
package com.ixbetro.smartcam.room;

public class eHomeNameBean {
    /**
     * Sets every field except ieHomeId, which keeps its default of 0.
     */
    public eHomeNameBean(String hID, String seHome1, String seHome2, String seHome3, String seHome4, String seHome5, String seHome6) {
        this.hID = hID;
        this.seHome1 = seHome1;
        this.seHome2 = seHome2;
        this.seHome3 = seHome3;
        this.seHome4 = seHome4;
        this.seHome5 = seHome5;
        this.seHome6 = seHome6;
    }

    /**
     * Only the constructor and accessors shown here touch the other fields; this one has no
     * accessor.
     */
    private int ieHomeId;

    private String hID;

    private String seHome1;

    private String seHome2;

    private String seHome3;

    private String seHome4;


    private String seHome5;

    private String seHome6;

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
}
