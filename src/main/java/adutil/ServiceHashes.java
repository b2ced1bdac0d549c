/*
 * Turns a service list into a short fingerprint that ignores order, and into Java-serialized bytes
 * and back. hash and deserialize both sort by DeviceRegistry.SORT_ORDER, so lists holding the same
 * services in any order give the same hash and read back in the same order.
 */
package adutil;

import codec.DeserializeException;
import device.rpc.Description;
import discovery2.DeviceRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * A device's service list as stored under its hash: the hash, whatever the order, and the stored bytes.
 */
public final class ServiceHashes {
    private ServiceHashes() {
    }

    public static String hash(List<Description> services) {
        // Sorting a copy leaves the caller's list untouched.
        List<Description> sorted = new ArrayList<>(services);
        sorted.sort(DeviceRegistry.SORT_ORDER);
        StringBuilder text = new StringBuilder();
        for (Description d : sorted) {
            // Each service adds sid:version:accessLevel:security:port:flags; (for example
            // s:1:0:0:0:0;), so a change in any of these fields changes the hash.
            text.append(d.sid).append(':').append(d.version).append(':').append(d.accessLevel).append(':')
                    .append(d.security).append(':').append(d.port).append(':').append(d.flags).append(';');
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Keeps the first 4 digest bytes as 8 lowercase hex digits; %02x prints a negative
            // byte as its unsigned value, so -1 gives ff.
            for (int i = 0; i < 4; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] serialize(List<Description> services) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<>(services));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public static List<Description> deserialize(byte[] data) throws DeserializeException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // The cast checks only that the object is a List; the sort then fixes the order,
            // whatever order the list was stored in.
            List<Description> services = (List<Description>) in.readObject();
            services.sort(DeviceRegistry.SORT_ORDER);
            return services;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new DeserializeException("Bad services data", e);
        }
    }
}
