/*
 * Serves the device-registry calls: local service registration, callback exporters, device and
 * service listings, search and discoverability, and the dispatch of added and removed callbacks to
 * connected listeners. It owns the service table, the callback connection cache, the endpoint
 * dispatcher and the DiscoveryManager, and it forwards discovery work to the manager. A local
 * service is tracked in several maps at once: localServices and serviceRecords by sid,
 * registeredServices for discoverables declared by apps, and systemServices, whose sids callers
 * can neither take nor remove. start has to run before announceDiscoveryRecords does anything, and
 * shutdown clears the started flag and drops records and connections.
 */
package discovery2;

import device.rpc.DeviceFilter;
import device.rpc.DeviceListener;
import device.rpc.DeviceRegistry;
import device.rpc.DeviceServices;
import device.rpc.Description;
import device.rpc.Device;
import device.rpc.ConnectionInfo;
import device.rpc.DiscoveryProcessor;
import device.rpc.ServiceAddedCallback;
import device.rpc.ServiceCallback;

import adutil.AdUtils;
import adutil.ServiceConnection;
import adutil.DefaultDeviceFilter;
import adutil.DeviceUtil;
import adutil.Log2;
import adutil.ThreadUtils;

import remote.DiscoveryException;
import protocol.ProcessorFactory;

import platform.core.CacheService;
import platform.core.PlatformContext;

import transport.Transport;
import transport.TransportException;

import context.ContextHolder;
import framework.Platform;
import channel.Channel;
import connection.ChannelWrapper;
import connection.SecurityModule;
import connection.WrappedTransport;

import store.DataStore;
import connectivity.ConnectivityVerifier;
import connectivity.ConnectivityCache;
import connectivity.ConnectivityProber;
import connectivity.ProbeThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class RegistrarService
  extends CacheService
  implements DeviceRegistry
{
  /**
   * These channels are the ones that stop the "amzn.aiv" removal callbacks in
   * shouldInvokeCallback.
   */
  public static final Set<String> reservedChannels = new HashSet();
  /**
   * Guards serviceCounter in registerCallback and is also handed to addCallbackConnection as the
   * lock token.
   */
  public static ServiceAddedCallback.Lock.Token counterLock = new ServiceAddedCallback.Lock.Token();
  /**
   * Next number for callback sids; it starts at 0 and is only ever incremented.
   */
  public static volatile long serviceCounter;
  public static Description defaultDescription;
  public static Description baseDescription;
  /**
   * Holds the pending callback snapshot that the manager's start and reAnnounce take with
   * swapPending; shutdown resets it.
   */
  public ReportingCallback callbackRegistry;
  /**
   * The same registry the manager holds as registry; the listing methods here lock on it.
   */
  public discovery2.DeviceRegistry serviceTable;
  /**
   * Discoverables declared by apps, by sid; only the declaring app may register these, and
   * getAppId looks here first.
   */
  public Map<String, DescribedDiscoverable> registeredServices;
  public Map<String, Discoverable> discoverables;
  /**
   * Sids here can be neither registered by addServiceWithTags nor removed by deregisterService.
   */
  public Map<String, Description> systemServices;
  /**
   * Services added through addServiceWithTags; listServicesOf appends them for the local device.
   */
  public Map<String, Description> localServices;
  /**
   * One RegisteredService per sid, for plain services and callback exporters alike;
   * getInternalTransport and getAppId read it.
   */
  public Map<String, RegisteredService> serviceRecords;
  public Set<String> registeredIds;
  public CallbackConnectionCache callbackConnections;
  public EndpointDiscoveryService serviceDispatcher;
  public DiscoveryManager discoveryManager;
  public boolean started;
  
  static
  {
    serviceCounter = 0L;
    
    defaultDescription = DeviceUtil.createRegistrarDescription();
    
    // Template copied by registerCallback; availability and stability here are overwritten there.
    baseDescription = new Description();
    baseDescription.accessLevel = 1;
    baseDescription.version = 1;
    
    // These are the same two names that stopDiscovery puts back into the records' channels.
    reservedChannels.add("inet");
    reservedChannels.add("cloud");
  }
  
  public RegistrarService()
  {
    this.callbackRegistry = new ReportingCallback();
    this.serviceTable = new discovery2.DeviceRegistry();
    this.registeredServices = new ConcurrentHashMap();
    this.discoverables = new ConcurrentHashMap();
    this.systemServices = new ConcurrentHashMap();
    this.localServices = new ConcurrentHashMap();
    this.serviceRecords = new ConcurrentHashMap();
    
    // This is a plain HashSet, so callers synchronize on it before each access.
    this.registeredIds = new HashSet();
    // Only these two callback types are tracked, the same pair getRegistrarClasses returns.
    this.callbackConnections = new CallbackConnectionCache(new Class[] { ServiceAddedCallback.class, ServiceCallback.class });
    

    // Order matters: the cache must exist before the dispatcher, and the dispatcher before the
    // manager, since each is passed to the next.
    this.serviceDispatcher = new EndpointDiscoveryService(this, this.callbackConnections);
    this.discoveryManager = new DiscoveryManager(this, this.serviceDispatcher);
    this.started = false;
  }
  
  /**
   * This and announceDiscoveryRecords both hold the instance lock, so an announcement cannot run
   * while the manager is starting.
   */
  @Override
  public synchronized void start()
  {
    this.started = true;
    this.discoveryManager.start();
  }
  
  @Override
  public synchronized void shutdown()
  {
    Log2.info("RegistrarService", "Stopping Register Service", null);
    // Clearing started turns announceDiscoveryRecords into a no-op. Records and callback
    // connections are dropped with it.
    this.started = false;
    this.serviceRecords.clear();
    this.callbackRegistry.reset();
    this.callbackConnections.closeAll();
  }
  
  /**
   * Does nothing; shutdown and stopDiscovery do the stopping work.
   */
  @Override
  public synchronized void stop() {}
  
  @Override
  public List<Description> listServices()
    throws DiscoveryException
  {
    return this.serviceTable.listServices();
  }
  
  /**
   * Returns copies of registry devices for the requested scope. With a sid, only devices offering
   * an accessible description for it are returned, and the whole scan runs under the table lock.
   */
  @Override
  public List<Device> listDevices(DeviceFilter matcher) throws DiscoveryException {
    if (matcher == null)
    {
      // A null matcher becomes a default filter built with null, whose flags then decide the scope
      // below.
      matcher = new DefaultDeviceFilter(null);
    }
    // Remote devices are included only when the flag is marked set and is also true. An unset flag
    // means local only, even if includeRemote holds true.
    boolean includeRemote = matcher.isSet[0] && matcher.includeRemote;
    discovery2.DeviceRegistry table = this.serviceTable;
    String sid = matcher.sid;
    boolean localOnly = !includeRemote;
    ArrayList<Device> devices;
    synchronized (table) {
      devices = new ArrayList<>();
      for (Map.Entry<String, DeviceEntry> entry : table.entries.entrySet()) {
        DeviceEntry record = entry.getValue();
        // Entries that give no copy for this scope are skipped.
        Device device = record.getDeviceCopy(localOnly);
        if (device == null) {
          continue;
        }
        // A null or empty sid matches every device that has a copy for this scope.
        if (AdUtils.isNullOrEmpty(sid)) {
          devices.add(device);
          continue;
        }
        Description service;
        synchronized (record) {
          // The sid is looked up only when the record's local-only state matches the request.
          // Otherwise the device is left out of the result.
          if (record.isLocalOnly() == localOnly) {
            service = record.services.get(sid);
          } else {
            service = null;
          }
        }
        // Access is checked against the copied device's access level, so a service that is present
        // but not accessible hides the device.
        if (service != null && DeviceUtil.isServiceAccessible(service, DeviceUtil.getAccessLevel(device))) {
          devices.add(device);
        }
      }
    }
    return devices;
  }
  
  @Override
  public Class<?>[] getRegistrarClasses()
  {
    return new Class[] { ServiceAddedCallback.class, ServiceCallback.class };
  }
  
  /**
   * This removes the local service with the given sid. System services are never removed. Null
   * input is only logged, and nothing is thrown.
   */
  @Override
  public void deregisterService(Description service)
    throws DiscoveryException
  {
    Device localDevice = DeviceUtil.getLocalDevice(true);
    if ((localDevice == null) || (service == null))
    {
      Log2.error("RegistrarService", "Invalid service input for registerServiceInternal. localDevice: " + (localDevice == null ? "nullDevice" : localDevice.uuid) + ", description : " + (service == null ? "nullDescription" : service.sid), null);
    }
    else
    {
      String sid = service.sid;
      Log2.info("RegistrarService", "Trying to deRegister " + sid, null);
      if (this.systemServices.containsKey(sid))
      {
        Log2.info("RegistrarService", "Don't deregister system service=" + sid, null);
      }
      else {
        synchronized (this.registeredIds) {
          this.registeredIds.remove(sid);
        }
        

        // localServices, registeredIds and serviceRecords are all cleared for the sid, whether or
        // not it had been registered.
        this.localServices.remove(sid);
        
        RegisteredService registeredService = this.serviceRecords.remove(sid);
        Log2.info("RegistrarService", "remove service from discovery manager, sid=" + sid, null);
        // Listeners hear serviceRemoved only when a record for the sid actually existed.
        if (registeredService != null) {
          invokeCallbacks(ServiceAddedCallback.class, new ServiceConnection.ResultHandler() {
            @Override
            public void invoke(Object callback) throws Exception {
              ((ServiceAddedCallback.Listener)callback).serviceRemoved(localDevice, registeredService.description, null);
            }
            
            @Override
            public void connectFail(int failCount) throws DiscoveryException
            {
              Log2.error("RegistrarService", "Failed to connect to callback: " + failCount, null); }
          });
        }
      }
    }
  }
  
  @Override
  public String getAppId(String uuid)
    throws DiscoveryException
  {
    // Discoverables declared by an app are checked before runtime service records. An id in
    // neither throws.
    DescribedDiscoverable discoverable = this.registeredServices.get(uuid);
    if (null != discoverable) {
      return discoverable.getAppId();
    }
    RegisteredService serviceRecord = this.serviceRecords.get(uuid);
    if (serviceRecord == null) {
      throw new DiscoveryException("Unable to get AppId for service: " + uuid);
    }
    return serviceRecord.appId;
  }
  
  @Override
  public Device getDevice(String service)
    throws DiscoveryException
  {
    Device d = this.serviceTable.findDevice(service, true);
    
    // A miss becomes a DiscoveryException, unlike getInternalTransport, which returns null for an
    // unknown sid.
    if (d == null)
    {
      throw new DiscoveryException("No device found with the input uuid=" + service);
    }
    return d;
  }
  
  /**
   * Drops every callback exporter registered under appId: its service record, its entry in the
   * local device's table, and every callback connection whose id follows the same pattern.
   */
  @Override
  public void whisperlinkConsumerInit(String appId)
  {
    Log2.info("RegistrarService", "whisperlinkConsumerInit: " + appId, null);
    // A callback sid from registerCallback is "wlink_cb_", a counter, "_" and the app id, so for app
    // "app" "wlink_cb_3_app" is removed here along with its table entry, and "wlink_cb_4_my_app" is
    // not. Removing while iterating is allowed on the concurrent map.
    for (String callbackId : this.serviceRecords.keySet()) {
      // Pattern.quote makes any character in appId match literally, so an app id "a.b" does not
      // also match "axb".
      if (callbackId.matches(DeviceUtil.CALLBACK_PREFIX + "\\d+_" + Pattern.quote(appId)))
      {
        Log2.info("RegistrarService", "Cleaning up callback with id :" + callbackId, null);
        this.serviceRecords.remove(callbackId);
        this.serviceTable.removeService(DeviceUtil.getLocalDeviceUuid(), callbackId);
      }
    }
    Log2.info("RegistrarService", "Removing all callbacks for app=" + appId, null);
    CallbackConnectionCache cbCache = this.callbackConnections;
    Log2.debug("CallbackConnectionCache", "removing device callbacks for: " + appId, null);
    // A null or empty app id skips callback-connection cleanup.
    if (!AdUtils.isNullOrEmpty(appId)) {
      List<String> connectionIds;
      cbCache.lock.writeLock().lock();
      try {
        // The keys are copied first because removeConnection changes the map during the loop. The
        // lock is released before removing, as in closeAll: removeConnection waits for a
        // connecting task, which may itself need the write lock to remove its connection.
        connectionIds = new ArrayList<>(cbCache.connections.keySet());
      } finally {
        cbCache.lock.writeLock().unlock();
      }
      for (String connectionId : connectionIds) {
        if (connectionId.matches(DeviceUtil.CALLBACK_PREFIX + "\\d+_" + Pattern.quote(appId))) {
          cbCache.removeConnection(connectionId);
        }
      }
    }
  }
  
  /**
   * Checks a local service and registers it for the given channels, then returns the description
   * that was actually stored.
   */
  @Override
  public Description addServiceWithTags(Description description, List<String> channels)
    throws DiscoveryException
  {
    if (description == null) {
      throw new DiscoveryException("Cannot register null service description");
    }
    
    if (this.systemServices.containsKey(description.sid)) {
      throw new DiscoveryException("Cannot register taken system service names. Service name :" + description.sid);
    }
    
    // Callback sids are kept for registerCallback alone.
    if (DeviceUtil.isCallbackService(description)) {
      throw new DiscoveryException("Cannot register service with callback name. Service name :" + description.sid);
    }
    // Only security level 0 with availability 0, 1 or 2 can do without the security module
    int availability = description.accessLevel;
    // For example, security 0 with availability 3 needs the security module.
    boolean securityNeeded = (description.security != 0) || ((availability != 0) && (availability != 1) && (availability != 2));
    if ((securityNeeded) && (!Platform.getInstance().supports(SecurityModule.class))) {
      throw new DiscoveryException("Security not supported, cannot register service requiring Security");
    }
    

    // A sid already declared by a discoverable may be registered again only by the app that
    // declared it. The caller's description is then ignored, and the declared one is stored and
    // returned.
    if (this.registeredServices.containsKey(description.sid)) {
      boolean allowProvider = false;
      DescribedDiscoverable discoverable = this.registeredServices.get(description.sid);
      // A null current app id never matches, so the registration is refused.
      String app = getCurrentAppId();
      if ((null != app) && (app.equals(discoverable.getAppId())))
      {
        allowProvider = true;
      }
      if (!allowProvider) {
        throw new DiscoveryException("Can't register service, caller registering the service is different from the service parsed from whisperplay.xml");
      }
      
      Description returnDescription = discoverable.getDescription();
      String appId = discoverable.getAppId();
      storeServiceRecord(channels, returnDescription, appId);
      // notifyAll wakes any thread waiting on this discoverable for the registration to happen.
      synchronized (discoverable)
      {
        discoverable.notifyAll();
      }
      return returnDescription;
    }
    

    // Flags are normalized only for new services, not for the declared one returned above.
    description.flags = DeviceUtil.normalizeFlags(description.flags, "RegistrarService");
    

    // Only new services enter localServices; the declared branch above stores a record but leaves
    // localServices alone.
    this.localServices.put(description.sid, description);
    storeServiceRecord(channels, description, getCurrentAppId());
    return description;
  }
  
  /**
   * all is passed on as the enable flag to each explorer's setActive; search always passes true.
   */
  @Override
  public void searchAll(Description service, List<String> channels, boolean all)
    throws DiscoveryException
  {
    try
    {
      this.discoveryManager.search(channels, all);
    }
    catch (IllegalStateException e)
    {
      // With explicit channels a failed search is an error. With null channels, meaning every
      // explorer, a failure on one explorer is only logged.
      if (channels != null) {
        throw new DiscoveryException("Search for all devices on explorers failed", e);
      }
      
      Log2.info("RegistrarService", "Full search on SearchAll that ran into a problem on an individual explorer: " + e.getMessage(), null);
    }
  }
  
  @Override
  public void search(Description service, List<String> channels)
    throws DiscoveryException
  {
    searchAll(service, channels, true);
  }
  
  @Override
  public void deregisterDataExporter(Description service)
  {
    DataStore store = DataStore.getInstance();
    Log2.info("RegistrarStore", "removeDataExporter :" + service, null);
    // Each provider the exporter was registered with is removed first, then the exporter itself.
    for (String provider : store.exporters.get(service)) {
      store.providers.remove(provider);
    }
    store.exporters.remove(service);
  }
  
  @Override
  public void registerDataExporter(Description description, List<String> channels)
  {
    DataStore store = DataStore.getInstance();
    Log2.info("RegistrarStore", "Associate data exporter :" + description, null);
    if (channels == null || description == null) {
      throw new IllegalArgumentException("Data Provider or Data Exporter cannot be null");
    }
    store.exporters.put(description, channels);
    for (String provider : channels) {
      Log2.info("RegistrarStore", "Adding data provider :" + provider, null);
      // Each provider points back to its exporter; a provider listed by two exporters ends up
      // pointing at the later one.
      store.providers.put(provider, description);
    }
  }
  
  /**
   * Unlike listDeviceServices, this converts entries through toDevice and filters each device's
   * services with filterServices; entries that give no device are left out.
   */
  @Override
  public List<DeviceServices> listExportedDeviceServices()
  {
    discovery2.DeviceRegistry table = this.serviceTable;
    synchronized (table) {
      ArrayList<DeviceServices> result = new ArrayList<>();
      for (Map.Entry<String, DeviceEntry> entry : table.entries.entrySet()) {
        Device device = table.toDevice(entry, true);
        if (device != null) {
          List<Description> services = entry.getValue().getServices();
          result.add(new DeviceServices(device, discovery2.DeviceRegistry.filterServices(services, device)));
        }
      }
      return result;
    }
  }
  
  @Override
  public List<DeviceServices> listDeviceServices()
    throws DiscoveryException
  {
    discovery2.DeviceRegistry table = this.serviceTable;
    ArrayList<DeviceServices> result;
    synchronized (table) {
      result = new ArrayList<>();
      // Each entry gives its device and its services as stored, without the filtering
      // listExportedDeviceServices applies.
      for (DeviceEntry record : table.entries.values()) {
        result.add(new DeviceServices(record.getDevice(), record.getServices()));
      }
    }
    return result;
  }
  
  @Override
  public List<String> getAvailableExplorers()
    throws DiscoveryException
  {
    return this.discoveryManager.getExplorerIds();
  }
  
  @Override
  public List<Description> listServicesOf(Device device)
  {
    // For a remote device the table's list is filtered. For the local device it is returned
    // unfiltered, with localServices appended.
    List<Description> result = this.serviceTable.getServices(device.uuid);
    
    if (!DeviceUtil.isLocalDevice(device)) {
      return discovery2.DeviceRegistry.filterServices(result, device);
    }
    
    result.addAll(this.localServices.values());
    return result;
  }
  
  @Override
  public List<Description> listServicesFor(DeviceFilter filter)
    throws DiscoveryException
  {
    // The result holds at most one service: the one with filter.sid on filter.device, or nothing
    // when it is missing.
    Device device = filter.device;
    
    if (device == null) {
      throw new DiscoveryException("Device cannot be null");
    }
    
    List<Description> result = new ArrayList(1);
    
    Description s = this.serviceTable.getService(device.uuid, filter.sid);
    if (s != null) {
      result.add(s);
    } else {
      Log2.debug("RegistrarService", "service can't be found on device=" + device.uuid + ", sid=" + filter.sid, null);
    }
    
    return result;
  }
  
  @Override
  public void setDiscoverable(boolean discoverable, int priority, List<String> channels)
    throws DiscoveryException
  {
    Log2.debug("RegistrarService", "set discoverable=" + discoverable + ", explorers=" + new HashSet(channels), null);
    try
    {
      // Both branches turn null channels into every explorer and pass any failed ids to
      // checkFailures, whose IllegalStateException becomes the DiscoveryException below.
      if (discoverable) {
        this.discoveryManager.checkFailures(this.discoveryManager.setDiscoverable(this.discoveryManager.resolveExplorerIds(channels), true), "Start discoverable");
      }
      else
      {
        this.discoveryManager.checkFailures(this.discoveryManager.setDiscoverable(this.discoveryManager.resolveExplorerIds(channels), false), "Stop discoverable");
      }
    }
    catch (IllegalStateException e)
    {
      throw new DiscoveryException("Fail to change discoverability of the explorers", e);
    }
  }
  
  @Override
  public void verifyConnectivity(List<Device> devices)
    throws DiscoveryException
  {
    try
    {
      // Any failure here is logged and swallowed, so callers never see it.
      this.discoveryManager.verifyDevices(devices);
    } catch (Exception ex) {
      Log2.error("RegistrarService", "Exception in Connectivity Verifier", ex);
    }
  }
  
  @Override
  public void cancelSearch(List<String> channels) throws DiscoveryException
  {
    try {
      // Null channels means every explorer; any failed id ends in a DiscoveryException.
      this.discoveryManager.stopSearch(channels);
    }
    catch (IllegalStateException e) {
      throw new DiscoveryException("Fail to cancel search on explorers", e);
    }
  }
  
  @Override
  public void clearDiscoveredCache()
    throws DiscoveryException
  {
    // Removes every discovered device at once while keeping the local entry, then resets every
    // explorer; this method itself fires no removal callbacks.
    DiscoveryManager manager = this.discoveryManager;
    Log2.debug("DiscoveryManager", "clearExternalDevices()", null);
    discovery2.DeviceRegistry registry = manager.registry;
    synchronized (registry) {
      // Keep only the local device's record
      String localUuid = DeviceUtil.getLocalDeviceUuid();
      // If the local device is missing, the registry is left empty.
      DeviceEntry localRecord = registry.entries.remove(localUuid);
      registry.entries.clear();
      if (localRecord != null) {
        registry.entries.put(localUuid, localRecord);
      }
    }
    
    // Explorers are reset after the registry lock is released.
    List<String> discoveryHandlers = manager.getExplorerIds();
    for (String channel : discoveryHandlers) {
      DiscoveryHandler dh = manager.getExplorer(channel);
      if (dh != null) {
        dh.reset();
      }
    }
  }
  
  /**
   * Creates a callback exporter service for the local device on one channel with a sid of its own,
   * stores its record, and returns a DeviceListener carrying it. The sid carries the appId
   * argument, but the record stores the caller's app id from getCurrentAppId.
   */
  @Override
  public DeviceListener registerCallback(String appId, String channel, int availability, short stability, int requires)
    throws DiscoveryException
  {
    ArrayList<String> channels = new ArrayList();
    channels.add(channel);
    
    // Working on a copy leaves the shared template at access level 1 and version 1.
    Description defDescription = new Description(baseDescription);
    long counter;
    // Reading and bumping the counter under one lock gives every exporter a distinct number. For
    // example, counter 4 and app "x" give sid "wlink_cb_4_x" and leave the counter at 5; an empty
    // app id gives "wlink_cb_4".
    synchronized (counterLock) {
      counter = serviceCounter;
      serviceCounter += 1L;
    }
    defDescription.sid = ("wlink_cb_" + counter + (AdUtils.isNullOrEmpty(appId) ? "" : "_" + appId));
    defDescription.accessLevel = availability;
    // Each isSet flag marks the field set just before it: index 0 availability, 3 stability, 1
    // security.
    defDescription.isSet[0] = true;
    defDescription.version = stability;
    defDescription.isSet[3] = true;
    defDescription.security = requires;
    defDescription.isSet[1] = true;
    
    String appIdFromPackage = getCurrentAppId();
    // The record is stored before the service enters the table, so the sid already resolves in
    // getInternalTransport when it becomes visible.
    storeServiceRecord(channels, defDescription, appIdFromPackage);
    
    // The table takes the local device without its full detail; the exporter below carries the
    // full one.
    this.serviceTable.addService(defDescription, DeviceUtil.getLocalDevice(false));
    
    DeviceListener exporter = new DeviceListener(DeviceUtil.getLocalDevice(true), defDescription);
    exporter.channel = channel;
    return exporter;
  }
  
  @Override
  public void deregisterCallback(DeviceListener exporter)
    throws DiscoveryException
  {
    // Removes the record and the local table entry only; callback connections are left to
    // whisperlinkConsumerInit or removeRegistrarListener.
    removeServiceRecord(exporter.service.sid);
  }
  
  @Override
  public void addRegistrarListener(DeviceListener listener)
    throws DiscoveryException
  {
    try
    {
      // counterLock is passed as the token; an IllegalArgumentException from the cache is logged
      // and not thrown.
      this.callbackConnections.addCallbackConnection(listener, counterLock, ServiceAddedCallback.class);
    }
    catch (IllegalArgumentException ex)
    {
      Log2.warning("RegistrarService", "Illegal add listener argument: " + DeviceUtil.toLogString(listener) + " Reason:" + ex.getMessage(), null);
    }
  }
  
  @Override
  public void removeRegistrarListener(DeviceListener listener)
    throws DiscoveryException
  {
    try
    {
      CallbackConnectionCache cbCache = this.callbackConnections;
      // An invalid listener is ignored without a log; a valid one has its connection removed by
      // its callback id.
      if (cbCache.isValidCallback(listener)) {
        cbCache.removeConnection(CallbackConnectionCache.getCallbackId(listener));
      }
    }
    catch (IllegalArgumentException ex) {
      Log2.warning("RegistrarService", "Illegal remove listener argument: " + DeviceUtil.toLogString(listener) + " Reason:" + ex.getMessage(), null);
    }
  }
  
  @Override
  public Description getDefaultDescription()
  {
    return defaultDescription;
  }
  
  @Override
  public ConnectionInfo getExplorer(String uuid)
    throws DiscoveryException
  {
    return getServiceDetails(uuid, 1);
  }
  
  @Override
  public ConnectionInfo getExplorerFor(String appId)
    throws DiscoveryException
  {
    // Lookup 2 uses the given string as a uuid key into the discovery records cache.
    return getServiceDetails(appId, 2);
  }
  
  /**
   * Builds a ConnectionInfo with status 0 marked as set, the full local device, the device that
   * was looked up and a description of the table's services.
   */
  public final ConnectionInfo getServiceDetails(String query, int lookup) throws DiscoveryException {
    ConnectionInfo connectionInfo = new ConnectionInfo();
    Device localDevice = DeviceUtil.getLocalDevice(true);
    connectionInfo.status = 0;
    connectionInfo.isSet[0] = true;
    
    connectionInfo.localDevice = localDevice;
    Device device = null;
    // 1 looks the device up in the registry, 2 in the discovery records
    switch (lookup) {
    case 1: 
      // getDevice throws on a miss, so both lookups fail with DiscoveryException and never store a
      // null device.
      device = getDevice(query);
      break;
    case 2: 
      DiscoveryRecords.Cache cache = this.discoveryManager.records.cache;
      synchronized (cache.lock) {
        DiscoveryRecords.Cache.Entry entry = cache.entries.get(query);
        if (entry != null) {
          // The entry's device is copied under the cache lock, so later changes to the cache do
          // not reach the result.
          device = new Device(entry.device);
        }
      }
      if (device == null) {
        throw new DiscoveryException("No device in DM2 with uuid=" + query);
      }
      break;
    }
    

    connectionInfo.device = device;
    discovery2.DeviceRegistry table = this.serviceTable;
    String services;
    synchronized (table) {
      // Every service in the table is described here, not only those of the device that was found.
      services = discovery2.DeviceRegistry.describeServices(table.listServices());
    }
    connectionInfo.services = services;
    
    return connectionInfo;
  }
  
  @Override
  public ProcessorFactory createProcessorFactory()
  {
    return new DiscoveryProcessor<>(this);
  }
  
  @Override
  public Object getSelf() {
    return this;
  }
  
  /**
   * Removes the record and the local device's table entry for the sid without telling any
   * listener.
   */
  public void removeServiceRecord(String serviceId)
  {
    this.serviceRecords.remove(serviceId);
    this.serviceTable.removeService(DeviceUtil.getLocalDeviceUuid(), serviceId);
  }
  
  /**
   * Checks a device that arrived over a connection, picks an explorer for the channel of its
   * single route, and starts a ServiceExchangeTask for it.
   */
  public void deviceFoundFromConnection(Device device, String connectionId)
  {
    DiscoveryManager manager = this.discoveryManager;
    Log2.Metrics.Type counter = Log2.Metrics.Type.COUNTER;
    boolean valid = false;
    DiscoveryHandler explorer = null;
    // Only a device with a uuid and exactly one route is processed. That single route's key is
    // taken as the channel.
    if (device == null) {
      Log2.metric(null, "DEVICE_FROM_CONNECTION_NULL", counter, 1.0);
      Log2.warning("DiscoveryManager", "Remote device is null", null);
    } else if (device.uuid == null) {
      Log2.metric(null, "DEVICE_FROM_CONNECTION_NO_UUID", counter, 1.0);
      Log2.warning("DiscoveryManager", "Remote device has no UUID", null);
    } else if (device.getRouteCount() == 0) {
      Log2.metric(null, "DEVICE_FROM_CONNECTION_NO_ROUTES", counter, 1.0);
      Log2.warning("DiscoveryManager", "Remote device has no routes :" + device.uuid, null);
    } else if (device.getRouteCount() != 1) {
      Log2.metric(null, "DEVICE_FROM_CONNECTION_MULTIPLE_ROUTES", counter, 1.0);
      Log2.warning("DiscoveryManager", "Remote device has multiple routes :" + DeviceUtil.describeRoutes(device), null);
    } else {
      valid = true;
    }
    if (valid) {
      String channel = device.routes.keySet().iterator().next();
      // getExplorersFor matches on explorer keys, so the channel has to equal a key, not a label.
      Set<DiscoveryHandler> explorers = manager.getExplorersFor(channel);
      if (explorers.size() == 0) {
        Log2.info("DiscoveryManager", "Could not process device found from connection as channel :" + channel + " is not related to any explorer.", null);
      } else {
        // On inet, prefer the mdns explorer when several explorers share the channel
        if (explorers.size() > 1 && "inet".equals(channel)) {
          Iterator<DiscoveryHandler> iterator = explorers.iterator();
          while (iterator.hasNext()) {
            // If no explorer has id "mdns", the last one iterated is used.
            explorer = iterator.next();
            if ("mdns".equals(explorer.getLabel())) {
              break;
            }
          }
        } else {
          // With one match, or several off inet, the set's first element is used; with several,
          // the HashSet order decides which one that is.
          explorer = explorers.iterator().next();
        }
        // The service exchange runs on its own thread, so this method returns without waiting.
        ThreadUtils.execute("DiscoveryManager_SvcExchng", manager.new ServiceExchangeTask(device, explorer, connectionId, channel));
      }
    }
  }
  
  public final void storeServiceRecord(List<String> channels, Description description, String appId)
  {
    Log2.info("RegistrarService", String.format("Registering service %s from package %s", new Object[] { description.sid, appId }), null);
    

    boolean isLocalApp = false;
    String localChannel = Platform.getInstance().getLocalChannel();
    // The service counts as a local app if any of its channels is the platform's local channel.
    // The record replaces any earlier one for the same sid.
    for (String channel : channels) {
      if (channel.equals(localChannel)) {
        isLocalApp = true;
        break;
      }
    }
    
    // channels is stored in its given order, which is the order getInternalTransport tries them
    // in.
    this.serviceRecords.put(description.sid, new RegisteredService(description, channels, isLocalApp, appId));
  }
  
  public final String getCurrentAppId()
  {
    String appId = null;
    

    // A transport bound to the current thread's context wins over the platform-wide app id.
    Transport transport = ContextHolder.current.get();
    if (transport != null) {
      appId = transport.getAppId();
    }
    else
    {
      appId = PlatformContext.getInstance().getAppId();
    }
    
    return appId;
  }
  
  /**
   * Opens a transport to a registered sid over its preferred channel and makes sure the result is
   * wrapped.
   */
  public Transport getInternalTransport(String uuid)
    throws TransportException
  {
    RegisteredService rs = this.serviceRecords.get(uuid);
    // An unregistered sid gives null rather than an exception.
    if (rs == null) {
      Log2.debug("RegistrarService", "Service Id is not registered :" + uuid, null);
      return null;
    }
    

    Channel chan = null;
    if (rs.isLocalApp) {
      String localChannel = Platform.getInstance().getLocalChannel();
      // For a local app the platform's local channel is tried first; a null result falls through
      // to the listed channels.
      chan = Platform.getInstance().getChannel(null, localChannel);
    }
    

    // Without a local-channel match, chan is the first listed channel that is available.
    if (chan == null) {
      for (String channel : rs.channels) {
        chan = Platform.getInstance().getChannel(null, channel);
        if (chan != null) {
          break;
        }
      }
    }
    if (chan == null) {
      throw new TransportException("No channel available for service: " + uuid);
    }
    Log2.debug("RegistrarService", "Obtained internal channel :" + chan.getId(), null);
    

    Transport t = null;
    // The security level of the stored description picks a secure or a plain transport.
    t = DeviceUtil.requiresSecureChannel(rs.description.security) ? chan.openSecureTransport(uuid, 0) : chan.openTransport(uuid, 0);
    
    if (t != null) {
      // Transports not already wrapped get the security module's wrapper when security is both
      // needed and supported. Otherwise they get a ChannelWrapper.
      if (!(t instanceof WrappedTransport)) {
        Log2.debug("RegistrarService", "Wrapping internal transport for: " + rs.description, null);
        
        boolean isSecurityNeeded = DeviceUtil.requiresSecurity(rs.description.security);
        boolean isSecurityAvailable = Platform.getInstance().supports(SecurityModule.class);
        if ((isSecurityNeeded) && (isSecurityAvailable)) {
          t = Platform.getInstance().getFeature(SecurityModule.class).wrapTransport(t, null, null, null, null, null, null, null, 0, null, null, null);
        }
        else
        {
          t = new ChannelWrapper(t, null, null, null, null, true, null, null, null, null, true, null, 0, null, null, null);
        }
      }
    }
    

    return t;
  }
  
  /**
   * This runs under the instance lock, the same lock invokeServiceRemovedCallback takes, so
   * callback dispatches never interleave.
   */
  public synchronized void invokeCallbacks(Class callbackType, ServiceConnection.ResultHandler handler)
  {
    Set<DeviceListener> callbacks = this.callbackConnections.getCallbacksFor(callbackType);
    Log2.debug("RegistrarService", "Invoke callback, number of callbacks=" + callbacks.size(), null);
    
    for (DeviceListener callback : callbacks) {
      this.callbackConnections.invokeCallback(callback, handler);
    }
  }
  
  public synchronized void announceDiscoveryRecords(boolean force)
  {
    Log2.debug("RegistrarService", "announce discovery records: started=" + this.started + ",force=" + force, null);
    // Announcements are no-ops unless start has run and shutdown has not.
    if (this.started) {
      this.discoveryManager.reAnnounce(force);
    }
  }
  
  /**
   * Sends serviceRemoved to every ServiceAddedCallback listener, filtered per listener by
   * shouldInvokeCallback.
   */
  public void invokeServiceRemovedCallback(DiscoveryHandler explorer, Description description, Device device)
  {
    if (description != null) {
      String explorerId = explorer.getLabel();
      // A null explorer id is logged, and no callback is invoked.
      if (explorerId == null) {
        Log2.error("RegistrarService", "Invalid service input for invokeServiceRemovedCallback. device: " + device.uuid + ", description : " + description.sid, null);
      } else {
        // One handler object is shared by every listener in the loop.
        ServiceRemovedHandler handler = new ServiceRemovedHandler(this, device, description, explorerId);
        String uuid = device.uuid;
        String sid = description.sid;
        synchronized (this) {
          for (DeviceListener callback : this.callbackConnections.getCallbacksFor(ServiceAddedCallback.class)) {
            // The check uses the current registry state for each callback. The result can differ
            // between callbacks if routes change meanwhile.
            if (!shouldInvokeCallback(uuid, sid)) {
              Log2.debug("RegistrarService", "Registrar callback skipped, callback=" + DeviceUtil.toLogString(callback) + " for device :" + uuid, null);
              continue;
            }
            this.callbackConnections.invokeCallback(callback, handler);
          }
        }
      }
      return;
    }
    // Only reached when description is null.
    StringBuffer buffer = new StringBuffer();
    if (description == null) {
      buffer.append(" Description");
    }
    Log2.error("RegistrarService", "Illegal arguments to serviceLost:" + buffer.toString(), null);
  }
  
  /**
   * Services with the "amzn.aiv" prefix get no callback for a device that is still
   * reachable on one of the reserved channels.
   */
  public final boolean shouldInvokeCallback(String uuid, String sid)
  {
    // Example: an "amzn.aiv" sid on a device with an inet route returns false; the same sid on a
    // device whose routes use none of the reserved channels returns true.
    boolean startsWith = sid.startsWith("amzn.aiv");
    boolean invoke = true;
    if (startsWith) {
      Device device = null;
      try {
        device = this.discoveryManager.registry.findDevice(uuid, true);
      } catch (DiscoveryException e) {
        Log2.warning("RegistrarService", "Exception when attempting to get the latest device and invoke hacked callback :" + e.getMessage(), null);
      }
      if (device != null && device.getRouteCount() != 0) {
        Iterator<String> iterator = device.routes.keySet().iterator();
        String channel;
        // The loop returns true if no route uses a reserved channel. The first reserved route ends
        // it with false. A failed lookup or a device with no routes still invokes.
        do {
          if (!iterator.hasNext()) {
            return invoke;
          }
          channel = iterator.next();
        } while (!reservedChannels.contains(channel));
        invoke = false;
      }
    }
    return invoke;
  }
  
  /**
   * Stops every explorer, resets the records' channel set and republishes every cached device,
   * then stops the verifier's two threads if start launched them.
   */
  public void stopDiscovery()
  {
    Log2.debug("RegistrarService", "stop discovery", null);
    DiscoveryManager manager = this.discoveryManager;
    Log2.debug("DiscoveryManager", "Stopping explorers", null);
    for (DiscoveryHandler explorer : manager.getExplorers()) {
      if (explorer != null) {
        // Failures are caught per explorer so that one failing explorer does not keep the rest
        // running.
        try {
          explorer.stop(false);
        } catch (Throwable t) {
          Log2.debug("DiscoveryManager", "Fail to stop the explorer", t);
        }
      }
    }
    DiscoveryRecords records = manager.records;
    Log2.info("DiscoveryManager", "stop", null);
    synchronized (records.lock) {
      // The announced channels go back to the same two names held in reservedChannels.
      records.channels.clear();
      records.channels.add("inet");
      records.channels.add("cloud");
      // refresh runs while records.lock is held, so applyServices cannot publish between the clear
      // and the resend.
      records.refresh();
    }
    ConnectivityVerifier verifier = manager.connectivityVerifier;
    // The started flag, set by start, makes a second stop a logged no-op.
    if (!verifier.started) {
      Log2.warning("ConnectivityVerifier", "Already stopped, don't stop again", null);
    } else {
      // The flag is cleared before the joins, so verifyDevices already refuses work while the
      // threads wind down.
      verifier.started = false;
      ConnectivityProber prober = verifier.prober;
      synchronized (prober) {
        Thread probe = prober.thread;
        // Each thread start launched is interrupted and then given a bounded join. An
        // interrupted join restores the interrupt status instead of dropping it.
        if (probe != null) {
          probe.interrupt();
          try {
            // JOIN_TIMEOUT bounds the wait, so a thread that does not react to the interrupt may
            // still be running when stopDiscovery returns.
            probe.join(ProbeThread.JOIN_TIMEOUT);
          } catch (InterruptedException e) {
            Log2.warning("ProbeThread", "Interrupted while waiting for prober to quit", null);
            Thread.currentThread().interrupt();
          }
        }
      }
      ConnectivityCache cache = verifier.cache;
      synchronized (cache) {
        Thread worker = cache.worker;
        if (worker != null) {
          worker.interrupt();
          try {
            worker.join(ProbeThread.JOIN_TIMEOUT);
          } catch (InterruptedException e) {
            Log2.warning("ConnectivityWorker", "Interrupted while waiting for worker to quit", null);
            Thread.currentThread().interrupt();
          }
        }
      }
    }
  }
  
  /**
   * Holder for one registered sid: its description, the channel list as given, whether it sits on
   * the local channel, and the owning app id.
   */
  public static class RegisteredService
  {
    public Description description;
    
    public List<String> channels;
    public boolean isLocalApp;
    public String appId;
    
    public RegisteredService(Description description, List<String> channels, boolean isLocalApp, String appId)
    {
      this.description = description;
      this.channels = channels;
      this.isLocalApp = isLocalApp;
      this.appId = appId;
    }
  }
}
