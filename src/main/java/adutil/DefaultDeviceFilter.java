/*
 * A DeviceFilter whose constructor sets nothing beyond what DeviceFilter's own constructor does.
 */
package adutil;

import device.rpc.DeviceFilter;

/**
 * The filter that lists the local device's view: any service, no remote devices.
 */
public class DefaultDeviceFilter extends DeviceFilter {
    public DefaultDeviceFilter(Object unused) {
    }
}
