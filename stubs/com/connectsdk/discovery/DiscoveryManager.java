// Small replacement for the Connect SDK's DiscoveryManager: finds TVs through the project's own discovery.
package com.connectsdk.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.transport.MemoryTransportFactory;
import device.rpc.Description;
import device.rpc.Device;
import device.rpc.DeviceListener;
import device.rpc.DeviceServices;
import device.rpc.ServiceAddedCallback;
import discovery2.RegistrarService;
import platform.core.AppPlatformConfig;
import platform.core.PlatformCoreManager;
import rpc.RpcServer;

/**
 * start() starts the SDK's platform on the phone's Wi-Fi address and listens to its registrar: each device offering a
 * registered service type becomes a ConnectableDevice at its "inet" address and that service's port, and leaves when
 * the service is lost. Listeners hear of added and removed TVs on the main thread.
 */
public class DiscoveryManager implements ServiceAddedCallback.Listener {
    private static final String TAG = "DiscoveryManager";

    public enum PairingLevel {
        OFF, ON
    }

    /**
     * Only additions and removals: the Connect SDK's listener also has onDeviceUpdated and
     * onDiscoveryFailed, and a failed start here is only logged.
     */
    public interface DiscoveryManagerListener {
        void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device);

        void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device);
    }

    private static DiscoveryManager instance;

    private final Context context;
    /** By device uuid; changed on the main thread only. */
    private final Map<String, ConnectableDevice> devices = new LinkedHashMap<>();
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> serviceIds = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** What start() runs, for stop(). */
    private volatile PlatformCoreManager platform;
    private volatile RpcServer callbackServer;

    private DiscoveryManager(Context context) {
        this.context = context;
    }

    /** One manager for each application. */
    public static synchronized void init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DiscoveryManager(context.getApplicationContext());
        }
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) throw new IllegalStateException("DiscoveryManager.init(context) has not been called");
        return instance;
    }

    public Map<String, ConnectableDevice> getCompatibleDevices() {
        return new LinkedHashMap<>(devices);
    }

    public void addListener(DiscoveryManagerListener listener) {
        // Devices already found are not replayed to the new listener, unlike the Connect SDK,
        // which calls onDeviceAdded for each one; getCompatibleDevices gives those.
        listeners.add(listener);
    }

    /** TVs here need no pairing: every level connects alike. */
    public void setPairingLevel(PairingLevel pairingLevel) {
    }

    public void registerDefaultDeviceTypes() {
        // Registers only the one service type that ConnectableDevice can reach, where the Connect
        // SDK registers its whole set of TV services.
        serviceIds.add(DeviceService.ID);
    }

    public void start() {
        new Thread(() -> {
            try {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                String address = Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress());
                platform = new PlatformCoreManager();
                platform.initialize(new AppPlatformConfig(context, address, Build.MODEL, 0));
                platform.start();
                RegistrarService registrar = platform.getRegistrar();
                DeviceListener callback = registrar.registerCallback("connectsdk", "cache", 0, (short) 1, 0);
                callbackServer = new RpcServer(new MemoryTransportFactory().createServer(callback.service.sid, 0),
                        new ServiceAddedCallback.Processor(this));
                callbackServer.start();
                registrar.addRegistrarListener(callback);
                // those found before the callback was in place
                for (String sid : serviceIds) {
                    for (DeviceServices found : registrar.serviceTable.listDevicesFor(sid)) {
                        onServiceAdded(found.device, found.services.get(0), "mdns");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Discovery did not start", e);
            }
        }, TAG).start();
    }

    /** Stops finding TVs; the devices found stay, and start() finds again. */
    public void stop() {
        if (callbackServer != null) callbackServer.stop();
        if (platform != null) platform.stop();
    }

    @Override
    public void onServiceAdded(Device device, Description description, String explorerId) {
        if (!serviceIds.contains(description.sid)) return;
        ConnectableDevice tv = new ConnectableDevice(device.routes.get("inet").ipv4, description.port, device.friendlyName);
        main.post(() -> {
            if (devices.containsKey(device.uuid)) return;
            devices.put(device.uuid, tv);
            for (DiscoveryManagerListener listener : listeners) listener.onDeviceAdded(this, tv);
        });
    }

    @Override
    public void serviceRemoved(Device device, Description description, String explorerId) {
        if (!serviceIds.contains(description.sid)) return;
        main.post(() -> {
            ConnectableDevice tv = devices.remove(device.uuid);
            if (tv == null) return;
            for (DiscoveryManagerListener listener : listeners) listener.onDeviceRemoved(this, tv);
        });
    }

    @Override
    public void onDiscoveryComplete(String explorerId) {
    }

    @Override
    public void onDiscoveryStopped(String explorerId) {
    }
}
