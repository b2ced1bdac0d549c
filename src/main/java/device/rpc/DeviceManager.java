/*
 * Every method declares on.e_2 as its only checked exception. remoteServicesFound and
 * remoteServicesLost take the same arguments, matching RemoteServicesLostArgs reusing the found
 * layout. registerUserListener pairs with deregisterUserListener on the same DeviceListener.
 */
package device.rpc;

import java.util.List;

/**
 * Calls sent by DeviceServiceClient. Void methods still wait for their reply, and can throw,
 * before returning.
 */
public interface DeviceManager {
	
	/**
	 * The boolean is sent as the single field of GetCurrentUserInfoArgs.
	 */
	public UserInfo getCurrentUserInfo(boolean blocking) throws on.e_2;
	
	public DeviceServices getDeviceServices() throws on.e_2;
	
	public void remoteServicesFound(Device device, List<Description> services, String explorerId)
			throws on.e_2;
	
	public Description getDescriptionBySid(String sid) throws on.e_2;
	
	public void remoteServicesLost(Device device, List<Description> services, String explorerId)
			throws on.e_2;
	
	/**
	 * The boolean travels beside the listener in RegisterUserListenerArgs.
	 */
	public void registerUserListener(DeviceListener listener, boolean blocking) throws on.e_2;
	
	public DeviceServices getDeviceServicesBySid(String sid) throws on.e_2;
	
	public void deregisterUserListener(DeviceListener listener) throws on.e_2;
	
	public DeviceListener getDataExporterFor(String explorerId) throws on.e_2;
	
	public Device getFullDeviceInfo() throws on.e_2;
	
	public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws on.e_2;
	
}
