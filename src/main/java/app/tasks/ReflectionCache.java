/*
 * Static holder for a lock, an initialized flag and a cached Method.
 */
package app.tasks;

import java.lang.reflect.Method;

public class ReflectionCache {
    public static final Object lock = new Object();
    public static boolean initialized = false;
    public static Method cachedMethod = null;
}
