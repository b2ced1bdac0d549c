// Stand-in for firebase-messaging's RequestDeduplicator as renamed in the shrunk build: the pending requests by key.
package service;

import java.util.HashMap;
import java.util.Map;

public class Cache {
    public final Map<String, Object> entries = new HashMap<>();
}
