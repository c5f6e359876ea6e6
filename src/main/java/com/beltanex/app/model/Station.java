package com.beltanex.app.model;

import devices.ClientEntry;

/**
 * A station, keyed by its MAC. bssid is the MAC of the AP it talks to, "" while unassociated.
 * active tells whether its last sighting carried traffic of its own.
 */
public class Station extends ClientEntry {
    public String bssid = "";
    public String openPorts = "";
    public long lastSeen;
    public boolean active;

    public interface StationListener {
        void onStationAdded(Station station);

        void onRefresh();

        void onStationRemoved(String mac);
    }

    public boolean isActive() {
        return active;
    }

    public void update(Station station) {
        super.update(station);
        active = station.active;
        if (!station.openPorts.isEmpty()) {
            openPorts = station.openPorts;
        }
    }
}
