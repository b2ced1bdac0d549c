package device.rpc;

import java.util.List;

/**
 * Calls sent by DeviceServiceClient. Void methods still wait for their reply, and can throw,
 * before returning.
 */
public interface DeviceService2 {
	
	public CurrentUserInfoResult getCurrentUserInfo(boolean blocking) throws on.e_2;
	
	public ServiceList getDeviceServices() throws on.e_2;
	
	public void remoteServicesFound(Composer composer, List<Description> services, String explorerId)
			throws on.e_2;
	
	public Description getLocalService(String sid) throws on.e_2;
	
	public void remoteServicesLost(Composer composer, List<Description> services, String explorerId)
			throws on.e_2;
	
	public void registerUserListener(FilterArgs listener, boolean blocking) throws on.e_2;
	
	public ServiceList getDeviceServicesBySid(String sid) throws on.e_2;
	
	public void deregisterUserListener(FilterArgs listener) throws on.e_2;
	
	public FilterArgs getDataExporterFor(String explorerId) throws on.e_2;
	
	public Composer getFullDeviceInfo() throws on.e_2;
	
	public ServiceList exchangeDeviceServices(ServiceList deviceServices, String explorerId) throws on.e_2;
	
}
