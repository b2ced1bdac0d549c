/*
 * Identifies a probe target by uuid and route, so the same device with a changed route is a
 * separate key. Hashing uses uuid alone, which equal keys always share; uuid must not be null.
 */
package connectivity;

import device.rpc.AddressInfo;

import java.util.Objects;

/**
 * A device's inet route to probe.
 */
public class DeviceKey {
    public final String uuid;
    public final AddressInfo route;

    public DeviceKey(String uuid, AddressInfo route) {
        this.uuid = uuid;
        this.route = route;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceKey && uuid.equals(((DeviceKey) o).uuid) && Objects.equals(route, ((DeviceKey) o).route);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
