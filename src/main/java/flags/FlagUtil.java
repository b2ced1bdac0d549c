/*
 * ORs the value bits of access levels into one int. An empty array gives 0, and repeated levels
 * change nothing.
 */
package flags;

import device.rpc.AccessLevel;

public final class FlagUtil {
    private FlagUtil() {
    }

    /** The bits of all the given levels. */
    public static int toMask(AccessLevel[] levels) {
        int mask = 0;
        for (AccessLevel level : levels) {
            mask |= level.value;
        }
        return mask;
    }
}
