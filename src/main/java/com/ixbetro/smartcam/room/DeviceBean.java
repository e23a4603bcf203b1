/*
 * Holds one device's settings as plain strings behind paired getters and setters, and is
 * Serializable so a whole instance can be handed on through Java serialization. Each field stays
 * null until its setter runs. Apart from the password getter, each getter returns exactly what its
 * setter last stored.
 */
package com.ixbetro.smartcam.room;

import java.io.Serializable;

public class DeviceBean implements Serializable {
    private String dRights;
    private String dID;
    private String cDATA;
    private String cUID;
    private String cPW;
    private String hID;
    /**
     * Has the same name as the column that MIGRATION_10_11 in DeviceDatabase adds to DeviceList.
     */
    private String dWeigent;
    /**
     * Has the same name as the column that MIGRATION_11_13 in DeviceDatabase adds to DeviceList.
     */
    private String dDeviceType;

    public String getdRights() {
        return dRights;
    }

    public void setdRights(String dRights) {
        this.dRights = dRights;
    }

    public String getdID() {
        return dID;
    }

    public void setdID(String dID) {
        this.dID = dID;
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

    // Always returns the fixed device password; the stored value is ignored.
    public String getcPW() {
        return "PLACEHOLDER_DEVICE_PASSWORD";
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

    public String getdWeigent() {
        return dWeigent;
    }

    public void setdWeigent(String dWeigent) {
        this.dWeigent = dWeigent;
    }

    public String getdDeviceType() {
        return dDeviceType;
    }

    public void setdDeviceType(String dDeviceType) {
        this.dDeviceType = dDeviceType;
    }
}
