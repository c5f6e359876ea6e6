package devices;

/**
 * What an access point and a station sighting share: the MAC that keys it, the signal in dBm,
 * the frame counts, the flag bits, the IP address ("" while unknown) and the channel.
 */
public class ClientEntry {
    public String mac = "";
    public int signal;
    public long frames;
    public long frameTotal;
    public int flags;
    public String ip = "";
    public int channel;

    /** Takes the values of a newer sighting of the same MAC; an unknown IP keeps the known one. */
    public void update(ClientEntry entry) {
        signal = entry.signal;
        frames = entry.frames;
        frameTotal = entry.frameTotal;
        flags = entry.flags;
        channel = entry.channel;
        if (!entry.ip.isEmpty()) {
            ip = entry.ip;
        }
    }
}
