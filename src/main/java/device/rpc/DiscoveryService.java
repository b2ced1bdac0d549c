package device.rpc;

import java.util.List;

/**
 * Discovery calls. Every method may throw on.e_2, and collections are passed as List.
 */
public interface DiscoveryService {
	
	public void unregisterExporter(DeviceListener filter) throws on.e_2;
	
	public List<DeviceServices> listDeviceServices() throws on.e_2;
	
	public void removeService(Description desc) throws on.e_2;
	
	public List<Description> listServices() throws on.e_2;
	
	public ConnectionInfo getExplorer(String explorerId) throws on.e_2;
	
	public List<DeviceServices> listExportedDeviceServices() throws on.e_2;
	
	public List<Device> listDevices(DeviceFilter query) throws on.e_2;
	
	public void searchAll(Description desc, List<String> tags) throws on.e_2;
	
	/**
	 * arglen, channel and samplePeriod are primitives, so they cannot be left unset the way String
	 * arguments can.
	 */
	public DeviceListener createExporter(String explorerId, String splitter, int arglen, short channel, int samplePeriod)
			throws on.e_2;
	
	public void removeExporter(DeviceListener filter) throws on.e_2;
	
	public void clearTags(List<String> tags) throws on.e_2;
	
	public void addServiceTags(Description desc, List<String> tags) throws on.e_2;
	
	public void clear() throws on.e_2;
	
	public List<String> listTags() throws on.e_2;
	
	public void updateDevices(List<Device> composer) throws on.e_2;
	
	public void updateService(Description description, List<String> tags, boolean temporal) throws on.e_2;
	
	public Device getDevice(String name) throws on.e_2;
	
	public List<Description> listServicesOf(Device composer) throws on.e_2;
	
	public List<Description> listServicesFor(DeviceFilter query) throws on.e_2;
	
	public void addService(Description desc) throws on.e_2;
	
	public ConnectionInfo getExplorerFor(String explorerId) throws on.e_2;
	
	public String getDeviceName(String deviceId) throws on.e_2;
	
	public void removeDevice(String devId) throws on.e_2;
	
	public Description addServiceWithTags(Description desc, List<String> tags) throws on.e_2;
	
	public void addExporter(DeviceListener filter) throws on.e_2;
	
	public void configureDiscovery(boolean cent, int ports, List<String> dst) throws on.e_2;
	
}
