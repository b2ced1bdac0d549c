/*
 * Copies a resolved JmDNS service's TXT properties into a string map once, at construction, and
 * reads the discovery version out of such a map. parseInt turns a text value into an int, or into
 * a fallback when the value is missing or not a number.
 */
package parsing;

import discovery.ServiceRecord;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.ServiceInfo;

/**
 * A resolved mDNS service with its TXT entries as strings, and the record of its service name.
 */
public class MdnsServiceParser {
    /** The TXT key that carries the discovery version; a service without it is not ours. */
    public static final String DISCOVERY_VERSION = "dv";

    public final ServiceInfo serviceInfo;
    public final Map<String, String> txtRecords = new HashMap<>();
    public final ServiceRecord serviceRecord;

    public MdnsServiceParser(ServiceInfo serviceInfo, ServiceRecord serviceRecord) {
        this.serviceInfo = serviceInfo;
        this.serviceRecord = serviceRecord;
        // The map is filled only here, so later changes to serviceInfo's properties never reach
        // txtRecords.
        for (Enumeration<String> names = serviceInfo.getPropertyNames(); names.hasMoreElements();) {
            String name = names.nextElement();
            txtRecords.put(name, serviceInfo.getPropertyString(name));
        }
    }

    /** -1 when absent or not a number. */
    public static int getDiscoveryVersion(Map<String, String> txt) {
        return parseInt(txt.get(DISCOVERY_VERSION), -1);
    }

    public static int parseInt(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            // The value is trimmed first, so " 3 " gives 3 and "+5" gives 5. Values such as "3.0",
            // "" or anything past Integer.MAX_VALUE throw here and yield the fallback.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
