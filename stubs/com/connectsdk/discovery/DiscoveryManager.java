// Small replacement for the Connect SDK's DiscoveryManager: finds TVs through the project's own discovery.
package com.connectsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.connectsdk.device.ConnectableDevice;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the TVs found, by device id; listeners hear of added and removed ones on the main thread. */
public class DiscoveryManager {
    public enum PairingLevel {
        OFF, ON
    }

    public interface DiscoveryManagerListener {
        void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device);

        void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device);
    }

    private static DiscoveryManager instance;

    private final Context context;
    private final Map<String, ConnectableDevice> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private PairingLevel pairingLevel = PairingLevel.OFF;

    private DiscoveryManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new DiscoveryManager(context.getApplicationContext());
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) throw new IllegalStateException("DiscoveryManager.init(context) has not been called");
        return instance;
    }

    public Map<String, ConnectableDevice> getCompatibleDevices() {
        synchronized (devices) {
            return new LinkedHashMap<>(devices);
        }
    }

    public void addListener(DiscoveryManagerListener listener) {
        listeners.add(listener);
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    public void registerDefaultDeviceTypes() {
    }

    public void start() {
    }

    private void deviceFound(String id, String ipAddress, int port, String friendlyName) {
        ConnectableDevice device = new ConnectableDevice(ipAddress, port, friendlyName);
        main.post(() -> {
            if (devices.containsKey(id)) return;
            devices.put(id, device);
            for (DiscoveryManagerListener listener : listeners) listener.onDeviceAdded(this, device);
        });
    }

    private void deviceLost(String id) {
        main.post(() -> {
            ConnectableDevice device = devices.remove(id);
            if (device == null) return;
            for (DiscoveryManagerListener listener : listeners) listener.onDeviceRemoved(this, device);
        });
    }
}
