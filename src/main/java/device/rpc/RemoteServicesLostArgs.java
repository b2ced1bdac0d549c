package device.rpc;

/**
 * Arguments of remoteServicesLost, laid out as those of remoteServicesFound.
 */
public class RemoteServicesLostArgs extends RemoteServicesFoundArgs {
}
