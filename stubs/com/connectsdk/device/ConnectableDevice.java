// Small replacement for the Connect SDK's ConnectableDevice: a TV found by discovery and its media service.
package com.connectsdk.device;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Listeners hear of connection events on the main thread, and only those listening when the event is delivered. */
public class ConnectableDevice {
    private final String ipAddress;
    private final String friendlyName;
    private final DeviceService service;
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Empty until connect() succeeds, so hasCapability answers false before then, where the
     * Connect SDK already knows capabilities from discovery.
     */
    private volatile List<String> capabilities = Collections.emptyList();
    private volatile boolean connected;

    /** A TV whose media service listens on ipAddress:port. */
    public ConnectableDevice(String ipAddress, int port, String friendlyName) {
        this.ipAddress = ipAddress;
        this.friendlyName = friendlyName;
        service = new DeviceService(ipAddress, port);
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public void connect() {
        // Only onDeviceReady and onConnectionFailed come from here: onPairingRequired and
        // onCapabilityUpdated are never raised, which the Connect SDK sends while pairing or when
        // services change.
        service.connect(new ResponseListener<List<String>>() {
            @Override
            public void onSuccess(List<String> tvCapabilities) {
                capabilities = tvCapabilities;
                connected = true;
                for (ConnectableDeviceListener listener : listeners) listener.onDeviceReady(ConnectableDevice.this);
            }

            @Override
            public void onError(ServiceCommandError error) {
                for (ConnectableDeviceListener listener : listeners) listener.onConnectionFailed(ConnectableDevice.this, error);
            }
        });
    }

    public void disconnect() {
        if (!connected) return;
        connected = false;
        service.disconnect();
        main.post(() -> {
            for (ConnectableDeviceListener listener : listeners) listener.onDeviceDisconnected(this);
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasCapability(String capability) {
        return capabilities.contains(capability);
    }

    public <T> T getCapability(Class<T> capability) {
        return capability.isInstance(service) ? capability.cast(service) : null;
    }

    public MediaPlayer getMediaPlayer() {
        return service;
    }

    @Override
    public String toString() {
        return friendlyName;
    }
}
