/*
 * Mutable holder for one ring bus unit's identity, firmware, ground and COM line results and
 * communication counters. The observer's readDevice produces it and setDevice receives it. Two
 * instances count as the same device when their serial numbers match ignoring case, so a unit read
 * twice compares equal even when its other fields differ.
 */
package com.velvefen.rbtool.tools.autotest.bacnet;

import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

public class RingBusDevice {

    private int instanceId;
    private String modelName;
    private String serialNo;
    private String firmwareRev;
    private boolean gndOK;
    private boolean comOK;
    private int gndAD;
    private int comAD;
    private UnsignedInteger commSide;
    private UnsignedInteger commErrors;

    /**
     * Leaves every field at its default, including a null serial number, which must be set before
     * equals or hashCode is called.
     */
    public RingBusDevice() {
    }

    public RingBusDevice(int instanceId, String modelName, String serialNo, String firmwareRev, boolean gndOK, boolean comOK, int gndAD, int comAD, UnsignedInteger commSide, UnsignedInteger commErrors) {
        this.instanceId = instanceId;
        this.modelName = modelName;
        this.serialNo = serialNo;
        this.firmwareRev = firmwareRev;
        this.gndOK = gndOK;
        this.comOK = comOK;
        this.gndAD = gndAD;
        this.comAD = comAD;
        this.commSide = commSide;
        this.commErrors = commErrors;
    }    
    
    @Override
    public boolean equals(Object obj) {
        // Null and any other type are unequal; instanceof already rejects null, so the first test
        // only makes that explicit.
        if (obj == null || !(obj instanceof RingBusDevice)) {
            return false;
        }
        // Compares lower-cased serial numbers, so "SN12A" equals "sn12a". A null serial number on
        // either side throws NullPointerException.
        return ((RingBusDevice) obj).serialNo.toLowerCase().equals(serialNo.toLowerCase());
    }

    @Override
    public int hashCode() {
        // Hashes the same lower-cased serial number that equals compares, so equal devices always
        // share a hash code.
        return serialNo.toLowerCase().hashCode();
    }
    
    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
    
    public String getFirmwareRev() {
        return firmwareRev;
    }

    public void setFirmwareRev(String firmwareRev) {
        this.firmwareRev = firmwareRev;
    }

    public boolean isGndOK() {
        return gndOK;
    }

    public void setGndOK(boolean gndOK) {
        this.gndOK = gndOK;
    }

    public boolean isComOK() {
        return comOK;
    }

    public void setComOK(boolean comOK) {
        this.comOK = comOK;
    }

    public int getGndAD() {
        return gndAD;
    }

    public void setGndAD(int gndAD) {
        this.gndAD = gndAD;
    }

    public int getComAD() {
        return comAD;
    }

    public void setComAD(int comAD) {
        this.comAD = comAD;
    }

    public UnsignedInteger getCommSide() {
        return commSide;
    }

    public void setCommSide(UnsignedInteger commSide) {
        this.commSide = commSide;
    }

    public UnsignedInteger getCommErrors() {
        return commErrors;
    }

    public void setCommErrors(UnsignedInteger commErrors) {
        this.commErrors = commErrors;
    }

}
