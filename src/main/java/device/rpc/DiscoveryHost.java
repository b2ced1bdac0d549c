/*
 * Filters reach addFilterListener and refreshFilter as plain string maps but unregisterCallback as
 * a FilterMap, so a caller holding only the map must build a FilterMap before unregistering.
 */
package device.rpc;

import filter.FilterMap;
import java.util.Map;

/**
 * Endpoint discovery: a callback registers for the services a filter matches, and a timed search
 * can be refreshed. Served by DiscoveryProcessor as addServiceFilter, removeServiceFilter and
 * refresh.
 */
public interface DiscoveryHost extends Service {

	public void addFilterListener(Map<String, String> filter, DeviceListener callback) throws on.e_2;

	public void unregisterCallback(FilterMap filter, DeviceListener callback) throws on.e_2;

	/** True when a refresh was started. */
	public boolean refreshFilter(Map<String, String> filter, DeviceListener callback) throws on.e_2;

}
