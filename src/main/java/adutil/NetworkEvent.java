/*
 * Carries three connectivity flags, all false until set, and prints them as network=true
 * local=false bluetooth=false.
 */
package adutil;

/**
 * A change of the device's connectivity.
 */
public class NetworkEvent {
    public boolean networkConnected;
    public boolean localNetworkConnected;
    public boolean bluetoothEnabled;

    @Override
    public String toString() {
        return "network=" + networkConnected + " local=" + localNetworkConnected + " bluetooth=" + bluetoothEnabled;
    }
}
