/*
 * Answers device-manager RPC calls on this device. Peers push or exchange their service lists, and
 * each listed service is applied through the shared DiscoveryManager under the explorer named by
 * its id. Queries build a fresh DeviceServices or Description on every call from the local device
 * and the platform registrar's current service list. User-info and user-listener calls are
 * accepted, but they return null or do nothing.
 */
package discovery2;

import adutil.AdUtils;
import adutil.DeviceUtil;
import adutil.Log2;
import adutil.ThreadUtils;
import device.rpc.Description;
import device.rpc.Device;
import device.rpc.DeviceListener;
import device.rpc.DeviceManager;
import device.rpc.DeviceServices;
import device.rpc.DiscoveryProcessor;
import device.rpc.UserInfo;
import platform.core.CacheService;
import platform.core.PlatformCoreManager;
import store.DataStore;
import rpc.RpcException;
import rpc.RpcProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves local device and service info to remote peers and passes remote service changes to
 * DiscoveryManager.
 */
public class DeviceManagerService extends CacheService implements DeviceManager {
    public final DiscoveryManager discovery;

    public DeviceManagerService(DiscoveryManager discoveryManager) {
        Log2.info("DeviceManagerService", "DeviceManagerService instantiating", null);
        this.discovery = discoveryManager;
    }

    @Override
    public void remoteServicesFound(Device device, List<Description> list, String explorerId) throws RpcException {
        if (list != null && explorerId != null && device != null) {
            if (list.isEmpty()) {
                Log2.debug("DeviceManagerService", new StringBuilder("Number of services advertised device :").append(DeviceUtil.describeDevice(device)).append(" is empty").toString(), null);
            }
            DiscoveryHandler explorer = this.discovery.getExplorer(explorerId);
            if (explorer == null) {
                Log2.error("DeviceManagerService", "Explorer with Id :" + explorerId + ", could not be found", null);
                return;
            }
            this.discovery.deviceFound(explorer, device);
            for (Description description : list) {
                this.discovery.serviceAdded(explorer, description, device);
            }
            return;
        }
        throw new RpcException("None of the arguments can be null");
    }

    @Override
    public void remoteServicesLost(Device device, List<Description> list, String explorerId) throws RpcException {
        if (list != null && explorerId != null && device != null) {
            if (list.isEmpty()) {
                Log2.debug("DeviceManagerService", new StringBuilder("Number of services advertised device :").append(DeviceUtil.describeDevice(device)).append(" is 0").toString(), null);
            }
            DiscoveryHandler explorer = this.discovery.getExplorer(explorerId);
            if (explorer == null) {
                Log2.error("DeviceManagerService", "Explorer with Id :" + explorerId + ", could not be found", null);
                return;
            }
            for (Description description : list) {
                this.discovery.serviceLost(explorer, description, device);
            }
            return;
        }
        throw new RpcException("None of the arguments can be null");
    }

    @Override
    public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws RpcException {
        if (deviceServices == null || deviceServices.device == null || deviceServices.services == null) {
            throw new RpcException("Illegal Arguments. Device/Services cannot be null :" + deviceServices);
        }
        ThreadUtils.submit("DeviceManagerService_SvcExchng", new Runnable() {
            @Override
            public void run() {
                try {
                    remoteServicesFound(deviceServices.device, deviceServices.services, explorerId);
                } catch (RpcException e) {
                    Log2.error("DeviceManagerService", new StringBuilder("Exception when adding services from device :").append(DeviceUtil.describeDevice(deviceServices.device)).toString(), e);
                }
            }
        });
        return new DeviceServices(DeviceUtil.getLocalDevice(false), PlatformCoreManager.getInstance().getRegistrar().listServices());
    }

    @Override
    public DeviceServices getDeviceServices() throws RpcException {
        return new DeviceServices(DeviceUtil.getLocalDevice(false), PlatformCoreManager.getInstance().getRegistrar().listServices());
    }

    @Override
    public DeviceServices getDeviceServicesBySid(String sid) throws RpcException {
        ArrayList<Description> arrayList = new ArrayList<>();
        Description descriptionBySid = getDescriptionBySid(sid);
        if (descriptionBySid != null) {
            arrayList.add(descriptionBySid);
        }
        return new DeviceServices(DeviceUtil.getLocalDevice(true), arrayList);
    }

    @Override
    public Description getDescriptionBySid(String sid) throws RpcException {
        if (AdUtils.isNullOrEmpty(sid)) {
            return null;
        }
        for (Description description : PlatformCoreManager.getInstance().getRegistrar().listServices()) {
            if (sid.equals(description.sid)) {
                return description;
            }
        }
        return null;
    }

    @Override
    public Device getFullDeviceInfo() throws RpcException {
        return DeviceUtil.getLocalDevice(true);
    }

    @Override
    public UserInfo getCurrentUserInfo(boolean doFullInit) throws RpcException {
        return null;
    }

    @Override
    public void registerUserListener(DeviceListener deviceCallback, boolean includesUserNotifications) throws RpcException {
    }

    @Override
    public void deregisterUserListener(DeviceListener deviceCallback) throws RpcException {
    }

    @Override
    public DeviceListener getDataExporterFor(String iid) {
        Device local = DeviceUtil.getLocalDevice(false);
        DataStore store = DataStore.getInstance();
        Log2.info("RegistrarStore", "getDataExporterFor :" + iid + ": exporter :" + String.valueOf(store.providers.get(iid)), null);
        Description exporter = store.providers.get(iid);
        return new DeviceListener(local, exporter);
    }

    @Override
    public Object getHandle() {
        return this;
    }

    @Override
    public Description createService() {
        return DeviceUtil.getLocalDescription();
    }

    @Override
    public RpcProcessor getProcessor() {
        // Each call wraps this service in a new processor.
        return new DiscoveryProcessor<>(this);
    }

    @Override
    public void release() {
    }

    @Override
    public void shutdown() {
    }
}
