package com.beltanex.app.model;

import devices.ClientEntry;

/**
 * An access point, keyed by its BSSID (mac). channelType is the secondary channel offset that
 * AppUtils.formatChannel shows and WifimonService.setChannel takes.
 */
public class AP extends ClientEntry {
    public String ssid = "";
    public int channelType;
    public String security = "";
    public int clientCount;
    public String hostInfo = "";

    public interface ApListener {
        void onApAdded(AP ap);

        void onApChanged(AP ap);

        void onApRemoved(String mac);
    }

    /** A hidden SSID in a later sighting keeps the one already known. */
    public void update(AP ap) {
        super.update(ap);
        if (!ap.ssid.isEmpty()) {
            ssid = ap.ssid;
        }
        channelType = ap.channelType;
        security = ap.security;
        clientCount = ap.clientCount;
        if (!ap.hostInfo.isEmpty()) {
            hostInfo = ap.hostInfo;
        }
    }
}
