/*
 * Base for services that publish one description, built once in the constructor by the overridable
 * createService. announceService registers that description with the singleton
 * PlatformCoreManager's registrar in this order: the discovery records under their lock, the
 * service table against the local device, the local service map by sid, and a stored record for
 * the given channels. Timeout and channel priority are the same for every subclass.
 */
package platform.core;

import adutil.DeviceUtil;
import adutil.Log2;
import adutil.ThreadUtils;

import channel.Channel;

import device.rpc.Description;
import device.rpc.DiscoveryService;

import discovery2.DiscoveryRecords;
import discovery2.ServiceUpdateTask;
import discovery2.RegistrarService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rpc.RpcException;

import service.AbstractService;

/**
 * Abstract class to be extended to declare a cache service.
 */
public abstract class CacheService extends AbstractService {
    /**
     * Ten seconds in milliseconds, 10000.
     */
    public static final int TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10);

    /** Create a cache service */
    public CacheService() {
        super(null);
        // createService runs from this constructor, so an override runs before its subclass's
        // field initializers have run.
        this.description = createService();
    }

    @Override
    public int getTimeoutMillis() {
        return TIMEOUT_MS;
    }

    @Override
    public int getPriority(final Channel channel) {
        // The channel named "cache" ranks 1, and every other channel ranks 3.
        if (channel.getChannelName().equals("cache")) {
            return 1;
        }
        return 3;
    }

    @Override
    public void announceService(final DiscoveryService registrar, final List<String> channels) throws RpcException {
        final PlatformCoreManager manager = PlatformCoreManager.getInstance();
        final RegistrarService registrarService = manager.getRegistrar();
        final Description service = this.description;

        final DiscoveryRecords records = registrarService.discoveryManager.records;
        boolean needsReAnnounce;
        synchronized (records) {
            final ArrayList<Description> services = new ArrayList<>();
            services.add(service);
            // The list holds only this one description, and the boolean result decides whether a
            // re-announce task is queued.
            needsReAnnounce = records.updateLocalServices(services);
        }
        // A true result logs an error and submits a ServiceUpdateTask to another thread, while the
        // registration below carries on without waiting for it.
        if (needsReAnnounce) {
            Log2.error("RegistrarService", "The code should never reach here, please file a bug", null);
            ThreadUtils.submit("RegistrarService_reAnnounce", new ServiceUpdateTask(registrarService, false));
        }
        registrarService.serviceTable.addService(service, DeviceUtil.getLocalDevice(false));
        registrarService.localServices.put(service.sid, service);

        registrarService.storeServiceRecord(channels, service, PlatformCoreManager.getInstance().getPlatformInfo());
    }

    /**
     * Creates the description of this cache service.
     *
     * @return the description of this cache service
     */
    public Description createService() {
        return getDefaultDescription();
    }
}
