package app.ads;

import org.json.JSONArray;

/**
 * Holds one ad configuration. Every string starts empty and both arrays start empty, so a new
 * instance has no null fields, though the setters accept null. The int fields start at 0.
 */
public class AdConfig {
    /**
     * adFormat is read trimmed and compared against "g", "f", "gs" and "fs" when a Unity load
     * fails.
     */
    public String name, interstitialId, adFormat, openAdId, adNetwork, fallbackId, nativeId, rewardedId, adUnitId, bannerId, zoneId, placementId;
    public JSONArray fallbacks, networks;
    public int delay, order, priority, maxShows, maxLoads;

    public AdConfig() {
        name = "";
        interstitialId = "";
        adFormat = "";
        openAdId = "";
        adNetwork = "";
        fallbackId = "";
        nativeId = "";
        rewardedId = "";
        adUnitId = "";
        bannerId = "";
        zoneId = "";
        placementId = "";
        networks = new JSONArray();
        fallbacks = new JSONArray();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFallbackId(String fallbackId) {
        this.fallbackId = fallbackId;
    }

    public void setMaxLoads(int maxLoads) {
        this.maxLoads = maxLoads;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRewardedId(String rewardedId) {
        this.rewardedId = rewardedId;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    public void setOpenAdId(String openAdId) {
        this.openAdId = openAdId;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public void setMaxShows(int maxShows) {
        this.maxShows = maxShows;
    }

    public void setNetworks(JSONArray networks) {
        this.networks = networks;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setFallbacks(JSONArray fallbacks) {
        this.fallbacks = fallbacks;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
