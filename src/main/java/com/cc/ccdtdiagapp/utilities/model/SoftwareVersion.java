/*
 * Carries the four version strings fixed at construction, plus flags and popup text that are
 * filled in later. The flags start false and the popup title and message start null, so a reader
 * must not assume any update or popup text exists until something has set them.
 */
package com.cc.ccdtdiagapp.utilities.model;

/**
 * The versions that the adapter reported, which of them have an update, and the update popup's
 * text.
 */
public class SoftwareVersion {

    /**
     * Fixed at construction; a null argument is stored as given.
     */
    private final String dongle, vcm, mcu, bms;
    /**
     * One flag per version above, each false until its setter is called.
     */
    private boolean dongleavailable, VCMavailable, MCUavailable, BMSavailable;
    /**
     * Both null until their setters run; the getters return them unchanged.
     */
    private String popuptitle, popupmessage;

    public SoftwareVersion(String dongle, String vcm, String mcu, String bms) {
        this.dongle = dongle;
        this.vcm = vcm;
        this.mcu = mcu;
        this.bms = bms;
    }

    public String getDongle() {
        return dongle;
    }

    public String getVcm() {
        return vcm;
    }

    public String getMcu() {
        return mcu;
    }

    public String getBms() {
        return bms;
    }

    public boolean isDongleavailable() {
        return dongleavailable;
    }

    public void setDongleavailable(boolean dongleavailable) {
        this.dongleavailable = dongleavailable;
    }

    public boolean isVCMavailable() {
        return VCMavailable;
    }

    public void setVCMavailable(boolean VCMavailable) {
        this.VCMavailable = VCMavailable;
    }

    public boolean isMCUavailable() {
        return MCUavailable;
    }

    public void setMCUavailable(boolean MCUavailable) {
        this.MCUavailable = MCUavailable;
    }

    public boolean isBMSavailable() {
        return BMSavailable;
    }

    public void setBMSavailable(boolean BMSavailable) {
        this.BMSavailable = BMSavailable;
    }

    public String getPopuptitle() {
        return popuptitle;
    }

    public void setPopuptitle(String popuptitle) {
        this.popuptitle = popuptitle;
    }

    public String getPopupmessage() {
        return popupmessage;
    }

    public void setPopupmessage(String popupmessage) {
        this.popupmessage = popupmessage;
    }
}
