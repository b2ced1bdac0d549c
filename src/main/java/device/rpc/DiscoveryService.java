package device.rpc;

import java.util.List;

/**
 * Discovery calls. Every method may throw on.e_2, and collections are passed as List.
 */
public interface DiscoveryService {
	
	public void unregisterExporter(FilterArgs filter) throws on.e_2;
	
	public List<ServiceList> listDeviceServices() throws on.e_2;
	
	public void removeService(Description desc) throws on.e_2;
	
	public List<Description> listServices() throws on.e_2;
	
	public CallbackCache getExplorer(String explorerId) throws on.e_2;
	
	public List<ServiceList> listExportedDeviceServices() throws on.e_2;
	
	public List<Composer> listDevices(DeviceQuery query) throws on.e_2;
	
	public void setServiceTags(Description desc, List<String> tags) throws on.e_2;
	
	/**
	 * arglen, channel and samplePeriod are primitives, so they cannot be left unset the way String
	 * arguments can.
	 */
	public FilterArgs createExporter(String explorerId, String splitter, int arglen, short channel, int samplePeriod)
			throws on.e_2;
	
	public void removeExporter(FilterArgs filter) throws on.e_2;
	
	public void clearTags(List<String> tags) throws on.e_2;
	
	public void addServiceTags(Description desc, List<String> tags) throws on.e_2;
	
	public void clear() throws on.e_2;
	
	public List<String> listTags() throws on.e_2;
	
	public void updateDevices(List<Composer> composer) throws on.e_2;
	
	public void updateService(Description description, List<String> tags, boolean temporal) throws on.e_2;
	
	public Composer getDevice(String name) throws on.e_2;
	
	public List<Description> listServicesOf(Composer composer) throws on.e_2;
	
	public List<Description> listServicesFor(DeviceQuery query) throws on.e_2;
	
	public void addService(Description desc) throws on.e_2;
	
	public CallbackCache getExplorerFor(String explorerId) throws on.e_2;
	
	public String getDeviceName(String deviceId) throws on.e_2;
	
	public void removeDevice(String devId) throws on.e_2;
	
	public Description addServiceWithTags(Description desc, List<String> tags) throws on.e_2;
	
	public void addExporter(FilterArgs filter) throws on.e_2;
	
	public void configureDiscovery(boolean cent, int ports, List<String> dst) throws on.e_2;
	
}
