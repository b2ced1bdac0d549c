/*
 * Serves endpoint discovery RPCs: a client registers a filter with a DeviceListener, receives the
 * ranked list of matching services, and gets a refresh-complete notice when a timed search ends.
 * addFilterListener and refreshFilter build matches from the registrar's device registry through
 * getServicesForFilter and matchDevice, and may start account-wide or timed transport searches on
 * the Scheduler. updateServices re-evaluates each registered filter against changed records and
 * sends changed lists through notifyListeners, which stores each list and hands every listener to
 * invokeCallback to run on the callback cache's executor. Timed searches are tracked in
 * refreshingExplorerIds and activeSearches, both guarded by the refreshingExplorerIds monitor.
 * They end through onSearchComplete, either one explorer at a time or all at once when
 * SearchCompletionTask fires after searchTimeoutMillis. Registration paths take records.lock
 * before filterCallbacks.
 */
package discovery2;

import adutil.AdUtils;
import adutil.ServiceConnection;
import adutil.DeviceUtil;
import adutil.Log2;
import adutil.Scheduler;
import androidx.appcompat.widget.n_2;
import device.rpc.Description;
import device.rpc.Device;
import device.rpc.DeviceListener;
import device.rpc.DeviceServices;
import device.rpc.DiscoveryHost;
import device.rpc.DiscoveryProcessor;
import device.rpc.ServiceEntry;
import device.rpc.ServiceUpdateCallback;
import filter.FilterMap;
import platform.core.CacheService;
import remote.DiscoveryException;
import remote.Processor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * This class handle endpoint discovery related RPCs.
 */
public class EndpointDiscoveryService extends CacheService implements DiscoveryHost
{
  private static final String LOG_TAG = "EndpointDiscoveryService";

  /**
   * Outcome of matchDevice; a default instance, with matched false and null lists, means the
   * account check failed.
   */
  public static class FilterResult
  {
    public boolean matched = false;

    /** Requested channels that the device provides, or all of its channels if none were requested. */
    public List<String> devices;

    /** Requested channels, with the first available one moved to the front. */
    public List<String> services;

    /** Available channels that are not in the excluded list. */
    public List<String> filteredDevices;

    /**
     * A device counts only if matchDevice passed it and at least one channel remains. For example,
     * requested channels [a, b] on a device with routes {c} give matched true but empty devices,
     * so there is no match. devices is read only after matched, so a default instance with null
     * lists returns false without reading them.
     */
    public static boolean isMatch(FilterResult result)
    {
      boolean retval;
      if (!result.matched || result.devices.isEmpty())
      {
        retval = false;
      }
      else
      {
        retval = true;
      }

      return retval;
    }
  }

  /**
   * Selects which ServiceUpdateCallback method invokeCallback calls: onServicesUpdate or
   * onRefreshComplete.
   */
  public enum NotificationType
  {
    SERVICE_UPDATE,
    REFRESH_COMPLETE
  };

  /**
   * A timed search waiting to finish: the filter and listener to notify, and the explorers still
   * running for it. When activeExplorerIds becomes empty, onSearchComplete removes the search and
   * sends REFRESH_COMPLETE.
   */
  public static class ActiveSearch
  {
    public DeviceListener callback;

    public List<String> activeExplorerIds = new ArrayList<String>();

    public FilterMap filter;

    public ActiveSearch(FilterMap filter, DeviceListener callback, List<String> allExplorerIds)
    {
      this.filter = filter;
      this.callback = callback;
      // Copies the ids, so later changes to the caller's list do not affect this search.
      activeExplorerIds.addAll(allExplorerIds);
    }
  }

  /**
   * Timer task set up by scheduleSearch that ends timed searches once searchTimeoutMillis has
   * passed.
   */
  public class SearchCompletionTask extends TimerTask
  {
    @Override
    public void run()
    {
      // The lock is held while the searches are checked and stopped. onSearchComplete(null) runs
      // after it is released, since the callbacks it invokes may take filterCallbacks, which an
      // update holds while it takes this lock.
      boolean complete = false;
      synchronized (refreshingExplorerIds)
      {
        try
        {
          Log2.debug(LOG_TAG, String.format("Complete search for: %s", refreshingExplorerIds), null);
          // With no explorer still refreshing, every pending search is completed at once through
          // onSearchComplete(null).
          if (refreshingExplorerIds.isEmpty())
          {
            complete = true;
          }
          else
          {
            // Otherwise the remaining explorers are asked to stop, working from a copy of the
            // list, and no completion is sent from here.
            ArrayList<String> explorerIds = new ArrayList<String>(refreshingExplorerIds);
            try
            {
              registrar.discoveryManager.stopSearch(explorerIds);
            }
            catch (IllegalStateException e)
            {
              throw new DiscoveryException("Fail to cancel search on explorers", e);
            }
          }
        }
        catch (DiscoveryException ex)
        {
          Log2.error(LOG_TAG, "Exception in canceling searches", ex);
          // When stopping fails, the ids are dropped and every search is completed, so listeners
          // still receive REFRESH_COMPLETE.
          refreshingExplorerIds.clear();
          complete = true;
        }
      }
      if (complete)
      {
        EndpointDiscoveryService.this.onSearchComplete(null);
      }
    }
  }

  /**
   * This class provides the static specification that defines this RPC service.
   */
  public static Description endpointDescription = new Description("amzn.endpoint", null, 3, 0, 0, (short) 1);
  /**
   * Delay in milliseconds before SearchCompletionTask runs: 60000 ms, one minute.
   */
  public static int searchTimeoutMillis = 60000;
  /**
   * Shared provider passed with each listener to the callback cache in addListener.
   */
  public static ServiceUpdateCallback.Provider.Default listener = new ServiceUpdateCallback.Provider.Default();

  /**
   * Callers in this class hold this object's monitor while reading or changing it.
   */
  public n_2 filterCallbacks;

  public Device localDevice;
  /** Guards localDevice. */
  public final Object lock = new Object();
  /**
   * Explorer ids with a timed search in progress. The monitor of this list also guards
   * activeSearches.
   */
  public List<String> refreshingExplorerIds = new ArrayList<String>();

  public List<ActiveSearch> activeSearches = new ArrayList<ActiveSearch>();
  public final CallbackConnectionCache callbackCache;

  /**
   * The single pending completion timer; scheduleSearch cancels and replaces it.
   */
  public Timer searchTimer = null;

  public final RegistrarService registrar;

  /**
   * Create the endpoint Service.
   * @param registrar the registrar this service is attached to.
   * @param callbackCache associated cache service
   */
  public EndpointDiscoveryService(final RegistrarService registrar, final CallbackConnectionCache callbackCache)
  {
    super();

    this.registrar = registrar;
    this.callbackCache = callbackCache;
    this.filterCallbacks = new n_2(9);
  }

  @Override
  public Object getOwner()
  {
    return this;
  }

  @Override
  public Description createService()
  {
    return endpointDescription;
  }

  @Override
  public Class<?>[] getRegistrarClasses()
  {
    return new Class[]{ServiceUpdateCallback.class};
  }

  /**
   * Restarts the completion deadline. Any earlier timer is cancelled, so all pending searches end
   * searchTimeoutMillis after the most recent call. Each call starts a new Timer thread.
   */
  public static void scheduleSearch(EndpointDiscoveryService service)
  {
    if (service.searchTimer != null)
    {
      service.searchTimer.cancel();
    }

    service.searchTimer = new Timer("ServiceDiscoveryTimer");
    service.searchTimer.schedule(service.new SearchCompletionTask(), searchTimeoutMillis);
    Log2.debug(LOG_TAG, String.format("scheduled search complete, %d", searchTimeoutMillis), null);
  }

  /**
   * Removes and returns the first entry whose device has the given uuid, or null if there is none.
   * Returning right after the removal keeps the loop's cached size from going stale. deviceUuid
   * must not be null.
   */
  public static ServiceEntry removeServiceByUuid(final List<ServiceEntry> serviceList, final String deviceUuid)
  {
    for (int i = 0, size = serviceList.size(); i < size; i++)
    {
      if (deviceUuid.equals(serviceList.get(i).device.uuid))
      {
        return serviceList.remove(i);
      }
    }
    return null;
  }

  /**
   * Registers the listener's callback connection with the cache. A rejected argument is logged
   * rather than thrown, so addFilterListener still records the filter.
   */
  public final void addListener(final DeviceListener listenerParam)
  {
    try
    {
      callbackCache.addCallbackConnection(listenerParam, listener, ServiceUpdateCallback.class);
    }
    catch (final IllegalArgumentException ex)
    {
      Log2.warn(LOG_TAG, "Illegal add listener argument: " + DeviceUtil.describeListener(listenerParam) + " Reason:"
          + ex.getMessage(), null);
    }
  }

  /**
   * Registers a listener for a filter and immediately sends the current matches. A pair that is
   * already registered is not added twice, but the searches and the notification still run. Locks
   * are taken in the order records.lock, then filterCallbacks, as in refreshFilter.
   */
  public void addFilterListener(final Map<String, String> filter, final DeviceListener callback)
  {
    if (filter == null)
    {
      throw new IllegalArgumentException("filter cannot be null.");
    }
    if (callback == null)
    {
      throw new IllegalArgumentException("callback cannot be null.");
    }

    synchronized (registrar.discoveryManager.records.lock)
    {
      synchronized (filterCallbacks)
      {
        final FilterMap filters = new FilterMap(filter);
        if (!filterCallbacks.A(filters).contains(callback))
        {
          addListener(callback);
          filterCallbacks.o(filters, callback);
        }

        turnOnAnyAccountSearch(filters);
        turnOnTimedSearch(filters, callback);
        // Every listener of this filter receives the update, not only the new one.
        notifyListeners(filters, getServicesForFilter(filters));
      }
    }
  }

  /**
   * Marks one explorer's search finished, or all of them when explorerId is null; an id not in
   * refreshingExplorerIds is ignored. Each active search drops the id, and searches left with no
   * explorers are removed and sent REFRESH_COMPLETE after the lock is released. Example: a search
   * over [icinet, ictcomm] is notified only when the second of the two completes. A search created
   * with no explorers completes on the next accepted call.
   */
  public void onSearchComplete(String explorerId)
  {
    final ArrayList<ActiveSearch> filterToRefresh = new ArrayList<ActiveSearch>();

    synchronized (refreshingExplorerIds)
    {
      if (explorerId != null)
      {
        if (!refreshingExplorerIds.remove(explorerId))
        {
          return; // not one of the refreshing explorers
        }
      }

      Log2.debug(LOG_TAG, String.format("searchComplete with %s, refreshingExplorerIds is now: %s", explorerId,
          refreshingExplorerIds), null);

      for (Iterator<ActiveSearch> it = activeSearches.iterator(); it.hasNext();)
      {
        ActiveSearch s = it.next();
        if (explorerId == null)
        {
          s.activeExplorerIds.clear();
        }
        else
        {
          s.activeExplorerIds.remove(explorerId);
        }
        Log2.debug(LOG_TAG, String.format("updated activeExplorerIds to %s for filter %s", s.activeExplorerIds,
            s.filter), null);
        if (s.activeExplorerIds.isEmpty())
        {
          filterToRefresh.add(s);
          it.remove();
        }
      }
    }

    // The list argument is null here, which is allowed because only the SERVICE_UPDATE branch
    // reads it.
    for (ActiveSearch s : filterToRefresh)
    {
      DeviceListener callback = s.callback;
      invokeCallback(callback, s.filter, NotificationType.REFRESH_COMPLETE, null);
    }
  }

  /**
   * Builds the match list for a filter from the registrar's device registry. An empty service name
   * yields an empty list without verifying any device. The registry lock is held only while the
   * entries are listed; matching and verification run without it. Each entry contributes its first
   * description, so entries are expected to hold at least one.
   */
  public final List<ServiceEntry> getServicesForFilter(FilterMap filterMap)
  {
    String serviceName = filterMap.getServiceName();
    if (AdUtils.isNullOrEmpty(serviceName))
    {
      return Collections.emptyList();
    }

    DiscoveryRecords records = registrar.discoveryManager.records;
    List<DeviceServices> matchingRegistryEntries;
    synchronized (records.lock)
    {
      matchingRegistryEntries = records.deviceRegistry.listDevicesFor(serviceName);
    }
    ArrayList<ServiceEntry> rankedResult = new ArrayList<ServiceEntry>();
    final ArrayList<Device> matchingDevices = new ArrayList<Device>();

    for (DeviceServices registryEntry : matchingRegistryEntries)
    {
      Device device = registryEntry.device;

      Description description = registryEntry.services.get(0);

      // No channels are excluded here, and filteredDevices is not built.
      FilterResult result = matchDevice(filterMap, device, Collections.<String>emptyList(), false);
      if (FilterResult.isMatch(result))
      {
        Log2.debug(
            LOG_TAG,
            String.format(
                "getServicesForFilter: " + "adding: Device: %s, Description: %s, channel: %s", DeviceUtil.describeDevice(device), description, result.services), null);
        rankedResult.add(new ServiceEntry(device, description, result.services));
        // A device may appear in several entries but is passed for verification only once.
        if (!matchingDevices.contains(device))
        {
          // Record the matching devices for connectivity verification
          matchingDevices.add(device);
        }
      }
      else
      {
        Log2.debug(LOG_TAG, "getServicesForFilter: did not pass filter, uuid=" + device.uuid, null);
      }
    }

    try
    {
      // Verification errors are logged, and the list is still returned.
      this.registrar.discoveryManager.verifyDevices(matchingDevices);
    }
    catch (Exception e)
    {
      Log2.error("RegistrarService", "Exception in Connectivity Verifier", e);
    }
    return rankedResult;
  }

  /**
   * Sends one notification to one listener on that listener's cached executor. rankedServiceList
   * is read only for SERVICE_UPDATE, so REFRESH_COMPLETE may pass null. If there is no cached
   * connection, the filter registration is dropped; an executor rejection is only logged.
   */
  public final void invokeCallback(final DeviceListener listener,
                                   final FilterMap filter,
                                   final NotificationType type,
                                   final List<ServiceEntry> rankedServiceList)
  {
    // Use the registrar's copy of the device if it has one.
    final DeviceListener copiedListener = new DeviceListener(listener);
    final Device device = DeviceUtil.lookupDevice(copiedListener.device.uuid);
    if (device == null)
    {
      Log2.debug("WhisperLinkUtil", "Cannot refresh device " + DeviceUtil.describeDevice(copiedListener.device)
          + " as it is not present in Registrar.", null);
    }
    else
    {
      copiedListener.device = device;
    }

    ServiceConnection.ClientHandler<ServiceUpdateCallback.Listener> cb = new ServiceConnection.ClientHandler<ServiceUpdateCallback.Listener>()
    {
      @Override
      public boolean invoke(final ServiceUpdateCallback.Listener callback) throws Exception
      {
        boolean result;

        switch (type)
        {
          case SERVICE_UPDATE:
            Log2.info(LOG_TAG, String.format("servicesUpdate: cb=%s filter=%s count=%d",
                    DeviceUtil.describeListener(copiedListener), filter,
                    rankedServiceList.size()),
                null);
            result = callback.onServicesUpdate(filter.filterId, rankedServiceList);
            break;
          case REFRESH_COMPLETE:
            Log2.info(
                LOG_TAG,
                String.format("refreshComplete cb:%s, filter:%s", DeviceUtil.describeListener(copiedListener), filter),
                null);
            result = callback.onRefreshComplete(filter.filterId);
            break;
          default:
            throw new DiscoveryException("Method is not found: " + type);
        }
        return result;
      }

      // Connection failures are logged; session error 1006 also drops this filter registration.
      @Override
      public void connectFail(final int id) throws DiscoveryException
      {
        Log2.error(LOG_TAG, "Failed to connect to service updated callback: " + id, null);
        if (id == 1006)
        {
          unregisterCallback(filter, listener);
        }
      }

    };

    // 1: scheduled, 2: rejected by the executor, 3: no callback data
    int invocationResult;
    CallbackConnectionCache.CallbackConnection callbackData = callbackCache.getConnection(copiedListener);
    if (callbackData != null)
    {
      try
      {
        callbackData.executor.execute(callbackCache.new DiscoveryCallbackTask(copiedListener, cb, callbackData));
        invocationResult = 1;
      }
      catch (RejectedExecutionException ex)
      {
        Log2.info("CallbackConnectionCache", "couldn't invoke callback on executor. reason: " + ex.getMessage(),
            null);
        invocationResult = 2;
      }
    }
    else
    {
      Log2.info("CallbackConnectionCache", "No callback data found when trying to invoke callback: "
          + DeviceUtil.describeListener(copiedListener), null);
      invocationResult = 3;
    }

    if (invocationResult == 3)
    {
      unregisterCallback(filter, listener);
    }
    else if (invocationResult == 2)
    {
      Log2.warn(LOG_TAG, "RejectedExecutionException when invokeCachedCallbackForDevice for " +
              DeviceUtil.describeListener(listener), null);
    }
  }

  /**
   * Decides whether a device passes a filter and which channels to use. The account check comes
   * first and returns an unmatched result on failure. With no requested channels, every route of
   * the device is available. Otherwise only the requested channels the device has a route for are
   * available, kept in request order. requestedChannels is reordered in place and returned as
   * services.
   */
  public final FilterResult matchDevice(final FilterMap filter,
                                        final Device device,
                                        final List<String> currentDevices,
                                        final boolean invokeCallback)
  {
    // Check the account first.
    boolean accountMatch;

    // With an override set, the check fails only when the override is true, the device has no
    // cloud route and its match type against the local device is not 1337. A cloud route therefore
    // bypasses the same-account rule.
    if (filter.sameAccountOverride != null)
    {
      Device localDevice = this.localDevice;
      accountMatch = !(filter.sameAccountOverride && !device.routes.containsKey("cloud")
          && DeviceUtil.getMatchType(device, localDevice) != 1337);
    }
    else
    {
      Device localDevice = this.localDevice;
      // Without an override, the check fails only for a same-account filter whose device match
      // type is not 1337.
      accountMatch = !(filter.isSameAccount() && DeviceUtil.getMatchType(device, localDevice) != 1337);
    }

    if (accountMatch == false)
    {
      return new FilterResult();
    }

    // if no channels are requested, all channels of the device are available.
    final List<String> requestedChannels = filter.parseChannels(filter.params.get("Channels"));
    final List<String> availableDevices;
    if (requestedChannels.isEmpty())
    {
      availableDevices = new ArrayList<String>(device.routes.keySet());
    }
    else
    {
      availableDevices = new ArrayList<String>(requestedChannels);
      boolean isRankingChannel;

      // Walking backwards keeps the indices valid while entries are removed.
      for (int i = availableDevices.size() - 1; i >= 0; i--)
      {
        String channel = availableDevices.get(i);
        if (!device.routes.containsKey(channel))
        {
          availableDevices.remove(i);
        }
      }

      // if ranking services, and available devices are not empty, we re-rank the services,
      // to make sure the best service is put first.
      isRankingChannel = requestedChannels.size() > 1 && !availableDevices.isEmpty();

      // Example: requested [a, b, c] with routes {b, c} leaves available [b, c] and reorders
      // requested to [b, a, c]. A single requested channel is never reordered.
      if (isRankingChannel)
      {
        requestedChannels.remove(availableDevices.get(0));
        requestedChannels.add(0, availableDevices.get(0));
      }
    }

    // made it this far - congrats it matches.
    final FilterResult result = new FilterResult();
    result.matched = true;

    result.services = requestedChannels;
    result.devices = availableDevices;

    // filteredDevices is built only on request: the available channels minus currentDevices. For
    // example, available [b, c] and current [c] give [b]. Otherwise it stays null.
    if (invokeCallback)
    {
      result.filteredDevices = new ArrayList<String>(result.devices);
      for (int i = result.filteredDevices.size() - 1; i >= 0; i--)
      {
        if (currentDevices.contains(result.filteredDevices.get(i)))
        {
          result.filteredDevices.remove(i);
        }
      }
    }

    return result;
  }

  /**
   * Called when discovery has updated the records.
   */
  public void updateServices(final List<DiscoveryRecords.Record> changedRecords)
  {
    synchronized (filterCallbacks)
    {
      // have each filter listener evaluate the new records.
      // we try to create one list for each filter.
      for (final FilterMap filter : (Set<FilterMap>) ((ConcurrentMap) filterCallbacks.b).keySet())
      {
        final List<ServiceEntry> serviceList = new ArrayList<ServiceEntry>();
        serviceList.addAll((List<ServiceEntry>) ((ConcurrentMap) filterCallbacks.c).get(filter));

        final List<ServiceEntry> fallbacks = new ArrayList<ServiceEntry>();
        boolean hasChanged = false;

        for (final DiscoveryRecords.Record record : changedRecords)
        {
          // if it was removed from our device list - remove it from the final list
          if ((record.descriptions != null ? record.descriptions : Collections.<String, Description> emptyMap()).containsKey(filter.getServiceName()))
          {
            final ServiceEntry removedEntry = removeServiceByUuid(serviceList, record.discoveryRecord.device.uuid);
            hasChanged |= (removedEntry != null);
            continue;
          }

          // add/replace if it's connected and it's a new record.
          Description description = (Description) record.descriptionMap().get(filter.getServiceName());

          if (description != null)
          {
            FilterResult result = matchDevice(filter, record.discoveryRecord.device, record.excludedIds(), false);
            if (!FilterResult.isMatch(result))
            {
              continue;
            }

            serviceList.add(new ServiceEntry(record.discoveryRecord.device, description, result.services));
          }
          else if ( !record.connected &&
                    record.excludedIds().isEmpty() &&
                    !record.fallbackDescriptions().containsKey(filter.getServiceName()) )
          {
            continue;
          }
          else
          {
            // Otherwise the service is looked up by sid among the discovery record's descriptions;
            // if none matches, the record is skipped.
            for (Description fallbackServiceDescription : record.discoveryRecord.descriptions)
            {
              if (fallbackServiceDescription.sid.equals(filter.getServiceName()))
              {
                description = fallbackServiceDescription;
                break;
              }
            }

            if (description == null)
            {
              continue;
            }

            // replace if record exists otherwise add.
            final ServiceEntry removedEntry = removeServiceByUuid(serviceList, record.discoveryRecord.device.uuid);
            hasChanged |= (removedEntry != null);
            FilterResult result =
                matchDevice(filter, record.discoveryRecord.device, record.excludedIds(), removedEntry != null);
            if (!FilterResult.isMatch(result))
            {
              continue;
            }

            ServiceEntry newEntry = new ServiceEntry(record.discoveryRecord.device, description, result.services);
            if (removedEntry != null)
            {
              // A replacement goes to the fallback list when no channel survives the exclusions or
              // the service has a fallback description. Example: routes [inet] with inet excluded
              // leave filteredDevices empty.
              if (result.filteredDevices.isEmpty() || record.fallbackDescriptions().containsKey(filter.getServiceName()))
              {
                fallbacks.add(newEntry);
                continue;
              }
            }

            serviceList.add(newEntry);
          }
          // Reached only after an entry was added, so any addition marks the filter as changed.
          hasChanged = true;
        }

        if (hasChanged)
        {
          // With fallbacks, listeners get two updates: first the list without them, then the list
          // with them appended. The copy keeps the first stored list from gaining the fallbacks,
          // and the second call leaves the full list stored.
          if (fallbacks.isEmpty() == false)
          {
            final ArrayList<ServiceEntry> newEntries = new ArrayList<ServiceEntry>();
            newEntries.addAll(serviceList);
            notifyListeners(filter, newEntries);

            serviceList.addAll(fallbacks);
          }

          notifyListeners(filter, serviceList);
        }
      }
    }
  }

  /**
   * Stores the list for the filter, then sends SERVICE_UPDATE to each of its listeners. The list
   * is stored even when no listener remains. Callers hold filterCallbacks.
   */
  public final void notifyListeners(FilterMap filter, List<ServiceEntry> rankedServiceList)
  {
    ((ConcurrentMap) filterCallbacks.c).put(filter, rankedServiceList);
    final NotificationType type = NotificationType.SERVICE_UPDATE;
    final List<DeviceListener> listeners = filterCallbacks.A(filter);

    if (listeners.isEmpty())
    {
      Log2.warn(LOG_TAG, String.format("There is no callback for filter:%s", filter), null);

      return;
    }

    Log2.debug(LOG_TAG, String.format("Listener count for %s is %d", filter, listeners.size()), null);

    for (DeviceListener listener : listeners)
    {
      invokeCallback(listener, filter, type, rankedServiceList);
    }
  }

  /**
   * Restarts a timed search for a known filter and listener pair and sends fresh matches. Filters
   * that are not timed, and unknown pairs, return false without side effects; null arguments
   * throw.
   */
  public boolean refreshFilter(final Map<String, String> filtersParam, final DeviceListener listener)
  {
    Log2.info(LOG_TAG, String.format("refresh: %s", filtersParam), null);
    if (filtersParam == null)
    {
      throw new IllegalArgumentException("filter cannot be null.");
    }

    if (listener == null)
    {
      throw new IllegalArgumentException("callback cannot be null.");
    }

    final FilterMap filter = new FilterMap(filtersParam);
    if (!filter.isTimedSearch())
    {
      Log2.debug(LOG_TAG, "Skip refresh. Not a timed search", null);
      return false;
    }

    synchronized (registrar.discoveryManager.records.lock)
    {
      synchronized (filterCallbacks)
      {
        // check to make sure we know of this filter and callback pair
        if (!filterCallbacks.A(filter).contains(listener))
        {
          Log2.debug(LOG_TAG, "Skip refresh. Do not know the filter/callback", null);
          return false;
        }

        // drop the cached list and look for matching devices again.
        ((ConcurrentMap) filterCallbacks.c).remove(filter);
        turnOnTimedSearch(filter, listener);
        notifyListeners(filter, getServicesForFilter(filter));
      }
    }

    return true;
  }

  /**
   * Drops the listener's callback connection only when the cache accepts it as valid; an invalid
   * argument is logged.
   */
  public final void removeListener(final DeviceListener listenerParam)
  {
    try
    {
      if (callbackCache.isValidCallback(listenerParam))
      {
        callbackCache.removeConnection(CallbackConnectionCache.getCallbackId(listenerParam));
      }
    }
    catch (final IllegalArgumentException ex)
    {
      Log2.warn(LOG_TAG,
          "Illegal remove listener argument: " + DeviceUtil.describeListener(listenerParam) + " Reason:"
              + ex.getMessage(), null);
    }
  }

  /**
   * Removes one filter and listener pair. The callback connection is dropped only when the
   * listener is registered under no other filter. Active searches for this filter and listener are
   * then removed under the refreshingExplorerIds monitor, after filterCallbacks is released, so
   * they receive no REFRESH_COMPLETE.
   */
  public final void unregisterCallback(final FilterMap filter, final DeviceListener callback)
  {
    if (callback == null)
    {
      throw new IllegalArgumentException("callback cannot be null.");
    }

    boolean isOnlyRegisteredListener = true;

    synchronized (filterCallbacks)
    {
      filterCallbacks.K(filter, callback);

      for (final Object listeners : ((ConcurrentMap) filterCallbacks.b).values())
      {
        if (((List) listeners).contains(callback))
        {
          isOnlyRegisteredListener = false;
          break;
        }
      }

      if (isOnlyRegisteredListener)
      {
        removeListener(callback);
      }
    }

    synchronized (refreshingExplorerIds)
    {
      for (Iterator<ActiveSearch> it = activeSearches.iterator(); it.hasNext();)
      {
        ActiveSearch s = it.next();
        if (s.filter.equals(filter) && callback.isSameListener(s.callback))
        {
          it.remove();
        }
      }
    }
  }

  /**
   * Starts an account-wide search on the Scheduler when any registered filter is not limited to
   * the same account. The search is skipped when the filter asks only for active channels, meaning
   * a non-empty list from which removeAll drops nothing, so it holds no passive channel. An empty
   * channel list does not cause a skip.
   */
  public final void turnOnAnyAccountSearch(FilterMap filters)
  {
    List<String> channels = filters.parseChannels(filters.params.get("Channels"));
    Log2.debug("FilterMatcher", String.format("isActiveSearchOnly gets channels: %s", channels), null);
    boolean isActiveSearchOnly = channels != null && !channels.isEmpty() ? !channels.removeAll(FilterMap.PASSIVE_CHANNELS) : false;
    if (isActiveSearchOnly)
    {
      Log2.debug(LOG_TAG, String.format("skip passive all account search: %s", filters), null);
      return;
    }
    boolean anyAccount = false;

    synchronized (this.filterCallbacks)
    {
      for (final FilterMap filter : (Set<FilterMap>) ((ConcurrentMap) this.filterCallbacks.b).keySet())
      {
        if (filter.isSameAccount() == false)
        {
          anyAccount = true;
          break;
        }
      }
    }

    Log2.debug(LOG_TAG, String.format("turnOnAnyAccountSearch, any account: %b", anyAccount), null);
    if (anyAccount)
    {
      // This runs only when anyAccount is true, so accountSearch is always false here and the
      // search is not limited to the same account.
      final boolean accountSearch = !anyAccount;
      Scheduler.schedule(LOG_TAG + "_acctOn", new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            registrar.searchAll(null, null, accountSearch);
          }
          catch (DiscoveryException e)
          {
            Log2.error(LOG_TAG, "Exception in making specific searches", e);
          }
        }
      });
    }
  }

  /**
   * For a timed filter, or one with active transports, registers the transports' explorers as
   * refreshing. Then, on the Scheduler, it starts their search, records an ActiveSearch and
   * restarts the completion timer. Transport names map to explorer ids through
   * TransportExplorer.transportAliases, for example cloud to ictcomm.
   */
  public final void turnOnTimedSearch(final FilterMap filter, final DeviceListener callback)
  {
    boolean isTimedSearch = filter.isTimedSearch();
    List<String> transports = filter.getActiveTransports();
    Log2.debug(LOG_TAG,
        String.format("turn on timed search, filter: %s, isTimedSearch %b, activeTransports %s", filter, isTimedSearch,
            transports), null);

    if (isTimedSearch || !transports.isEmpty())
    {
      List<String> tempExplorerList;

      if (transports == null || transports.isEmpty())
      {
        tempExplorerList = Collections.emptyList();
      }
      else
      {
        tempExplorerList = new ArrayList<String>(transports.size());
        for (String transport : transports)
        {
          tempExplorerList.add(TransportExplorer.transportAliases.get(transport));
        }
      }

      final List<String> explorerList = new ArrayList<String>(tempExplorerList);

      // Ids are added before the search is scheduled and without duplicates, so an explorer shared
      // by two filters is tracked once and its completion reaches both searches.
      synchronized (refreshingExplorerIds)
      {
        for (String transport : explorerList)
        {
          if (!refreshingExplorerIds.contains(transport))
          {
            refreshingExplorerIds.add(transport);
          }
        }
      }

      Scheduler.schedule(LOG_TAG + "_tmdOn", new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            // A timed filter with no transports starts no search. Its ActiveSearch has no
            // explorers and completes on the next accepted onSearchComplete call.
            if (!explorerList.isEmpty())
            {
              Log2.debug(
                  LOG_TAG,
                  String.format(
                      "turn on timed active transport searches, same account: %b, explorers: %s",
                      filter.isSameAccount(), explorerList), null);
              registrar.searchAll(null, explorerList, filter.isSameAccount());
            }
            synchronized (refreshingExplorerIds)
            {
              activeSearches.add(new ActiveSearch(filter, callback, explorerList));
            }
            scheduleSearch(EndpointDiscoveryService.this);
          }
          catch (DiscoveryException e)
          {
            Log2.error(LOG_TAG, "Exception in making specific searches", e);
          }
        }
      });
    }
  }

  @Override
  public Processor createProcessor()
  {
    return new DiscoveryProcessor<EndpointDiscoveryService>(this);
  }
}
