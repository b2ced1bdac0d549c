/*
 * Declares the discovery operations: listing devices and services, registering and removing
 * services, data exporters, callbacks and registrar listeners, starting and cancelling searches,
 * and looking up explorers, devices and app ids. Each method declares on.e_2, the same type that
 * the DeviceManager client methods declare.
 */
package device.rpc;

import java.util.List;

public interface DiscoveryService {
	
	public void removeRegistrarListener(DeviceListener filter) throws on.e_2;
	
	public List<DeviceServices> listDeviceServices() throws on.e_2;
	
	public void deregisterDataExporter(Description desc) throws on.e_2;
	
	public List<Description> listServices() throws on.e_2;
	
	public ConnectionInfo getExplorer(String explorerId) throws on.e_2;
	
	public List<DeviceServices> listExportedDeviceServices() throws on.e_2;
	
	public List<Device> listDevices(DeviceFilter query) throws on.e_2;
	
	/**
	 * desc and tags are references, so a caller may pass null for either.
	 */
	public void search(Description desc, List<String> tags) throws on.e_2;
	
	/**
	 * accessLevel, version and security are primitives, so they cannot be left unset the way String
	 * arguments can.
	 */
	public DeviceListener registerCallback(String cbIdPrefix, String internalTransport, int accessLevel, short version, int security)
			throws on.e_2;
	
	public void deregisterCallback(DeviceListener filter) throws on.e_2;
	
	public void cancelSearch(List<String> tags) throws on.e_2;
	
	public void registerDataExporter(Description desc, List<String> tags) throws on.e_2;
	
	public void clearDiscoveredCache() throws on.e_2;
	
	public List<String> getAvailableExplorers() throws on.e_2;
	
	public void verifyConnectivity(List<Device> devices) throws on.e_2;
	
	/**
	 * accountOnly is a primitive boolean, so every searchAll call supplies it, while sd and
	 * explorerIds are references that may be null.
	 */
	public void searchAll(Description sd, List<String> explorerIds, boolean accountOnly) throws on.e_2;
	
	public Device getDevice(String name) throws on.e_2;
	
	public List<Description> listServicesOf(Device device) throws on.e_2;
	
	public List<Description> listServicesFor(DeviceFilter query) throws on.e_2;
	
	public void deregisterService(Description desc) throws on.e_2;
	
	public ConnectionInfo getExplorerFor(String explorerId) throws on.e_2;
	
	public String getAppId(String deviceId) throws on.e_2;
	
	public void whisperlinkConsumerInit(String devId) throws on.e_2;
	
	public Description addServiceWithTags(Description desc, List<String> tags) throws on.e_2;
	
	public void addRegistrarListener(DeviceListener filter) throws on.e_2;
	
	/**
	 * discoverable and mode are primitives and always carry a value; tags is a list reference.
	 */
	public void setDiscoverable(boolean discoverable, int mode, List<String> tags) throws on.e_2;
	
}
