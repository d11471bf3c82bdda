/*
 * Holds one app version's settings, with equality and hashing based only on versionNo. The
 * one-argument constructor builds a key that equals any fully populated instance with the same
 * number. That key can be used to find the matching entry in a hash-based collection.
 */
package com.brarivel.bluedart;

/**
 * Version value object
 *
 */

public class VersionVoObject {

    private String appNameForGooglePlayStore;
    private String appNameForApp;
    private int versionNo;
    private String versionUpdatedMessage;
    private int noOfSearchAfterToShowInterAd;
    private int noOfSearchForNextToShowInterAd;
    private String releaseDate;
    private boolean isSupported;
    private String supportStopDate;

    /**
     * The other fields keep their defaults: null strings, zero counts and false for isSupported.
     */
    public VersionVoObject(int versionNo) {
        this.versionNo = versionNo;
    }

    public VersionVoObject(String appNameForGooglePlayStore, String appNameForApp, int versionNo, String versionUpdatedMessage, int noOfSearchAfterToShowInterAd, int noOfSearchForNextToShowInterAd, String releaseDate, boolean isSupported, String supportStopDate) {
        this.appNameForGooglePlayStore = appNameForGooglePlayStore;
        this.appNameForApp = appNameForApp;
        this.versionNo = versionNo;
        this.versionUpdatedMessage = versionUpdatedMessage;
        this.noOfSearchAfterToShowInterAd = noOfSearchAfterToShowInterAd;
        this.noOfSearchForNextToShowInterAd = noOfSearchForNextToShowInterAd;
        this.releaseDate = releaseDate;
        this.isSupported = isSupported;
        this.supportStopDate = supportStopDate;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public String getVersionUpdatedMessage() {
        return versionUpdatedMessage;
    }

    public int getNoOfSearchAfterToShowInterAd() {
        return noOfSearchAfterToShowInterAd;
    }

    public int getNoOfSearchForNextToShowInterAd() {
        return noOfSearchForNextToShowInterAd;
    }

    public boolean isSupported() {
        return isSupported;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, which compares only versionNo, so equal objects share a hash.
        return this.versionNo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means a subclass instance never equals this one, even with the
        // same number.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final VersionVoObject other = (VersionVoObject) obj;
        // Names, message, dates and the support flag are ignored, so two objects with versionNo 7
        // are equal whatever else differs.
        if (this.versionNo != other.versionNo) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // This is the only place that exposes appNameForGooglePlayStore, appNameForApp,
        // releaseDate and supportStopDate, since they have no getters.
        return "VersionVoObject{" +
                "appNameForGooglePlayStore='" + appNameForGooglePlayStore + '\'' +
                ", appNameForApp='" + appNameForApp + '\'' +
                ", versionNo=" + versionNo +
                ", versionUpdatedMessage='" + versionUpdatedMessage + '\'' +
                ", noOfSearchAfterToShowInterAd=" + noOfSearchAfterToShowInterAd +
                ", noOfSearchForNextToShowInterAd=" + noOfSearchForNextToShowInterAd +
                ", releaseDate='" + releaseDate + '\'' +
                ", isSupported=" + isSupported +
                ", supportStopDate='" + supportStopDate + '\'' +
                '}';
    }
}
