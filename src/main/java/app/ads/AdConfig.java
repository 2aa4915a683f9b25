/*
 * Plain holder for remote ad and app settings. Setters fill its fields, and other code reads the
 * public fields directly, as UnityAdsListener reads unityFailNetwork after a Unity load error. It
 * does no parsing or checking of its own, so any value a setter is given, null included, is kept
 * as it is.
 */
package app.ads;

import org.json.JSONArray;

public class AdConfig {
    /**
     * unityFailNetwork is read trimmed and compared against "g", "f", "gs" and "fs" when a Unity
     * load fails.
     */
    public String adsSequence, getStarted, unityFailNetwork, isNotification, nativeSequence, appOpen, nativeId, googleInterstitialId, adUnitId, facebookNativeId, facebookInterstitialId, unityGameId;
    /**
     * These start as empty arrays rather than null, so length() works on a config that was never
     * filled; a setter given null replaces that.
     */
    public JSONArray trendingApps, popupAds;
    /**
     * These stay at Java's default of 0 until their setters are called.
     */
    public int adsPriority, showRate, showRateScreen, isUpdate, appVersionCode;

    /**
     * Every String field starts as "", so trim() and equals() calls on an unfilled config return
     * instead of throwing.
     */
    public AdConfig() {
        adsSequence = "";
        getStarted = "";
        unityFailNetwork = "";
        isNotification = "";
        nativeSequence = "";
        appOpen = "";
        nativeId = "";
        googleInterstitialId = "";
        adUnitId = "";
        facebookNativeId = "";
        facebookInterstitialId = "";
        unityGameId = "";
        popupAds = new JSONArray();
        trendingApps = new JSONArray();
    }

    /**
     * adUnitId and unityGameId are the only fields with getters; the rest are read through their
     * public fields.
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    public String getUnityGameId() {
        return unityGameId;
    }

    public void setAdsPriority(int adsPriority) {
        this.adsPriority = adsPriority;
    }

    public void setAdsSequence(String adsSequence) {
        this.adsSequence = adsSequence;
    }

    public void setAppOpen(String appOpen) {
        this.appOpen = appOpen;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setFacebookInterstitialId(String facebookInterstitialId) {
        this.facebookInterstitialId = facebookInterstitialId;
    }

    public void setFacebookNativeId(String facebookNativeId) {
        this.facebookNativeId = facebookNativeId;
    }

    public void setGetStarted(String getStarted) {
        this.getStarted = getStarted;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setGoogleInterstitialId(String googleInterstitialId) {
        this.googleInterstitialId = googleInterstitialId;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    public void setIsNotification(String isNotification) {
        this.isNotification = isNotification;
    }

    public void setUnityFailNetwork(String unityFailNetwork) {
        this.unityFailNetwork = unityFailNetwork;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setPopupAds(JSONArray popupAds) {
        this.popupAds = popupAds;
    }

    public void setNativeSequence(String nativeSequence) {
        this.nativeSequence = nativeSequence;
    }

    public void setShowRate(int showRate) {
        this.showRate = showRate;
    }

    public void setShowRateScreen(int showRateScreen) {
        this.showRateScreen = showRateScreen;
    }

    public void setTrendingApps(JSONArray trendingApps) {
        this.trendingApps = trendingApps;
    }

    public void setUnityGameId(String unityGameId) {
        this.unityGameId = unityGameId;
    }
}
