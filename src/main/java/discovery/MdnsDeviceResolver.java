/*
 * Turns jmDNS service announcements into Device and Description objects and keeps the registry and
 * listeners in step with them. processServiceAdded takes a service name, builds a ServiceRecord
 * and compares it with any stored record of the same service id and uuid. It stores the new record
 * with a state value and returns a registered device only when nothing relevant changed.
 * populateDevice then needs a record stored under the resolved event's name: it builds the device
 * and description from the event's TXT records and exchanges or hash-syncs services depending on
 * that state. The last services seen per uuid are kept in devicesById so listeners hear only real
 * changes.
 */
package discovery;

import android.database.Cursor;

import device.rpc.AccessLevel;
import device.rpc.AddressInfo;
import device.rpc.Description;
import device.rpc.Device;
import device.rpc.DeviceServices;

import deviceinfo.DeviceInfoUtil;

import app.discovery.DiscoveryUtil;

import discovery2.DeviceRegistry;
import discovery2.DiscoveryApi;
import discovery2.DiscoveryHandler;
import discovery2.DiscoveryManager;

import features.FeatureRegistry;
import framework.Feature;
import framework.PlatformManager;

import flags.FlagUtil;

import logging.LogHelper;

import parsing.MdnsServiceParser;

import platform.core.ServiceProvider;

import storage.HashStore;

import adutil.AdUtils;
import adutil.DeviceUtil;
import adutil.Log2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

import org.apache.http.conn.util.InetAddressUtils;

public class MdnsDeviceResolver {

    /**
     * Last DeviceServices seen for each device uuid; upsertDeviceServices overwrites the entry and
     * compares it with the old one to decide whether the services listener is called.
     */
    public Map<String, DeviceServices> devicesById = new HashMap<>();
    public DiscoveryHandler session;
    public JmdnsManager manager;
    public DiscoveryApi config;
    public DeviceRegistry deviceRegistry;
    /**
     * Created here rather than passed in, so each resolver keeps its own records; the
     * unknown-record path below inserts into it keyed by service name.
     */
    public DiscoveryStore discoveryStore;

    public MdnsDeviceResolver(DiscoveryHandler session, JmdnsManager manager, DiscoveryApi config) {
        this.session = session;
        this.manager = manager;
        this.config = config;
        // The cast holds only when config is a DiscoveryManager. Any other DiscoveryApi throws
        // ClassCastException here.
        this.deviceRegistry = ((DiscoveryManager) config).registry;
        this.discoveryStore = new DiscoveryStore();
    }

    /**
     * Classifies a newly announced service and sets the new record's state for populateDevice.
     * Only a stored record that is complete, with the same hash and sequence, and whose device the
     * registry already holds, returns that device and leaves the store as it was. Every other path
     * stores the new record and returns null.
     */
    public Device processServiceAdded(String serviceName) {
        String tag = "processServiceAdded " + serviceName;

        // An unparsable name fails with IllegalArgumentException instead of returning, so a null
        // result from this method always means the service still has to be populated.
        ServiceRecord newRecord = ServiceRecord.fromServiceName(serviceName);
        if (newRecord == null) {
            throw new IllegalArgumentException(
                    String.format("Could not create a mdns record. Service Name: %s", serviceName));
        }

        ServiceRecord oldRecord;
        synchronized (this.discoveryStore) {
            oldRecord = this.discoveryStore.findRecord(newRecord.getServiceId(), newRecord.getUuid());
        }
        if (oldRecord != null) {
            // Each read of complete or sequence takes that record's own lock, matching
            // populateDevice, which sets complete under the record's lock.
            boolean complete;
            synchronized (oldRecord) {
                complete = oldRecord.complete;
            }
            boolean sameHash = oldRecord.getHash().equals(newRecord.getHash());
            int newSequence;
            synchronized (newRecord) {
                newSequence = newRecord.sequence;
            }
            boolean sameSequence;
            synchronized (oldRecord) {
                sameSequence = newSequence == oldRecord.sequence;
            }

            // Look up whether the services for this hash are already stored
            String hash = newRecord.getHash();
            // Stays false when there is no feature registry or ServiceProvider feature, or when
            // the query fails or finds nothing. It becomes true only for a non-empty hash column
            // matching this hash, and it is used only in the changed-record branch below.
            boolean knownIdentifier = false;
            FeatureRegistry features = PlatformManager.getFeatures();
            if (features != null) {
                Feature feature = features.find(ServiceProvider.class).get();
                if (feature != null) {
                    // The cast requires the ServiceProvider feature to be a HashStore; it sits
                    // before the try, so a mismatch is not caught there.
                    HashStore provider = (HashStore) feature;
                    Cursor cursor = null;
                    try {
                        cursor = provider.database.query("hashservices", new String[]{"hash"},
                                "hash=?", new String[]{hash}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            knownIdentifier = !AdUtils.isNullOrEmpty(cursor.getString(0));
                        }
                    } catch (Exception e) {
                        Log2.error("AndroidHashServicesProvider", "Fail to query database", e);
                    } finally {
                        // The cursor is closed in finally so it is released whether the query
                        // succeeded, found nothing or threw.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    Log2.debug("DiscoveryStore", "hash service provider doesn't exist", null);
                }
            }

            // Example: stored record complete with hash H and sequence 4. New H/5 replaces it with
            // state 3. New H/4 returns the registered device, or, if none, replaces it with state
            // 3. New H2 replaces it with state 2 if H2 is in hashservices, else 3.
            if (complete && sameHash) {
                if (!sameSequence) {
                    LogHelper.appendAndLog(tag, " Known record, different sequence.",
                            "JmdnsServiceManager", null);
                    this.discoveryStore.replaceRecord(oldRecord, newRecord);
                    newRecord.state = 3;
                } else {
                    Device resolvedDeviceFromDiscoveryStore = this.deviceRegistry.getDevice(
                            newRecord.getUuid(), false);

                    // Returning here skips resolution entirely and keeps the old record in the
                    // store.
                    if (resolvedDeviceFromDiscoveryStore != null) {
                        LogHelper.appendAndLog(tag, " Known record, in DiscoveryStore.",
                                "JmdnsServiceManager", null);
                        return resolvedDeviceFromDiscoveryStore;
                    }
                    LogHelper.appendAndLog(tag, " Known record, not in DiscoveryStore.",
                            "JmdnsServiceManager", null);
                    this.discoveryStore.replaceRecord(oldRecord, newRecord);
                    newRecord.state = 3;
                }
            } else {
                Log2.debug(
                        "JmdnsServiceManager",
                        tag + " Known record, complete=" + complete + " sameHash=" + sameHash,
                        null);
                this.discoveryStore.replaceRecord(oldRecord, newRecord);
                // A non-3 state makes populateDevice try syncServicesByHash before falling back to
                // a full exchange.
                newRecord.state = knownIdentifier ? 2 : 3;
            }
        } else {
            LogHelper.appendAndLog(tag, " Unknown record.", "JmdnsServiceManager", null);
            // A record never seen before always needs a full service exchange, so it gets state 3
            // before being stored.
            newRecord.state = 3;
            synchronized (this.discoveryStore) {
                this.discoveryStore.records.put(newRecord.getServiceName(), newRecord);
            }
        }

        return null;
    }

    /**
     * Builds a Device and a Description from the resolved event, then fetches services according
     * to the stored record's state. It marks the record complete once services are obtained and
     * calls the servicesListener only when upsertDeviceServices reports a change. It returns
     * early, leaving the record's state unchanged, when either object cannot be built or no record
     * exists under the event name.
     */
    public void populateDevice(ServiceEvent serviceEvent) {
        Device device = null;
        Description description = null;
        String key = serviceEvent.getName();
        ServiceInfo nativeServiceInfo = serviceEvent.getInfo();
        // The parser gets the stored record, possibly null, so the create methods can fall back to
        // its uuid and service id when the TXT record lacks them.
        MdnsServiceParser parser = new MdnsServiceParser(nativeServiceInfo, this.discoveryStore.getRecord(key));
        // Without an IPv4 address the device stays null, so the check below logs and returns even
        // when the description was built.
        if (null == nativeServiceInfo.getInet4Addresses() || 0 == parser.serviceInfo.getInet4Addresses().length) {
            Log2.debug("AndroidMdnsUtil", "No ipv4 address", null);
        } else {
            device = createDevice(parser);
        }

        description = createDescription(parser);

        if (device == null || description == null) {
            Log2.error("JmdnsServiceManager", "Failed to populate device or description", null);
            return;
        }
        ServiceRecord record = this.discoveryStore.getRecord(key);
        if (record == null) {
            Log2.warning("JmdnsServiceManager", "Cannot find the record. Service Name: " + key, null);
            return;
        }
        boolean userChanged = false;
        DeviceServices deviceServices = null;
        // State 3: hash unknown, the services have to be exchanged
        if (record.state == 3) {
            Log2.info("JmdnsServiceManager", "Device info only or hash unknown, exchange services", null);
            deviceServices = DiscoveryUtil.exchangeServices(device, this.config, "inet", this.session, this.deviceRegistry);
        } else {
            Log2.info("JmdnsServiceManager", "Services found with known hash", null);
            deviceServices = DiscoveryUtil.syncServicesByHash(device, record.getHash(), this.deviceRegistry, this.config, this.session, true);
            // A null from the hash path still ends in a full exchange, so a non-3 state never
            // leaves the device without an exchange attempt.
            if (deviceServices == null) {
                deviceServices = DiscoveryUtil.exchangeServices(device, this.config, "inet", this.session, this.deviceRegistry);
            }
        }

        if (deviceServices != null) {
            // Setting complete lets a later announcement with the same hash and sequence be
            // answered from the registry in processServiceAdded.
            synchronized (record) {
                record.complete = true;
            }

            List services = deviceServices.services;
            if (services == null) {
                Log2.error("DiscoveryStore", "Invalid input null services, can't sort", null);
            } else {
                // Sorting with the registry's order before the upsert keeps stored lists in one
                // consistent order for the equality check in upsertDeviceServices.
                Collections.sort(services, DeviceRegistry.SORT_ORDER);
            }

            userChanged = upsertDeviceServices(deviceServices);
            if(userChanged) {
                ((DiscoveryManager)this.config).servicesListener.onServicesUpdated(this.session, deviceServices);
            }
        }
        // Reached whether or not services were obtained, so any populate that got this far moves
        // the record out of state 2 or 3.
        record.state = 1;
        this.session.getLabel();
    }

    /**
     * Stores the services under the device uuid and returns true when there was no earlier entry,
     * the device differs by deepEquals, or the service lists differ by equals. A second identical
     * populate therefore returns false and no listener is called.
     */
    private boolean upsertDeviceServices(DeviceServices services) {
        boolean ret = false;
        DeviceServices old = this.devicesById.put(services.device.uuid, services);
        if(old == null || !old.device.deepEquals(services.device) || !Objects.equals(old.services, services.services)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Builds a Device from the first IPv4 address and the TXT keys. It returns null when the
     * discovery version is missing, no uuid comes from TXT key u or the parsed record, the uuid is
     * the local device's, or the secure port is unusable.
     */
    private Device createDevice(MdnsServiceParser parser) {
        ServiceInfo info = parser.serviceInfo;
        // Only the first IPv4 address is used; populateDevice calls this only after checking the
        // array is non-empty.
        String hostAddress = info.getInet4Addresses()[0].getHostAddress();
        String ipv6Address;
        // The address string is classified so at most one of hostAddress and ipv6Address is kept;
        // a form that is neither clears both.
        if (hostAddress != null) {
            if (InetAddressUtils.isIPv4Address(hostAddress)) {
                ipv6Address = null;
            } else if (InetAddressUtils.isIPv6Address(hostAddress)) {
                ipv6Address = hostAddress;
                hostAddress = null;
            } else {
                hostAddress = null;
                ipv6Address = null;
            }
        } else {
            hostAddress = null;
            ipv6Address = null;
        }
        AddressInfo address;
        if (AdUtils.isNullOrEmpty(hostAddress) && AdUtils.isNullOrEmpty(ipv6Address) && AdUtils.isNullOrEmpty(null)) {
            address = null;
        } else {
            address = new AddressInfo();
            address.uri = null;
            address.ipv4 = hostAddress;
            address.ipv6 = ipv6Address;
        }
        address.setUnsecurePort(info.getPort());
        Map<String, String> txtRecords =  parser.txtRecords;
        ServiceRecord serviceRecord = parser.serviceRecord;
        if (MdnsServiceParser.getDiscoveryVersion(txtRecords) == -1) {
            Log2.error("AndroidMdnsUtil", "no discovery version found, return" , null);
            return null;
        }
        Device device = new Device();
        // TXT key u takes priority; the uuid parsed from the service name is only a fallback.
        String uuid = (String)txtRecords.get("u");
        if (AdUtils.isNullOrEmpty(uuid)) {
            if (serviceRecord == null) {
                Log2.error("AndroidMdnsUtil", "Unable to create UUID for Device from TXT record." , null);
                return null;
            }

            uuid = serviceRecord.getUuid();
            if (AdUtils.isNullOrEmpty(uuid)) {
                Log2.error("AndroidMdnsUtil", "Unable to create UUID for Device from Avahi service name." , null);
                return null;
            }

            device.uuid = uuid;

        } else {
            device.uuid = uuid;
        }

        // Never populate the local device
        String sameDestination = device.uuid;
        if (!AdUtils.isNullOrEmpty(sameDestination) && sameDestination.equals(DeviceUtil.getLocalUdn())) {
            Log2.error("AndroidMdnsUtil", "Unable to populate device with the same UUID as local device" , null);
            return null;
        }

        // Without a TXT name n, the uuid doubles as the friendly name.
        String friendlyName = (String)txtRecords.get("n");
        if (AdUtils.isNullOrEmpty(friendlyName)) {
            device.friendlyName  = device.uuid;
        } else {
            device.friendlyName  = friendlyName;
        }
        int type = MdnsServiceParser.parseInt((String)txtRecords.get("t") , 0);
        device.setDeviceType(type);
        String accountHint = (String)txtRecords.get("at");
        device.accountHint = accountHint;

        String deviceIds = (String)txtRecords.get("c");
        device.cid = deviceIds;
        String osVersion = (String)txtRecords.get("fy");
        device.osVersion = osVersion;

        // Protocol version is set only when pv is present, otherwise the device keeps its default.
        if(txtRecords.containsKey("pv")){
            int protocolVersion = MdnsServiceParser.parseInt((String)txtRecords.get("pv") , 0);
            device.setProtocolVersion(protocolVersion);
        }

        if (!AdUtils.isNullOrEmpty("inet")) {
            // With -1 as the fallback, a missing sp is rejected like a zero or negative one. An sp
            // equal to the unsecure port, e.g. both 4000, is also rejected, so the two ports
            // always differ.
            int securePort = MdnsServiceParser.parseInt((String)txtRecords.get("sp") , -1);
            if (securePort <= 0 || securePort == address.unsecurePort) {
                Log2.error("AndroidMdnsUtil", "Unable to find secure port for Device: " + device.uuid , null);
                return null;
            }
            address.setSecurePort(securePort);
            // The address, now carrying both ports, becomes the device's inet route.
            device.putToRoutes("inet", address);
            DeviceInfoUtil.putExtendedInfo(device ,"dev.amazon.device.type" , (String)txtRecords.get("ad"));

        } else {
            Log2.error("AndroidMdnsUtil", "Unable to create route for Device: " + device.uuid , null);
            return null;
        }
        return device;
    }

    /**
     * Builds a Description from the TXT keys; null means rejected. That happens when the discovery
     * version is missing, no service id is found, the id is not the expected DeviceManager id, any
     * LOCAL, HIDDEN or PRIVATE access bit is set, version is below 2, or minimum supported version
     * is above 2.
     */
    private Description createDescription(MdnsServiceParser parser) {
        Description description = null;
        Map<String, String> service = parser.txtRecords;
        ServiceRecord serviceRecord = parser.serviceRecord;
        if (MdnsServiceParser.getDiscoveryVersion(service) == -1) {
            Log2.error("AndroidMdnsUtil", "no discovery version found, return" , null);
        } else {
            description = new Description();
            // The service id comes from TXT key i, else from the record parsed out of the service
            // name.
            String serviceIdentifier = (String)service.get("i");
            if (AdUtils.isNullOrEmpty(serviceIdentifier)) {
                if (serviceRecord == null) {
                    Log2.error("AndroidMdnsUtil", "Unable to get sid for Description." , null);
                    return null;
                }

                serviceIdentifier = serviceRecord.getServiceId();
                if (AdUtils.isNullOrEmpty(serviceIdentifier)) {
                    Log2.error("AndroidMdnsUtil", "Unable to get sid for Description" , null);
                    return null;
                }

                description.sid = serviceIdentifier;

            } else {
                description.sid = serviceIdentifier;
            }
            if (!"amzn.dmgr".equals(description.sid)) {
                Log2.info("AndroidMdnsUtil","Rejecting Description, expected only DeviceManager service" , null);
                return null;
            }
            String availability = (String)service.get("a");
            description.setAccessLevel(MdnsServiceParser.parseInt(availability , 0));
            // The three access levels are combined into one mask; any overlap with the advertised
            // level rejects the service.
            if ((description.accessLevel & FlagUtil.toMask(new AccessLevel[]{AccessLevel.LOCAL, AccessLevel.HIDDEN, AccessLevel.PRIVATE})) != 0) {
                Log2.error("AndroidMdnsUtil","Rejecting DeviceManager description, needs to be publicly accessible." , null);
                return null;
            }

            int version = MdnsServiceParser.parseInt((String)service.get("v") , 0);
            description.setVersion((short)version);
            if (description.version < 2) {
                Log2.error("AndroidMdnsUtil" , "Other DeviceManager version is too low to use this version of DeviceManager" , null);
                return null;
            }
            int security = MdnsServiceParser.parseInt((String)service.get("s"), 0);
            description.setSecurity(security);
            int port = MdnsServiceParser.parseInt((String)service.get("f"), 0);
            description.port = port;
            // port and minSupportedVersion are assigned directly rather than through setters, so
            // their isSet slots are marked by hand.
            description.isSet[2] = true;
            int mv = MdnsServiceParser.parseInt((String)service.get("mv"), 0);
            description.minSupportedVersion = (short)mv;
            description.isSet[4] = true;
            // Example: a peer advertising mv=3 is ignored, while mv=2 is accepted.
            if (description.minSupportedVersion > 2)  {
                Log2.error("AndroidMdnsUtil" , "Other DeviceManager requires higher version, ignoring service" , null);
                return null;
            }
            description.friendlyName = (String)service.get("sn");
        }
        return description;
    }
}
